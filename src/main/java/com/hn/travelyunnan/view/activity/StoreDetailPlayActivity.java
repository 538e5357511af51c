/*
 * Shows one store's details in two swipeable tabs, a store page and a special-offerings list, with
 * the Indicator linked to the ViewPager so tab and page stay in step. The store id comes from the
 * launching Intent's "id" extra. When the adapter builds each page, it hands that id, with the
 * fixed key "play", to both fragments.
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

public class StoreDetailPlayActivity extends BaseActivity {

    private Indicator mSwitchLayout;
    private ViewPager mViewPager;

    /**
     * Tab labels. Their count sets the page count, so their order must match the cases in getItem.
     */
    private String[] tabs = new String[]{"商家", "特色玩"};

    private String id;
    private String key = "play";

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
        // Stored only. getItem reads id lazily, so pages created after this call get the value.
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
            // Both tabs receive the same id and key. Any position beyond 1 would return null, but
            // getCount caps positions at tabs.length.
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
