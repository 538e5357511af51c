/*
 * Splash screen that asks WelcomePresenter whether this is the first start, then opens the next
 * screen after a delay. The presenter answers through onFirstStart or onCheckFinished, and each
 * posts message 2 or 1 with a 2000 ms delay. The Handler maps 2 to GuideVideoActivity and 1 to
 * HomeActivity, starts it with a fade and finishes this activity. onDestroy removes both pending
 * messages, so nothing is started once the splash is gone.
 */
package com.hn.travelyunnan.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.interfaces.view.IWelcomeView;
import com.hn.travelyunnan.presenter.WelcomePresenter;

/**
 * 欢迎界面
 */

public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements IWelcomeView {

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) start(HomeActivity.class);
            if (msg.what == 2) start(GuideVideoActivity.class);
        }

        ;
    };

    /**
     * finish is called so the splash does not stay in the back stack.
     */
    private void start(Class activityClass) {
        startActivity(new Intent(WelcomeActivity.this, activityClass));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(getApplicationContext(), R.color.colorWhite);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_welcome, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
    }

    @Override
    protected WelcomePresenter initializePresenter() {
        return new WelcomePresenter(this);
    }

    @Override
    protected void initializeData() {
        // The presenter's check must call back one of the two IWelcomeView methods; otherwise no
        // message is posted and the splash stays.
        mPresenter.checkIsFirstStart(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
    }

    @Override
    public void onFirstStart() {
        mHandler.sendEmptyMessageDelayed(2, 2000);
    }

    @Override
    public void onCheckFinished() {
        mHandler.sendEmptyMessageDelayed(1, 2000);
    }
}
