/*
 * Builds a fixed-height title bar in code from three stacked children: a centered single-line
 * title, a square navigation button at the left, and a right-aligned row of square menu buttons.
 * The bar height is read once from the action bar dimension and sizes every child as well as the
 * measured height. Navigation taps reach an optional listener through the toolbar itself. Each
 * menu button built by setMenu passes taps, with its ToolbarMenu, to the menu listener.
 */
package com.hn.travelyunnan.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;

public class MyToolbar extends FrameLayout implements View.OnClickListener {
    /**
     * Icon resource from XML, defaulting to the back icon; it stays 0 when built with only a
     * Context, so no navigation image is set.
     */
    private int navRes;
    private String titleText;
    private LinearLayout mMenuContainer;
    private ImageView mNavigationIv;
    private TextView mTitleTv;
    /**
     * Action bar height in pixels, set in initializeView and used as the side of the navigation
     * and menu squares.
     */
    private int height;
    private View.OnClickListener navigationClickListener;
    private OnMenuClickListener listener;

    public MyToolbar(Context context) {
        super(context);
        initializeView(context);
    }

    public MyToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The attributes must be read before initializeView, which applies titleText and navRes to
        // the new views.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyToolbar);
        navRes = typedArray.getResourceId(R.styleable.MyToolbar_toolbarNavigationIcon, R.mipmap.ic_toolbar_back_normal);
        titleText = typedArray.getString(R.styleable.MyToolbar_toolbarTitle);
        typedArray.recycle();
        initializeView(context);
    }

    private void initializeView(Context context) {
        height = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);

        mTitleTv = new TextView(context);
        mTitleTv.setMaxLines(1);
        mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        // Reserves twice the bar height on each side so the centered title does not run under the
        // navigation icon or menu buttons; a 48 px bar gives 96 px per side.
        mTitleTv.setPadding(height * 2, 0, height * 2, 0);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setText(titleText);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextColor(Color.parseColor("#030303"));
        addView(mTitleTv, ViewGroup.LayoutParams.MATCH_PARENT, height);

        mNavigationIv = new ImageView(context);
        mNavigationIv.setOnClickListener(this);
        if (navRes > 0) mNavigationIv.setImageResource(navRes);
        // A third of the height on every side, so a 48 px square leaves a 16 px area for the
        // image.
        int padding = height / 3;
        mNavigationIv.setPadding(padding, padding, padding, padding);
        addView(mNavigationIv, height, height);

        mMenuContainer = new LinearLayout(context);
        mMenuContainer.setGravity(Gravity.RIGHT);
        mMenuContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mMenuContainer, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is forced to the bar height whatever the parent offers.
        setMeasuredDimension(widthMeasureSpec, height);
    }

    public void setNavigationIcon(int navigationIconRes) {
        mNavigationIv.setImageResource(navigationIconRes);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitle(int stringRes) {
        mTitleTv.setText(stringRes);
    }

    public void setMenu(final ToolbarMenu... menus) {
        // Replaces any earlier menu set; an empty call just leaves the row empty.
        mMenuContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
        for (int i = 0, length = menus.length; i < length; i++) {
            final ToolbarMenu currentMenu = menus[i];
            final MenuView menuView = new MenuView(getContext(), currentMenu);
            menuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set before or after setMenu.
                    if (listener != null) {
                        listener.onMenuClick(menuView, currentMenu);
                    }
                }
            });
            mMenuContainer.addView(menuView, params);
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setOnNavigationClickListener(View.OnClickListener listener) {
        this.navigationClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the navigation image registers this toolbar as its click listener, so every call
        // here is a navigation tap.
        if (navigationClickListener != null) navigationClickListener.onClick(v);
    }

    /**
     * Square cell holding either an icon or a label for one ToolbarMenu, sized by the outer
     * toolbar's height.
     */
    public class MenuView extends RelativeLayout {
        TextView mLabelTv;
        ImageView mIconIv;

        public MenuView(Context context, ToolbarMenu menu) {
            super(context);
            addView(create(menu), height, height);
        }

        private View create(ToolbarMenu menu) {
            // A positive icon resource wins; otherwise the label is shown in the menu's text
            // color, so only one of the two fields is ever set.
            if (menu.getIcon() > 0) {
                mIconIv = new ImageView(getContext());
                mIconIv.setImageResource(menu.getIcon());
                int padding = height / 3;
                mIconIv.setPadding(padding, padding, padding, padding);
                return mIconIv;
            }
            mLabelTv = new TextView(getContext());
            mLabelTv.setGravity(Gravity.CENTER);
            mLabelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            mLabelTv.setTextColor(menu.getTextColor());
            mLabelTv.setText(menu.getLabel());
            return mLabelTv;
        }

        /**
         * Has no effect on a label cell, where mIconIv stays null; setText likewise does nothing
         * on an icon cell.
         */
        public void setIcon(int resid) {
            if (mIconIv != null) mIconIv.setImageResource(resid);
        }

        public void setText(String text) {
            if (mLabelTv != null) mLabelTv.setText(text);
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(MenuView menuView, ToolbarMenu menu);
    }
}
