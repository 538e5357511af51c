/*
 * Loads the home page through HomePresenter against the stub backend and checks the header block
 * and the normal block it delivers to the view. getData(true) makes the first-load call, and the
 * anonymous view stores each block or the failure.
 */
package com.hn.travelyunnan.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.entity.HomeHeaderBlock;
import com.hn.travelyunnan.entity.HomeNormalBlock;
import com.hn.travelyunnan.entity.VersionInfoEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IHomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page blocks through HomePresenter. */
@RunWith(RobolectricTestRunner.class)
public class HomePresenterTest {
    private HomeHeaderBlock header;
    private HomeNormalBlock block;
    private Error failure;

    @Test
    public void firstLoadGivesTheHeaderAndARollingBlock() throws Exception {
        // Started before HomePresenter is touched, because the host property is read when the
        // app's URL class initialises.
        TestBackend.start();
        new HomePresenter(new IHomeView() {
            public void onHeaderBlockGetSuccess(HomeHeaderBlock data) { header = data; }
            public void onNormalBlockGetSuccess(HomeNormalBlock data) { block = data; }
            public void onAppVersionInfoGetSuccess(VersionInfoEty data) { }
            public void onDataGetFailed(Error error) { failure = error; }
        }).getData(true);
        // The wait ends only on the normal block or a failure, so the header must already have
        // arrived by then for the assertions on it to pass.
        TestBackend.await(() -> block != null || failure != null);
        assertEquals(2, header.getCarousel_array().length);
        assertEquals("大理丽江五日自驾", header.getRoute_array()[0].getTitle());
        assertNotNull(block.getBanner_dict());
    }
}
