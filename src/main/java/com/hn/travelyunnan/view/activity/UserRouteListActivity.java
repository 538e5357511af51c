/*
 * Hosts two tab fragments keyed by the tags "editing" and "published", switches between them from
 * an Indicator, and uses a toolbar menu to toggle edit mode on the shown one. Fragments are looked
 * up by tag before being created, so ones kept by the FragmentManager are reused. Switching hides
 * the previous fragment and adds or shows the new one. isCompiling, the menu label and the current
 * fragment's edit mode are kept in step: leaving a tab or receiving onCompleted resets them to not
 * editing.
 */
package com.hn.travelyunnan.view.activity;

import android.graphics.Color;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.view.fragment.IEditableItemListFragment;
import com.hn.travelyunnan.view.fragment.OnCompletedListener;
import com.hn.travelyunnan.view.fragment.UserRouteListFragment;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;
import com.hn.travelyunnan.widget.viewgroup.Indicator;

/**
 * 用户行程单列表
 */

public class UserRouteListActivity extends BaseActivity implements OnCompletedListener, Indicator.OnSwitchedListener {

    private MyToolbar.MenuView mMenuView;
    private Indicator mSwitchLayout;
    private IEditableItemListFragment mFragment;
    /**
     * True while edit mode is on; the menu label reads 完成 in that state and 编辑 otherwise.
     */
    private boolean isCompiling;


    /**
     * tabs and tags are parallel arrays indexed by indicator position, so position 1 is 已发布 with
     * the tag published.
     */
    private String[] tabs = {"编辑中", "已发布"};
    private String[] tags = {"editing", "published"};


    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_route, R.string.title_user_route
                , new ToolbarMenu[]{new ToolbarMenu(1, -1, "编辑", Color.parseColor("#4cddf3"))
                }, Mode.MODE_BACK);
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeView() {
        mSwitchLayout = findViewById(R.id.mSwitchLayout);
        mSwitchLayout.setupData(tabs, 0xff030303, 14, 0xff4cddf3);
        mSwitchLayout.setOnSwitchedListener(this);
    }

    @Override
    protected void initializeData() {
        // Shows the first tab at start, which also sets mFragment before any menu click can reach
        // it.
        onSwitched(0);
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView view, ToolbarMenu clickedMenu) {
        // The menu view is only captured here on a click, so until the first click onCompleted has
        // no label to reset.
        mMenuView = view;

        if (isCompiling) {
            isCompiling = false;
            view.setText("编辑");
        } else {
            isCompiling = true;
            view.setText("完成");
        }

        mFragment.onCompiling(isCompiling);//通知切换编辑模式
    }

    @Override
    public void onSwitched(int position) {

        IEditableItemListFragment fragment = (IEditableItemListFragment) getSupportFragmentManager().
                findFragmentByTag(tags[position]);

        if (fragment == null) {
            fragment = UserRouteListFragment.newInstance(tags[position]);

            // On the first call there is no current fragment and the new one is simply added.
            // Otherwise the old one is taken out of edit mode and hidden in the same transaction
            // that adds the new one.
            if (mFragment == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.mFragmentContainer, fragment.getFragment()
                        , tags[position]).commit();
            } else {
                mFragment.onCompiling(false);
                getSupportFragmentManager().beginTransaction().hide(mFragment.getFragment()).add(R.id.mFragmentContainer, fragment.getFragment()
                        , tags[position]).commit();
            }

        } else if (mFragment == null) {
            // After a recreate the restored tab fragments may have another tab's shown; this
            // tab's is shown alone, as the indicator starts here.
            showAloneAmongRestored(fragment.getFragment());
        } else {
            fragment.onCompiling(false);
            mFragment.onCompiling(false);
            getSupportFragmentManager().beginTransaction().hide(mFragment.getFragment()).show(fragment.getFragment())
                    .commit();
        }

        // Resets the flag and label before mFragment is replaced, so a tab is never entered in
        // edit mode.
        onCompleted();
        mFragment = fragment;
        // The activity registers itself on each switch so the shown fragment can end edit mode
        // through onCompleted.
        mFragment.setOnCompleteListener(this);
    }

    @Override
    public void onCompleted() {

        isCompiling = false;

        if (mMenuView != null) {
            mMenuView.setText("编辑");
        }
    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }


}
