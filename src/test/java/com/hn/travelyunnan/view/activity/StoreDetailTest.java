/*
 * Tests the store detail screens: the eat detail's specials page, the hotel detail's name and
 * rooms, the map opened from the location row and its hand-off to the Gaode client, and two
 * specials-list edge cases. The test borrows StoreListTest's await and texts helpers. Those
 * helpers poll the shown TextViews while advancing the main looper until the backend's answers are
 * bound. The tall w360dp-h1400dp qualifier lets whole lists lay out at once, because texts only
 * counts views that are shown. setUp fixes a location and builds the hotel detail for store id "4"
 * before every test.
 */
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.view.fragment.StoreDetailEatSpecialListFragment;
import com.hn.travelyunnan.widget.optiondialog.Option;
import com.hn.travelyunnan.widget.pulltorefresh.PullToRefreshRecycler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** 商家详情：酒店的商家页与房型，商家位置的地图与导航交接 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StoreDetailTest {
    /**
     * This is the hotel detail built in setUp. The hotel and location tests use it directly, and
     * the Gaode test uses only its package manager.
     */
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
        // The "id" extra "1" selects the eat store. Its second ViewPager page holds the specials
        // list.
        StoreDetailEatActivity eat = Robolectric.buildActivity(StoreDetailEatActivity.class, new Intent().putExtra("id", "1")).setup().get();
        ((ViewPager) eat.findViewById(R.id.mViewPager)).setCurrentItem(1);
        View root = eat.getWindow().getDecorView();
        // The rows arrive asynchronously, so the test waits for exactly three visible names before
        // it checks their order.
        await(() -> texts(root, R.id.mItemFoodNameTv, null).size() == 3);
        assertEquals(Arrays.asList("状元过桥米线", "小锅米线", "汽锅鸡"), texts(root, R.id.mItemFoodNameTv, null));
    }

    @Test
    public void hotelDetailShowsTheStoreAndItsRooms() throws Exception {
        View root = activity.getWindow().getDecorView();
        await(() -> texts(root, R.id.mStoreNameTv, null).size() == 1);
        assertEquals(Arrays.asList("洱海边的客栈"), texts(root, R.id.mStoreNameTv, null));

        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
        // Room rows exist only after the pager moves to page 1 and the rooms load, so the test
        // waits for both rows.
        await(() -> texts(root, R.id.mItemRoomNameTv, null).size() == 2);
        assertEquals(Arrays.asList("海景大床房", "庭院双床房"), texts(root, R.id.mItemRoomNameTv, null));
        assertEquals(Arrays.asList("￥380", "￥260"), texts(root, R.id.mItemRoomPriceTv, null));
    }

    @Test
    public void locationShowsTheStoreOnTheMapAndHandsOffToNavigation() throws Exception {
        // The location row is clicked only after it becomes visible, which happens once the store
        // data has been bound.
        await(() -> activity.findViewById(R.id.mLocationItem).isShown());
        activity.findViewById(R.id.mLocationItem).performClick();
        // This same intent builds MapNavActivity below, so the map receives exactly the extras the
        // detail screen supplied.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapNavActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MapNavActivity> controller = Robolectric.buildActivity(MapNavActivity.class, intent).setup();
        MapNavActivity map = controller.get();
        // The 1e-9 tolerance demands the exact coordinates. The longitude 100.18 differs from the
        // 100.17 set in setUp, so the camera follows the intent's position and not the tracked
        // location.
        assertEquals(25.69, map.mAMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(100.18, map.mAMap.getCameraPosition().target.longitude, 1e-9);
        Marker marker = map.mAMap.getMapScreenMarkers().get(0);
        assertEquals("大理市双廊镇", marker.getOptions().getSnippet());
        assertTrue(marker.isInfoWindowShown());

        // 本机没有高德地图客户端：只提示
        map.onOptionSelected(new Option(1, "使用高德地图导航"));
        // The Gaode package is not installed in this test, so the option only shows a toast and
        // starts no activity.
        assertEquals("没有安装高德地图客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(map).getNextStartedActivity());

        // The activity is driven through pause, stop and destroy so that the markers are cleared
        // from the map afterwards.
        controller.pause().stop().destroy();
        assertTrue(map.mAMap.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void navigationHandsTheWholeAddressToAnInstalledGaode() throws Exception {
        // Both package names are filled in so that the shadow package manager reports the Gaode
        // package as installed.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        gaode.applicationInfo = new ApplicationInfo();
        gaode.applicationInfo.packageName = gaode.packageName;
        shadowOf(activity.getPackageManager()).installPackage(gaode);
        // The address contains '#' and '&'. Left unencoded in a URI, these would start a fragment
        // or split the query. Reading it back whole below shows it was encoded as one poiname
        // value.
        Intent intent = new Intent().putExtra("address", "南屏街12号#3栋A&B座").putExtra("lat", 25.04).putExtra("lng", 102.71);
        MapNavActivity map = Robolectric.buildActivity(MapNavActivity.class, intent).setup().get();
        map.onOptionSelected(new Option(1, "使用高德地图导航"));
        Intent started = shadowOf(map).getNextStartedActivity();
        assertTrue(started != null);
        Uri uri = started.getData();
        assertEquals("南屏街12号#3栋A&B座", uri.getQueryParameter("poiname"));
        // The double extras 25.04 and 102.71 must reach the URI as the plain strings "25.04" and
        // "102.71".
        assertEquals("25.04", uri.getQueryParameter("lat"));
        assertEquals("102.71", uri.getQueryParameter("lon"));
    }

    /** 美食详情翻到特色菜页，等第一道菜出来，回传特色菜列表 */
    private StoreDetailEatSpecialListFragment openSpecials() throws Exception {
        // The helper waits only for the first dish, so a test sees the list after its first
        // answer, with any later rows still unshown.
        StoreDetailEatActivity eat = Robolectric.buildActivity(StoreDetailEatActivity.class, new Intent().putExtra("id", "1")).setup().get();
        ((ViewPager) eat.findViewById(R.id.mViewPager)).setCurrentItem(1);
        View root = eat.getWindow().getDecorView();
        await(() -> texts(root, R.id.mItemFoodNameTv, "状元过桥米线").size() == 1);
        // This returns the first attached specials fragment, or null when none is attached.
        for (Fragment f : eat.getSupportFragmentManager().getFragments())
            if (f instanceof StoreDetailEatSpecialListFragment) return (StoreDetailEatSpecialListFragment) f;
        return null;
    }

    /**
     * The short h400dp screen shows only part of the list, so scrolling decides which rows are
     * laid out.
     */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void specialsKeepTheirRowsOnAFailedLoadAndAPullRefreshCanBeScrolled() throws Exception {
        StoreDetailEatSpecialListFragment specials = openSpecials();
        View page = specials.getView();
        // 后面一页没取到：已有的菜还在
        specials.onDataListGetFailed(new com.hn.travelyunnan.interfaces.listener.Error(-2, "网络错误"));
        // Moving the looper forward 100 ms lets any work the failure callback posted run before
        // the rows are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("状元过桥米线"), texts(page, R.id.mItemFoodNameTv, "状元过桥米线"));
        // 下拉刷新，等回答时往下滑
        PullToRefreshRecycler recycler = page.findViewById(R.id.mPullRecycler);
        // The refresh starts, and the list is scrolled while that request is still running.
        recycler.setRefreshing();
        recycler.getRecyclerView().scrollBy(0, 5000);
        // The wait also ends when the refresh stops, because the third dish may have loaded while
        // lying off screen. The next scroll brings it into view.
        await(() -> texts(page, R.id.mItemFoodNameTv, "汽锅鸡").size() == 1 || !recycler.isRefreshing());
        recycler.getRecyclerView().scrollBy(0, 5000);
        await(() -> texts(page, R.id.mItemFoodNameTv, "汽锅鸡").size() == 1);
        assertEquals(Arrays.asList("汽锅鸡"), texts(page, R.id.mItemFoodNameTv, "汽锅鸡"));
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsOwnDishDescription() throws Exception {
        StoreDetailEatSpecialListFragment specials = openSpecials();
        RecyclerView list = ((PullToRefreshRecycler) specials.getView().findViewById(R.id.mPullRecycler)).getRecyclerView();
        // Position 0 must already be laid out, which the tall default screen ensures. Otherwise
        // this holder would be null.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        View desc = row.itemView.findViewById(R.id.mItemFoodDescTv);
        // Passing id 0 with the description view as root makes collect match the view itself once
        // it shows any text.
        await(() -> texts(desc, 0, null).size() == 1);
        // 这一行先换成第二道菜，它的描述还没出来就又换回第一道
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> texts(desc, 0, "十几种配料").size() == 1);
        // Twenty more rounds (about 200 ms real and 400 ms looper time) let any late answer
        // arrive. The description must still be only dish 0's.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(Arrays.asList("十几种配料"), texts(desc, 0, null));
    }
}
