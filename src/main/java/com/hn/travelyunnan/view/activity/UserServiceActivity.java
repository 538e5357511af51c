/*
 * Shows the user service layout under a back toolbar, with no presenter, no views to bind and no
 * data to load.
 */
package com.hn.travelyunnan.view.activity;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;

/**
 * 用户服务界面
 */

public class UserServiceActivity extends BaseActivity {

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_service, R.string.title_user_service, Mode.MODE_BACK);
    }

    @Override
    protected BasePresenter initializePresenter() {
        // No presenter is needed because the screen makes no requests.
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
