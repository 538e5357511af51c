/*
 * Template for screens: onCreate colours the status bar and then runs the subclass hooks for
 * layout, views, presenter and data, in that order, and onDestroy releases the presenter. A screen
 * built while AppStatusTracker does not read STATUS_NORMAL skips all of that and hands over to the
 * home screen. The Mode passed to setContentView decides whether the subclass layout sits under
 * the shared MyToolbar, which then handles back navigation and menu clicks.
 */
package com.hn.travelyunnan.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.view.activity.HomeActivity;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;

/**
 * 界面基类：onCreate 中依次调用 setUpContentView、initializeView、initializePresenter、initializeData。
 * 进程被回收后重建（AppStatusTracker 状态不是 STATUS_NORMAL）时不再搭建界面，改为 protectApp。
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements MyToolbar.OnMenuClickListener {

    protected P mPresenter;
    /**
     * Null in MODE_NO_TOOLBAR.
     */
    protected MyToolbar mToolbar;

    public enum Mode {
        /** 带标题栏，左侧为返回按钮 */
        MODE_BACK,
        /** 不带标题栏，布局原样使用 */
        MODE_NO_TOOLBAR
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any view exists. A rebuilt process starts with a new tracker at
        // STATUS_FORCE_KILLED, and the return stops every subclass hook from running, so
        // mPresenter stays null.
        if (AppStatusTracker.getInstance().getAppStatus() != AppStatusTracker.STATUS_NORMAL) {
            protectApp();
            return;
        }
        setUpStatusBarColor();
        setUpContentView();
        // Views are set up before the presenter is created, and data is requested last, once both
        // exist.
        initializeView();
        mPresenter = initializePresenter();
        initializeData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is null when onCreate left through protectApp or the subclass returned no
        // presenter.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    protected abstract void setUpContentView();

    protected abstract void initializeView();

    /**
     * May return null for screens without a presenter.
     */
    protected abstract P initializePresenter();

    protected abstract void initializeData();

    /**
     * After a recreate the fragment manager brings the tab fragments back, each with its own shown
     * state; this hides all of them and shows the given one alone.
     */
    protected void showAloneAmongRestored(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // getFragments lists every fragment attached to this activity's manager, not only the
        // tabs, and all of them are hidden.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.hide(restored);
        }
        // show is queued after the hides in the same transaction, so the given fragment ends up
        // visible even though it was in the list.
        transaction.show(fragment).commit();
    }

    protected void setContentView(int layoutResID, int titleRes, Mode mode) {
        setContentView(layoutResID, titleRes, null, mode);
    }

    /**
     * In MODE_BACK the layout goes below a MyToolbar (mToolbar); titleRes -1 leaves the title
     * empty and menus may be null.
     */
    protected void setContentView(int layoutResID, int titleRes, ToolbarMenu[] menus, Mode mode) {
        // In this mode mToolbar stays null, so setUpToolbar and setUpTitle must not be called.
        if (mode == Mode.MODE_NO_TOOLBAR) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(R.layout.activity_base);
        // With attachToRoot true, the subclass layout becomes a child of mBaseContentContainer
        // inside the base layout, below the toolbar.
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.mBaseContentContainer), true);
        setUpToolbar(titleRes, menus, mode);
    }

    protected void setUpToolbar(int titleRes, ToolbarMenu[] menus, Mode mode) {
        mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setBackgroundColor(getToolbarColor());
        setUpTitle(titleRes);
        // The menu listener is registered only when menus are given; clicks then reach
        // onMenuClick, which does nothing unless a subclass overrides it.
        if (menus != null) {
            mToolbar.setMenu(menus);
            mToolbar.setOnMenuClickListener(this);
        }
        mToolbar.setNavigationIcon(getNavigationIcon());
        mToolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void setUpTitle(int titleRes) {
        if (titleRes != -1) {
            mToolbar.setTitle(titleRes);
        }
    }

    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_normal;
    }

    protected int getToolbarColor() {
        return ContextCompat.getColor(getApplicationContext(), R.color.colorWhite);
    }

    protected int getStatusBarColor() {
        return ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
    }

    protected void setUpStatusBarColor() {
        // setStatusBarColor exists from API 21, so older devices keep the theme's bar. The flag
        // makes the window paint the bar background itself, which the colour needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusBarColor());
        }
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView menuView, ToolbarMenu menu) {
    }

    /**
     * 进程被回收后重建：回到首页，由首页转到欢迎页重新进入。
     */
    protected void protectApp() {
        startHome(1);
    }

    /**
     * 退出登录：回到首页，由首页转到登录页。
     */
    protected void logout() {
        startHome(2);
    }

    private void startHome(int action) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("key_home_action", action);
        // An existing home screen is brought back (onNewIntent) and every screen above it closes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // finish also closes a screen whose onCreate stopped early, so a half-built screen does
        // not stay on the stack.
        finish();
    }
}
