/*
 * Shows the feedback screen from its layout with a back-style toolbar, and does no view setup or
 * data loading of its own.
 */
package com.hn.travelyunnan.view.activity;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;

/**
 * 意见反馈
 */

public class UserFeedbackActivity extends BaseActivity {

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_feedback, R.string.title_user_feedback, Mode.MODE_BACK);
    }

    @Override
    protected BasePresenter initializePresenter() {
        // This screen has no presenter, so null is handed to BaseActivity.
        return null;
    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }
}
