package com.hn.travelyunnan.view.activity;

import static com.hn.travelyunnan.view.activity.StoreListTest.await;
import static com.hn.travelyunnan.view.activity.StoreListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.widget.optiondialog.Option;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** 商家详情：酒店的商家页与房型，商家位置的地图与导航交接 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StoreDetailTest {
    private StoreDetailHotelActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
        AppStatusTracker.getInstance().setLatLng(new LatLng(25.69, 100.17));
        activity = Robolectric.buildActivity(StoreDetailHotelActivity.class, new Intent().putExtra("id", "4")).setup().get();
    }

    @Test
    public void eatDetailListsTheSpecialDishes() throws Exception {
        StoreDetailEatActivity eat = Robolectric.buildActivity(StoreDetailEatActivity.class, new Intent().putExtra("id", "1")).setup().get();
        ((ViewPager) eat.findViewById(R.id.mViewPager)).setCurrentItem(1);
        View root = eat.getWindow().getDecorView();
        await(() -> texts(root, R.id.mItemFoodNameTv, null).size() == 3);
        assertEquals(Arrays.asList("状元过桥米线", "小锅米线", "汽锅鸡"), texts(root, R.id.mItemFoodNameTv, null));
    }

    @Test
    public void hotelDetailShowsTheStoreAndItsRooms() throws Exception {
        View root = activity.getWindow().getDecorView();
        await(() -> texts(root, R.id.mStoreNameTv, null).size() == 1);
        assertEquals(Arrays.asList("洱海边的客栈"), texts(root, R.id.mStoreNameTv, null));

        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
        await(() -> texts(root, R.id.mItemRoomNameTv, null).size() == 2);
        assertEquals(Arrays.asList("海景大床房", "庭院双床房"), texts(root, R.id.mItemRoomNameTv, null));
        assertEquals(Arrays.asList("￥380", "￥260"), texts(root, R.id.mItemRoomPriceTv, null));
    }

    @Test
    public void locationShowsTheStoreOnTheMapAndHandsOffToNavigation() throws Exception {
        await(() -> activity.findViewById(R.id.mLocationItem).isShown());
        activity.findViewById(R.id.mLocationItem).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapNavActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MapNavActivity> controller = Robolectric.buildActivity(MapNavActivity.class, intent).setup();
        MapNavActivity map = controller.get();
        assertEquals(25.69, map.mAMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(100.18, map.mAMap.getCameraPosition().target.longitude, 1e-9);
        Marker marker = map.mAMap.getMapScreenMarkers().get(0);
        assertEquals("大理市双廊镇", marker.getOptions().getSnippet());
        assertTrue(marker.isInfoWindowShown());

        // 本机没有高德地图客户端：只提示
        map.onOptionSelected(new Option(1, "使用高德地图导航"));
        assertEquals("没有安装高德地图客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(map).getNextStartedActivity());

        controller.pause().stop().destroy();
        assertTrue(map.mAMap.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void navigationHandsTheWholeAddressToAnInstalledGaode() throws Exception {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        gaode.applicationInfo = new ApplicationInfo();
        gaode.applicationInfo.packageName = gaode.packageName;
        shadowOf(activity.getPackageManager()).installPackage(gaode);
        Intent intent = new Intent().putExtra("address", "南屏街12号#3栋A&B座").putExtra("lat", 25.04).putExtra("lng", 102.71);
        MapNavActivity map = Robolectric.buildActivity(MapNavActivity.class, intent).setup().get();
        map.onOptionSelected(new Option(1, "使用高德地图导航"));
        Intent started = shadowOf(map).getNextStartedActivity();
        assertTrue(started != null);
        Uri uri = started.getData();
        assertEquals("南屏街12号#3栋A&B座", uri.getQueryParameter("poiname"));
        assertEquals("25.04", uri.getQueryParameter("lat"));
        assertEquals("102.71", uri.getQueryParameter("lon"));
    }
}
