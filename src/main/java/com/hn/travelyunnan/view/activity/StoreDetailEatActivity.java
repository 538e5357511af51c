/*
 * Shows a place to eat as two pages, its store details and its list of special dishes, switched by
 * a tab indicator bound to a ViewPager. Both pages are fragments built from the id extra and the
 * fixed key eat, and no presenter is used.
 */
package com.hn.travelyunnan.view.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.view.adapter.MyFragmentPagerAdapter;
import com.hn.travelyunnan.view.fragment.StoreDetailEatSpecialListFragment;
import com.hn.travelyunnan.view.fragment.StoreDetailFragment;
import com.hn.travelyunnan.widget.viewgroup.Indicator;

public class StoreDetailEatActivity extends BaseActivity {
    private Indicator mSwitchLayout;
    private ViewPager mViewPager;
    private String[] tabs = {"商家", "特色菜"};
    private String key = "eat";
    private String id;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_store_detail, R.string.title_store_detail, BaseActivity.Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {
        mSwitchLayout = findViewById(R.id.mSwitchLayout);
        mSwitchLayout.setupData(tabs, 0xFF343434, 14, 0xFFFFCC00);

        mViewPager = findViewById(R.id.mViewPager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // ViewPager raises any limit below 1 to 1, so with two tabs both pages are kept alive.
        mViewPager.setOffscreenPageLimit(0);
        mSwitchLayout.setUpWithViewPager(mViewPager);
    }

    @Override
    protected void initializeData() {
        // getItem reads id when a page is first created, not when the adapter is built in
        // initializeView.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected BasePresenter initializePresenter() {
        // No presenter; this screen only hosts fragments.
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
            // Positions outside the two tabs return null, though getCount limits requests to 0 and
            // 1.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = StoreDetailFragment.getInstance(id, key);
                    break;

                case 1:
                    fragment = StoreDetailEatSpecialListFragment.getInstance(id, key);
                    break;
            }
            return fragment;
        }
    }
}
