/*
 * Lists stores in three tabs, for food, entertainment and hotels. The tabs are paged by a
 * ViewPager that the Indicator drives, on a screen without a toolbar. The launching Intent's
 * "index" extra picks the starting tab. Each page is a fresh BaseListFragment over SellerEty items
 * with a StorePresenter.
 */
package com.hn.travelyunnan.view.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.SellerEty;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.presenter.StorePresenter;
import com.hn.travelyunnan.view.adapter.MyFragmentPagerAdapter;
import com.hn.travelyunnan.view.fragment.StoreEatFragment;
import com.hn.travelyunnan.view.fragment.StoreHotelFragment;
import com.hn.travelyunnan.view.fragment.StorePlayFragment;
import com.hn.travelyunnan.widget.viewgroup.Indicator;

public class StoreListActivity extends BaseActivity {

    private Indicator mSwitchLayout;
    private ViewPager mViewPager;

    /**
     * Tab labels. Position i here is page i in getItem, so 0 is StoreEatFragment, 1
     * StorePlayFragment and 2 StoreHotelFragment.
     */
    private String[] tabs = new String[]{"美食", "娱乐", "酒店"};

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_store_list, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
        mSwitchLayout = findViewById(R.id.mSwitchLayout);
        mSwitchLayout.setupData(tabs, 0xff343434, 18, 0xffffcc00);

        mViewPager = findViewById(R.id.mViewPager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOffscreenPageLimit(0);

        mSwitchLayout.setUpWithViewPager(mViewPager);
    }

    @Override
    protected void initializeData() {
        // Defaults to the first tab when the extra is absent. For example, index 2 opens the hotel
        // tab.
        mSwitchLayout.setTargetIndex(getIntent().getIntExtra("index", 0));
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
            // Typed as the shared list base so that all three store fragments fit one variable. A
            // position above 2 would leave it null.
            BaseListFragment<SellerEty, StorePresenter> fragment = null;
            switch (position) {
                case 0:
                    fragment = new StoreEatFragment();
                    break;
                case 1:
                    fragment = new StorePlayFragment();
                    break;
                case 2:
                    fragment = new StoreHotelFragment();
                    break;
            }
            return fragment;
        }
    }
}
