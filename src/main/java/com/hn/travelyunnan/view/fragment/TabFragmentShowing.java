/*
 * Hosts the picture tab: an Indicator bound to a ViewPager with one child fragment per entry in
 * tabs, plus an add button for posting. The add button needs a signed-in user and then offers
 * camera or gallery through a bottom option dialog. The chosen screen returns a result code, and
 * onActivityResult forwards the returned intent to the editor screen. Titles and pages are matched
 * by index, so the tabs array and MyPagerAdapter.getItem must stay in the same order.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.core.ITabFragment;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.view.activity.CameraActivity;
import com.hn.travelyunnan.view.activity.PictureSelectActivity;
import com.hn.travelyunnan.view.activity.ShowingCompileActivity;
import com.hn.travelyunnan.view.activity.UserLoginActivity;
import com.hn.travelyunnan.view.adapter.MyFragmentPagerAdapter;
import com.hn.travelyunnan.widget.optiondialog.BottomOptionDialog;
import com.hn.travelyunnan.widget.optiondialog.OnOptionSelectedListener;
import com.hn.travelyunnan.widget.optiondialog.Option;
import com.hn.travelyunnan.widget.viewgroup.Indicator;

import java.util.ArrayList;

/**
 * 美图
 */

public class TabFragmentShowing extends BaseFragment implements ITabFragment, View.OnClickListener, OnOptionSelectedListener {

    private Indicator mSwitchLayout;
    private ViewPager mViewPager;
    private BottomOptionDialog dialog;
    /**
     * getCount returns this length, so a new title needs a matching case in getItem or its page is
     * null.
     */
    private String[] tabs = new String[]{"最新","精选","关注","附近","视频"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_showing,null);
    }

    @Override
    protected void initializeView(View view) {
        view.findViewById(R.id.mMenuAddBtn).setOnClickListener(this);
        mSwitchLayout = view.findViewById(R.id.mSwitchLayout);
        mSwitchLayout.setupData(tabs, 0xFF030303, 14, 0xFFFFCC00);
        mViewPager = view.findViewById(R.id.mViewPager);
        // The child fragment manager ties the lifecycle of the pages to this fragment.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mViewPager.setOffscreenPageLimit(0);
        mSwitchLayout.setUpWithViewPager(mViewPager);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View view) {
        if(!AppStatusTracker.getInstance().isLogin()) {
            startActivity(new Intent(getContext(), UserLoginActivity.class));
            return;
        }
        // The dialog is built on first use and then reused; option ids 0 and 1 are matched in
        // onOptionSelected.
        if(dialog == null) {
            dialog = new BottomOptionDialog(getContext());
            ArrayList<Option> options = new ArrayList<>();
            options.add(new Option(0, "拍照"));
            options.add(new Option(1, "照片图库"));
            dialog.setOptions(options);
            dialog.setOnOptionSelectedListener(this);
        }
        dialog.show();
    }

    @Override
    public void onOptionSelected(Option option) {
        switch (option.getId()) {
            case 0: // 拍照
                Intent cameraIntent = new Intent(getContext(), CameraActivity.class);
                // Camera and gallery use request codes 10004 and 1, but onActivityResult
                // dispatches on the result code, not on these.
                startActivityForResult(cameraIntent,10004);
                break;
            case 1://图片图库
                Intent intent = new Intent(getContext(), PictureSelectActivity.class);
                startActivityForResult(intent,1);
                break;
        }
        // The dialog is closed after either choice.
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result codes 10005 and 10006 are handled here; any other result is ignored.
        switch (resultCode) {
            case 10005: // 拍照结果
            case 10006: // 选择照片图库
                // Reuses the returned intent with all its extras and points it at the editor
                // screen.
                data.setClass(getContext(), ShowingCompileActivity.class);
                data.putExtra("action", 1); // 进入美图编写界面
                // file_type is 1 for a camera result and 2 for a gallery result.
                data.putExtra("file_type", resultCode == 10005 ? 1 : 2);
                startActivityForResult(data, 1);
                break;
        }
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
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ShowingTabFragmentLatest.newInstance("newest");
                    break;
                case 1:
                    fragment = ShowingTabFragmentRecommend.getInstance();
                    break;
                case 2:
                    fragment = ShowingTabFragmentLatest.newInstance("following");
                    break;
                case 3:
                    fragment = ShowingTabFragmentLatest.newInstance("nearby");
                    break;
                case 4:
                    fragment = ShowingTabFragmentLatest.newInstance("video");
                    break;
            }
            return fragment;
        }
    }


}
