/*
 * Robolectric tests for two tab-widget edge cases: a refused click must keep the earlier
 * selection, and drawing an Indicator that has no tabs must not throw.
 */
package com.hn.travelyunnan.widget.tablayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.hn.travelyunnan.widget.viewgroup.Indicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A tab whose listener answers false is not selected; the previous tab stays selected. */
@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {

    @Test
    public void listenerRefusalKeepsPreviousTab() {
        // Both tabs take the same argument, so the listener tells them apart only by reference.
        final TabView.Tab open = new TabView.Tab(0);
        final TabView.Tab locked = new TabView.Tab(0);
        TabLayout tabLayout = new TabLayout(RuntimeEnvironment.getApplication());
        tabLayout.setUpData(Arrays.asList(open, locked), new TabLayout.OnTabClickListener() {
            @Override
            public boolean onTabClick(TabView.Tab tab) {
                return tab != locked;
            }
        });

        // Gives the refused click a prior selection to keep.
        tabLayout.setCurrentTab(0);
        tabLayout.getChildAt(1).performClick();

        assertTrue(tabLayout.getChildAt(0).isSelected());
        assertFalse(tabLayout.getChildAt(1).isSelected());
    }

    @Test
    public void indicatorDrawnBeforeItsTabsAreSetDrawsNothing() {
        Indicator indicator = new Indicator(RuntimeEnvironment.getApplication(), null);
        // No assertion follows, so the test passes as long as onDraw returns without throwing.
        indicator.onDraw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
    }
}
