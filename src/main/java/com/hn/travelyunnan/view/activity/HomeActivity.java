/*
 * Runs the app's main screen: a bottom tab bar of five tabs, each tied to a fragment class, above
 * a container where the activity adds, shows and hides those fragments. initializeView builds the
 * tab list and hands it to the TabLayout with this activity as click listener, and initializeData
 * then selects the first tab. mFragment holds the fragment on screen, so every switch hides it
 * before adding or showing the next one. New intents can carry an action code that restarts from
 * the welcome screen or sends the user to login, and the back key only finishes after two presses
 * within two seconds.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.core.ITabFragment;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.view.fragment.TabFragmentConversation;
import com.hn.travelyunnan.view.fragment.TabFragmentHome;
import com.hn.travelyunnan.view.fragment.TabFragmentProfile;
import com.hn.travelyunnan.view.fragment.TabFragmentRoute;
import com.hn.travelyunnan.view.fragment.TabFragmentShowing;
import com.hn.travelyunnan.widget.tablayout.TabLayout;
import com.hn.travelyunnan.widget.tablayout.TabView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements TabLayout.OnTabClickListener, View.OnClickListener {
    //判断是否按过了退出键
    private boolean isExit = false;
    //当前fragment
    private ITabFragment mFragment;
    // 选项卡布局
    private TabLayout mTableLayout;

    @Override
    protected void setUpContentView() {
        //设置屏幕密度
        ScreenUtils.setCustomDensity(this, getApplication());
        // The custom density is applied before the layout is set, so the layout's views are
        // created under it.
        setContentView(R.layout.activity_home, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
    }

    @Override
    protected void initializeView() {
        mTableLayout = findViewById(R.id.mTableLayout);
        ArrayList<TabView.Tab> tabs = new ArrayList<>();
        tabs.add(new TabView.Tab(R.drawable.selector_tab_home, R.string.label_tab_home, R.drawable.selector_tab_text_color_home, TabFragmentHome.class));
        tabs.add(new TabView.Tab(R.drawable.selector_tab_showing, R.string.label_tab_showing, R.drawable.selector_tab_text_color_home, TabFragmentShowing.class));
        tabs.add(new TabView.Tab(R.drawable.selector_tab_route, R.string.label_tab_route, R.drawable.selector_tab_text_color_home, TabFragmentRoute.class));
        tabs.add(new TabView.Tab(R.drawable.selector_tab_message, R.string.label_tab_information, R.drawable.selector_tab_text_color_home, TabFragmentConversation.class));
        tabs.add(new TabView.Tab(R.drawable.selector_tab_profile, R.string.label_tab_profile, R.drawable.selector_tab_text_color_home, TabFragmentProfile.class));
        // The list order is the tab order; the conversation and profile tabs are also checked for
        // login in onTabClick.
        mTableLayout.setUpData(tabs, this);
    }

    @Override
    protected void initializeData() {
        mTableLayout.setCurrentTab(0);
    }

    @Override
    protected void protectApp() {
        startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
        finish();
    }

    @Override
    protected void logout() {
        Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
        intent.putExtra("action", 0);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Action code 1 goes to protectApp and 2 to logout; a missing extra gives -1, and that or
        // any other value is ignored.
        int action = intent.getIntExtra("key_home_action", -1);
        switch (action) {
            case 1:
                protectApp();
                break;
            case 2:
                logout();
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    /**
     * connection press again exit app
     */
    private void exitBy2Click() {
        // Only a press that arrives while the flag is still set reaches finish(); the Toast hint
        // appears on the arming press only.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(getApplicationContext(), R.string.hint_exit, Toast.LENGTH_SHORT).show();
            // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000);

        } else {
            finish();
        }
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    public boolean onTabClick(TabView.Tab tab) {
        // The conversation and profile tabs need a logged-in user; without one the login screen
        // opens and false is returned without touching any fragment.
        if ((tab.targetFragmentClz == TabFragmentConversation.class || tab.targetFragmentClz == TabFragmentProfile.class)
                && !AppStatusTracker.getInstance().isLogin()) {
            startActivity(new Intent(this, UserLoginActivity.class));
            return false;
        }
        try {
            // Fragments are tagged with their class simple name, so this lookup finds one added
            // earlier, including one the fragment manager restored.
            ITabFragment fragment = (ITabFragment) getSupportFragmentManager().findFragmentByTag(tab.targetFragmentClz.getSimpleName());
            if (null == fragment) {
                // Reflection needs a public no-argument constructor; if it fails, the exception is
                // only printed, mFragment stays unchanged and the method still returns true.
                fragment = (ITabFragment) tab.targetFragmentClz.newInstance();
                if (null == mFragment) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.mHomePageContainer, fragment.getFragment(), tab.targetFragmentClz.getSimpleName())
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(mFragment.getFragment())
                            .add(R.id.mHomePageContainer, fragment.getFragment(), tab.targetFragmentClz.getSimpleName())
                            .commit();
                }
            } else {
                // After a recreation the restored tab fragments are found while mFragment is still
                // null; they keep their own shown state, so the chosen one is shown alone.
                if (null == mFragment) {
                    showAloneAmongRestored(fragment.getFragment());
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(mFragment.getFragment())
                            .show(fragment.getFragment())
                            .commit();
                }
            }
            // Recorded after the commit so that the next tab switch hides this fragment.
            mFragment = fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return true;
    }
}
