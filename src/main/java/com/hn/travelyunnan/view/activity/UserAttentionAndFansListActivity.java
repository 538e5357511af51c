/*
 * Shows a user's "关注" and "粉丝" lists as two ViewPager pages under an Indicator. The launching
 * Intent supplies the user id ("id") and the starting page ("index", default 0). Both pages use
 * UserAttentionListFragment, told apart by the position passed with the id.
 */
package com.hn.travelyunnan.view.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.view.adapter.MyFragmentPagerAdapter;
import com.hn.travelyunnan.view.fragment.UserAttentionListFragment;
import com.hn.travelyunnan.widget.viewgroup.Indicator;

public class UserAttentionAndFansListActivity extends BaseActivity {

    private Indicator mSwitchLayout;
    private ViewPager mViewPager;

    private String[] tabs = new String[]{"关注", "粉丝"};

    private String id;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_attention, -1, Mode.MODE_BACK);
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
        // id is assigned before setCurrentItem, so that any page built for the selected position
        // already sees it. This method also uses mViewPager, which initializeView assigns.
        id = getIntent().getStringExtra("id");
        mViewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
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
            // The page position is the list kind, so 0 is the first tab and 1 the second.
            return UserAttentionListFragment.newInstance(id, position);
        }
    }
}
