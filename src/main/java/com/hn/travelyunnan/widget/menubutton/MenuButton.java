/*
 * Clickable menu tile that stacks an icon above a text label and pins a count badge near the
 * icon's top-right corner. Sizes, colours and the icon resource come from XML attributes, with
 * fallbacks computed from the display density. initializeView builds the three children from those
 * values and positions the label and badge relative to the icon through a view id generated per
 * instance. setUpData swaps the icon and label, and onDataChanged shows or hides the badge from a
 * message count.
 */
package com.hn.travelyunnan.widget.menubutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.widget.textview.TagView;

/**
 * View.generateViewId, used for mIconId, exists only from API 17 on.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class MenuButton extends RelativeLayout {
    /**
     * attrs
     */
    private int mIconRes;
    private int mIconSize;
    private String mLabelText;
    private int mTextSize;
    private int mTextColor;
    private int mBadgeSize;
    private int mBadgeColor;
    private int mBadgeTextSize;
    private int mBadgeTextColor;

    /**
     * layout
     */
    private int mIconId = View.generateViewId();
    private ImageView mIconIv;
    private TextView mLabelTv;
    private TagView mBadgeTv;

    /**
     * Truncates rather than rounds: at density 1.5, 25dp gives 37.5 and returns 37.
     */
    private int dp2px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Uses scaledDensity, so the result also follows the user's font-size setting.
     */
    private int sp2px(int sp) {
        return (int) (getResources().getDisplayMetrics().scaledDensity * sp);
    }

    public MenuButton(Context context) {
        this(context, null);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        //读取配置信息
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuButton);
        mIconRes = a.getResourceId(R.styleable.MenuButton_iconRes, R.mipmap.ic_launcher);
        //默认高度25dp
        mIconSize = a.getDimensionPixelSize(R.styleable.MenuButton_iconSize, dp2px(25));

        mLabelText = a.getString(R.styleable.MenuButton_label);
        //默认字体大小14sp
        mTextSize = a.getDimensionPixelSize(R.styleable.MenuButton_textSize, sp2px(14));
        //默认字体颜色#8a000000
        mTextColor = a.getColor(R.styleable.MenuButton_textColor, 0x8a000000);

        //默认14dp
        mBadgeSize = a.getDimensionPixelSize(R.styleable.MenuButton_badgeSize, dp2px(14));
        //默认red
        mBadgeColor = a.getColor(R.styleable.MenuButton_badgeColor, Color.RED);
        //默认8sp
        mBadgeTextSize = a.getDimensionPixelSize(R.styleable.MenuButton_badgeTextSize, sp2px(8));
        //默认 #ffffff
        mBadgeTextColor = a.getColor(R.styleable.MenuButton_badgeTextColor, Color.WHITE);
        //释放
        a.recycle();

        //初始化
        initializeView(context);
    }

    private void initializeView(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(true);
        //创建按钮的图标
        mIconIv = new ImageView(context);
        mIconIv.setId(mIconId);
        mIconIv.setImageResource(mIconRes);
        LayoutParams iconParams = new LayoutParams(mIconSize, mIconSize);
        int margin = dp2px(10);
        iconParams.setMargins(margin, margin, margin, margin);
        iconParams.addRule(CENTER_HORIZONTAL);
        addView(mIconIv, iconParams);
        //创建文字标签
        mLabelTv = new TextView(context);
        mLabelTv.setText(mLabelText);
        mLabelTv.setTextColor(mTextColor);
        // Sets the size on the paint in raw pixels, so mTextSize is not scaled a second time, as
        // setTextSize(float) would do by treating it as sp.
        mLabelTv.getPaint().setTextSize(mTextSize);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the label 5dp up into the icon's 10dp bottom margin.
        labelParams.topMargin = -dp2px(5);
        labelParams.bottomMargin = dp2px(10);
        labelParams.addRule(BELOW, mIconId);
        labelParams.addRule(CENTER_HORIZONTAL);
        addView(mLabelTv, labelParams);
        //创建角标
        mBadgeTv = new TagView(context);
        mBadgeTv.setColor(mBadgeColor);
        mBadgeTv.setTextColor(mBadgeTextColor);
        mBadgeTv.getPaint().setTextSize(mBadgeTextSize);
        // The radius is half the badge's side; with the 14dp default, that is 7dp.
        mBadgeTv.setRadius(mBadgeSize / 2);
        LayoutParams badgeParams = new LayoutParams(mBadgeSize, mBadgeSize);
        badgeParams.addRule(ALIGN_RIGHT, mIconId);
        // Aligned to the icon's right edge, then pushed 5dp past it and placed 5dp down from the
        // top.
        badgeParams.rightMargin = -dp2px(5);
        badgeParams.topMargin = dp2px(5);
        mBadgeTv.setVisibility(View.GONE);
        addView(mBadgeTv, badgeParams);
    }

    public void setUpData(int icon, String label) {
        mIconIv.setImageResource(icon);
        mLabelTv.setText(label);
    }

    /**
     * A count above zero is shown as text, so 3 shows "3"; zero or a negative count hides the
     * badge.
     */
    public void onDataChanged(int messageCount) {
        if (messageCount > 0) {
            mBadgeTv.setVisibility(VISIBLE);
            mBadgeTv.setText(String.valueOf(messageCount));
        } else {
            mBadgeTv.setVisibility(GONE);
        }
    }
}
