/*
 * Horizontal bar of equally weighted tabs with single selection. setUpData adds one TabView per
 * Tab, tags each view with its Tab and routes clicks to onClick. setCurrentTab selects by index
 * through the same path. The listener can veto a change by returning false, in which case the
 * previous selection stays.
 */
package com.hn.travelyunnan.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class TabLayout extends LinearLayout implements View.OnClickListener {

    private View selectedView = null;
    private OnTabClickListener listener;
    private int tabCount;

    public TabLayout(Context context) {
        super(context);
        initializeView();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    private void initializeView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setUpData(List<TabView.Tab> tabs, OnTabClickListener listener) {
        this.listener = listener;
        // tabCount bounds setCurrentTab; a null list counts as zero tabs.
        this.tabCount = tabs == null ? 0 : tabs.size();
        if (tabs != null && tabs.size() > 0) {
            // A width of 0 with weight 1 splits the bar equally; the same params object is reused
            // for every tab.
            LinearLayout.LayoutParams params = new LayoutParams(0,
                    LayoutParams.MATCH_PARENT);
            params.weight = 1;
            for (TabView.Tab tab : tabs) {
                TabView tabView = new TabView(getContext());
                tabView.setUpData(tab);
                tabView.setTag(tab);
                tabView.setOnClickListener(this);
                addView(tabView, params);
            }
        }
    }

    public void setCurrentTab(int tabIndex) {
        // Out-of-range indexes, including negative ones, are ignored.
        if (tabIndex < tabCount && tabIndex >= 0) {
            onClick(getChildAt(tabIndex));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected does nothing and does not notify the listener.
        if (selectedView != v) {
            if (listener != null) {
                if (!listener.onTabClick((TabView.Tab) v.getTag())) {
                    return;
                }
            }
            // The new view is selected before the old one is cleared; with no listener, every
            // change is accepted.
            v.setSelected(true);
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = v;
        }
    }

    public interface OnTabClickListener {
        boolean onTabClick(TabView.Tab tab);
    }
}
