/*
 * Lists the user's saved stores and routes under two Indicator tabs. It swaps fragments in one
 * container by hand rather than through a ViewPager, and the toolbar menu item toggles an edit
 * mode. onSwitched adds or shows the chosen tab's fragment, tagged with its class's simple name,
 * and records it in mFragment. onMenuClick flips isCompiling and forwards it to that fragment.
 * Every switch turns editing off, and the fragment can end editing itself by calling onCompleted,
 * since the activity registers as its listener.
 */
package com.hn.travelyunnan.view.activity;

import android.graphics.Color;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BaseListPresenter;
import com.hn.travelyunnan.view.fragment.IEditableItemListFragment;
import com.hn.travelyunnan.view.fragment.OnCompletedListener;
import com.hn.travelyunnan.view.fragment.UserCollectionRouteListFragment;
import com.hn.travelyunnan.view.fragment.UserCollectionStoreListFragment;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;
import com.hn.travelyunnan.widget.viewgroup.Indicator;

public class UserCollectionListActivity extends BaseActivity implements OnCompletedListener, Indicator.OnSwitchedListener {

    private Indicator mSwitchLayout;

    private String[] tabs = new String[]{"商家", "路线"};
    /**
     * Indexed by tab position, in the order of tabs.
     */
    private Class[] fragments = new Class[]{UserCollectionStoreListFragment.class, UserCollectionRouteListFragment.class};

    /**
     * True while edit mode is on. It drives the menu text, "编辑" when off and "完成" when on.
     */
    private boolean isCompiling;
    /**
     * Stays null until the first menu click, which is why onCompleted checks it.
     */
    private MyToolbar.MenuView mMenuView;
    /**
     * The tab fragment currently shown. It is null until the first successful onSwitched.
     */
    private IEditableItemListFragment mFragment;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_collection, R.string.title_user_collection,
                new ToolbarMenu[]{new ToolbarMenu(1, -1, "编辑", Color.parseColor("#4cddf3"))}, Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {
        mSwitchLayout = findViewById(R.id.mSwitchLayout);
        mSwitchLayout.setupData(tabs, 0xff030303, 14, 0xff4cddf3);
        mSwitchLayout.setOnSwitchedListener(this);
    }

    @Override
    protected void initializeData() {
        // Shows the first tab. mFragment stays null until this runs.
        onSwitched(0);
    }

    @Override
    protected BaseListPresenter initializePresenter() {
        return null;
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView view, ToolbarMenu menu) {
        mMenuView = view;
        // Each click flips the mode. For example, off becomes on, the text becomes "完成" and the
        // fragment receives true.
        if (isCompiling) {
            isCompiling = false;
            mMenuView.setText("编辑");
        } else {
            isCompiling = true;
            mMenuView.setText("完成");
        }

        mFragment.onCompiling(isCompiling);
    }

    @Override
    public void onCompleted() {
        // Resets the mode and label without calling the fragment, which is the one that reported
        // completion.
        isCompiling = false;
        if (mMenuView != null) {
            mMenuView.setText("编辑");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSwitched(int position) {
        try {
            // Tags are class simple names, so each tab has at most one fragment in the manager.
            // Every class in fragments must implement IEditableItemListFragment, or this cast
            // throws, and that exception is not caught below.
            IEditableItemListFragment fragment = (IEditableItemListFragment) getSupportFragmentManager()
                    .findFragmentByTag(fragments[position].getSimpleName());

            if (fragment == null) {
                // Reflection needs an accessible no-argument constructor. If it fails, the catch
                // blocks print the error and mFragment keeps pointing at the old tab.
                fragment = (IEditableItemListFragment) fragments[position].newInstance();

                if (mFragment == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.mFragmentContainer,
                            fragment.getFragment(), fragments[position].getSimpleName()).commit();
                } else {
                    // Editing is turned off on the outgoing fragment before it is hidden, so no
                    // hidden tab stays in edit mode.
                    mFragment.onCompiling(false);
                    getSupportFragmentManager().beginTransaction().hide(mFragment.getFragment()).add(R.id.mFragmentContainer,
                            fragment.getFragment(), fragments[position].getSimpleName()).commit();
                }

            } else if (mFragment == null) {
                // After a recreate the restored tab fragments may have another tab's shown; this
                // tab's is shown alone, as the indicator starts here.
                showAloneAmongRestored(fragment.getFragment());
            } else {
                // Both fragments leave edit mode, so the switched-to tab starts with editing off.
                fragment.onCompiling(false);
                mFragment.onCompiling(false);
                getSupportFragmentManager().beginTransaction().hide(mFragment.getFragment()).show(fragment.getFragment()).commit();
            }

            // Resets the menu to "编辑" to match the editing that was just turned off.
            onCompleted();
            mFragment = fragment;
            // Registers the new fragment's listener after the swap, so only the visible fragment
            // reports completion.
            mFragment.setOnCompleteListener(this);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }
}
