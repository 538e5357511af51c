/*
 * Checks StorePresenter's list request and StoreDetailPresenter's detail request against
 * TestBackend. Each goes through an anonymous view that copies its result or error into this
 * test's fields, which TestBackend.await polls. setUp fixes the device location on
 * AppStatusTracker so the detail's distance is measured from a known point.
 */
package com.hn.travelyunnan.presenter;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.FilterEty;
import com.hn.travelyunnan.entity.SellerEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IStoreDetailView;
import com.hn.travelyunnan.interfaces.view.IStoreView;
import com.hn.travelyunnan.widget.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A store list page and a store's detail through the store presenters. */
@RunWith(RobolectricTestRunner.class)
public class StorePresenterTest {
    /**
     * Raw wildcard list because IStoreView's list callback takes a raw ArrayList; its items are
     * cast to SellerEty below.
     */
    private ArrayList<?> stores;
    private SellerEty detail;
    private Error failure;

    @Before
    public void setUp() {
        TestBackend.start();
        AppStatusTracker.getInstance().setLatLng(new LatLng(25.69, 100.17));
    }

    @Test
    public void storeListPageKeepsTheFeatureAndOrdersByPrice() throws Exception {
        new StorePresenter(new IStoreView() {
            public void onDataListGetSuccess(ArrayList data) { stores = data; }
            public void onDataListGetFailed(Error error) { failure = error; }
            public void onBannerListGetSuccess(ArrayList<Banner> data) { }
            public void onBannerListGetFailed(Error error) { }
            public void onFilterGetSuccess(FilterEty data) { }
            public void onFilterGetFailed(Error error) { }
        }).getStoreList("hotel", "0", "2", "", "", "价格最低", "0", "0", 1, 10);
        TestBackend.await(() -> stores != null || failure != null);
        List<String> names = new ArrayList<>();
        for (Object store : stores) names.add(((SellerEty) store).getBrands());
        // Exactly these two names in this order, so an extra match or a different order both fail.
        assertEquals(Arrays.asList("洱海边的客栈", "古城花园酒店"), names);
    }

    @Test
    public void storeDetailGivesTheDistanceFromHere() throws Exception {
        new StoreDetailPresenter(new IStoreDetailView() {
            public void onDataGetSuccess(SellerEty data) { detail = data; }
            public void onDataGetFailed(Error error) { failure = error; }
        }).getStoreDetail("4", "hotel");
        // Waits until either callback fires; after a failure detail stays null and the next line
        // throws.
        TestBackend.await(() -> detail != null || failure != null);
        assertEquals("洱海边的客栈", detail.getBrands());
        // The distance comes back as text with one decimal and a km suffix.
        assertEquals("1.0km", detail.getDistance());
    }
}
