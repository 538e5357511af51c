/*
 * Filter bar with a row of equal-width tabs above a translucent mask that holds one option panel
 * per tab. setupData builds the tabs and panels; a tab tap goes through switchMenu, which opens
 * the mask with animations when nothing is open, swaps panels when another tab is open, and closes
 * when the open tab is tapped again. currentTabIndex is the shared state, -1 meaning closed. Each
 * opened panel is handed this view as its OnSelectChangedListener, and a chosen value becomes the
 * tab's label and closes the menu.
 */
package com.hn.travelyunnan.widget.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hn.travelyunnan.R;

public class DropDownMenuView extends LinearLayout implements OnSelectChangedListener<String> {
    /**
     * Notified after the close animation ends, provided no other tab was opened meanwhile.
     */
    private OnMenuDismissListener listener;
    /**
     * tab容器
     */
    private LinearLayout tabContainer;

    /**
     * Tab数据
     */
    private String[] tabs;

    /**
     * 现在选中的Tab位置
     */
    private int currentTabIndex = -1;

    /**
     * 选项数据
     */
    private IDropDownView[] views;

    /**
     * 选项容器
     */
    private FrameLayout optionContainer;

    public DropDownMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public DropDownMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    private void initializeView(Context context) {
        setOrientation(VERTICAL);
        // Divider drawn between the tab row and the option area.
        setDividerDrawable(context.getDrawable(R.drawable.list_divider));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        addTabContainer(context);
        addOptionContainer(context);
    }

    /**
     * 添加Tab容器
     */
    private void addTabContainer(Context context) {
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        tabContainer.setBackgroundResource(R.color.colorWhite);
        tabContainer.setElevation(1);
        addView(tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 添加选项容器
     */
    private void addOptionContainer(Context context) {
        optionContainer = new FrameLayout(context);
        // Hidden until the first tab opens; tapping the mask itself closes the menu.
        optionContainer.setVisibility(GONE);
        optionContainer.setBackgroundColor(0x50000000);
        optionContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(optionContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 设置数据
     *
     * @param tabs  选项卡的标签数据
     * @param views 选项视图数据
     */
    public void setupData(String[] tabs, IDropDownView[] views) {
        // tabs and views are paired by index, so views needs at least tabs.length entries; each
        // call appends new tabs and panels without removing earlier ones.
        this.tabs = tabs;
        this.views = views;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        for (int i = 0; i < tabs.length; i++) {
            DropDownMenuTab tab = new DropDownMenuTab(getContext());
            tab.setUpData(tabs[i], R.mipmap.ic_arrow_drop_down_menu_grey, R.mipmap.ic_arrow_drop_down_menu_yellow);
            tab.setTextColor(0xff383838, 0xffffcc00);
            tab.setSelected(false);
            final int tabIndex = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(tabIndex);
                }
            });
            // Zero width with weight 1 makes every tab share the row width equally.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            tabContainer.addView(tab, layoutParams);
            View view = views[i].getView();
            // Every panel starts GONE inside the shared FrameLayout; switchMenu shows one panel at
            // a time and hides the previous one.
            view.setVisibility(GONE);
            optionContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 切换菜单
     *
     * @param index 点击的Tab位置
     */
    public void switchMenu(int index) {
        Log.e("DropDownMenu", "index:" + index);
        Log.e("DropDownMenu", "currentIndex:" + currentTabIndex);
        // Tapping the open tab again closes; with nothing open currentTabIndex is -1 and never
        // equals a valid index.
        if (currentTabIndex == index) {
            close();
        } else {
            if (views == null || views.length == 0) {
                return;
            }
            // First open: panel and mask get their in animations. Switching: the old tab and panel
            // are reset with no animation.
            if (currentTabIndex < 0) {
                View optionView = views[index].getView();
                optionView.setVisibility(VISIBLE);
                optionView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                optionContainer.setVisibility(VISIBLE);
                optionContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
            } else {
                tabContainer.getChildAt(currentTabIndex).setSelected(false);
                views[currentTabIndex].getView().setVisibility(GONE);
                views[index].getView().setVisibility(VISIBLE);
            }
            // The panel receives this view as its listener each time it opens, then the tab is
            // highlighted and recorded as current.
            views[index].onSelectChanged(this);
            tabContainer.getChildAt(index).setSelected(true);
            currentTabIndex = index;
        }
    }

    /**
     * Must only be called while a tab is open. currentTabIndex goes back to -1 only when the mask
     * animation ends, so a tab tap during fade-out is still treated as a switch; the end then
     * leaves the newly opened tab alone.
     */
    private void close() {
        // Example: close tab 0, then tap tab 2 during fade-out; switchMenu shows panel 2 and sets
        // the index to 2, so the end callback returns early and the mask stays visible.
        final int closingTabIndex = currentTabIndex;
        tabContainer.getChildAt(currentTabIndex).setSelected(false);
        final View view = views[currentTabIndex].getView();
        // The panel is hidden at once; the container stays VISIBLE until the mask animation's end
        // callback.
        view.setVisibility(GONE);
        view.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));

        Animation maskAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out);
        maskAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (currentTabIndex != closingTabIndex) {
                    return;
                }
                optionContainer.setVisibility(GONE);
                view.setVisibility(GONE);
                currentTabIndex = -1;
                if (listener != null) {
                    listener.onMenuDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        optionContainer.setAnimation(maskAnimation);


    }

    @Override
    public void onSelectChanged(String data) {
        ((DropDownMenuTab) tabContainer.getChildAt(currentTabIndex)).setLabelText(data);
        close();
    }

    public void setOnMenuDismissListener(OnMenuDismissListener listener) {
        this.listener = listener;
    }

    public interface OnMenuDismissListener {
        void onMenuDismiss();
    }
}
