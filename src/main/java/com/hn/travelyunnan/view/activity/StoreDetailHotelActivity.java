/*
 * Shows one store's details in two swipeable tabs, a store page and a room-type page, with the
 * Indicator linked to the ViewPager so the selected tab and the visible page stay in step. The
 * store id comes from the launching Intent's "id" extra. The adapter passes it, with the fixed key
 * "hotel", to each page's fragment when it creates that page.
 */
package com.hn.travelyunnan.view.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.view.adapter.MyFragmentPagerAdapter;
import com.hn.travelyunnan.view.fragment.StoreDetailFragment;
import com.hn.travelyunnan.view.fragment.StoreDetailHotelRoomFragment;
import com.hn.travelyunnan.widget.viewgroup.Indicator;

public class StoreDetailHotelActivity extends BaseActivity {

    private Indicator mSwitchLayout;
    private ViewPager mViewPager;

    /**
     * Tab labels. Their count also sets the page count in MyPagerAdapter, so the order here must
     * match the cases in getItem.
     */
    private String[] tabs = new String[]{"商家", "房型"};

    private String id;
    private String key = "hotel";

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_store_detail, R.string.title_store_detail, Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {
        mSwitchLayout = findViewById(R.id.mSwitchLayout);
        mSwitchLayout.setupData(tabs, 0xff343434, 14, 0xffffcc00);

        mViewPager = findViewById(R.id.mViewPager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOffscreenPageLimit(0);

        mSwitchLayout.setUpWithViewPager(mViewPager);
    }

    @Override
    protected void initializeData() {
        // Only stored here. The adapter reads id when it builds a page, not when it is constructed
        // in initializeView, so any page built after this line receives this value.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    class MyPagerAdapter extends MyFragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 fall through the switch and return null. getCount
            // limits requests to tabs.length, which is 2.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = StoreDetailFragment.getInstance(id, key);
                    break;
                case 1:
                    fragment = StoreDetailHotelRoomFragment.newInstance(id);
                    break;
            }
            return fragment;
        }
    }
}
