/*
 * Shows the change-phone layout under a back-mode toolbar with a resource title and a blue back
 * icon. It sets up no views or data, and its presenter is null.
 */
package com.hn.travelyunnan.view.activity;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;

public class UserChangePhoneActivity extends BaseActivity {

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_change_phone, R.string.title_user_change_phone, Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }
}
