/*
 * Menu tab header: a centered horizontal row with a one-line, end-ellipsized 13 sp label and a
 * small indicator icon to its right. Normal and selected text colors and icon resources are stored
 * by setUpData and setTextColor, and setSelected swaps between the two pairs, so both setters must
 * run before setSelected is used.
 */
package com.hn.travelyunnan.widget.dropdownmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

/**
 * FileName: DropDownMenuTab
 * Description: dropDownMenu条目视图类
 */
public class DropDownMenuTab extends LinearLayout {

    /**
     * 标签文本
     */
    private TextView mLabelTv;

    /**
     * 倒三角图标视图
     */
    private ImageView mIndicatorIv;

    /**
     * 标签文本
     */
    private String labelText;

    /**
     * 倒三角图标资源ID
     */
    private int indicatorRes;

    /**
     * 指示图片默认状态
     */
    private int indicatorNormal;

    /**
     * 指示图片选中状态
     */
    private int indicatorSelected;

    /**
     * 文本默认颜色
     */
    private int textColorNormal;

    /**
     * 文本选中颜色
     */
    private int textColorSelected;


    /**
     * Without attributes labelText stays null and indicatorRes 0 until setUpData supplies them.
     */
    public DropDownMenuTab(Context context) {
        super(context);
        initializeView(context);
    }

    public DropDownMenuTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenuTab);
        labelText = ta.getString(R.styleable.DropDownMenuTab_label);
        // Falls back to the default arrow icon resource when the indicator attribute is absent.
        indicatorRes = ta.getResourceId(R.styleable.DropDownMenuTab_indicator, R.mipmap.ic_arrow_drop_down_menu_grey);
        ta.recycle();
        initializeView(context);
    }

    private void initializeView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        int padding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        setPadding(padding, padding, padding, padding);

        mLabelTv = new TextView(context);
        mLabelTv.setText(labelText);
        mLabelTv.setLines(1);
        mLabelTv.setEllipsize(TextUtils.TruncateAt.END);
        mLabelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(mLabelTv);

        mIndicatorIv = new ImageView(context);
        mIndicatorIv.setImageResource(indicatorRes);

        // Icon size is 30 by 30 raw pixels, not dp, while its left gap is 10 dp converted to
        // pixels.
        LayoutParams indicatorLayoutParams = new LayoutParams(30, 30);
        indicatorLayoutParams.leftMargin = ScreenUtils.dp2px(context, 10);
        addView(mIndicatorIv, indicatorLayoutParams);
    }


    /**
     * Stores both indicator resources for setSelected and shows the normal one now, replacing any
     * attribute-supplied indicatorRes.
     */
    public void setUpData(String label, int normalRes, int selectedRes) {
        indicatorNormal = normalRes;
        indicatorSelected = selectedRes;
        mLabelTv.setText(label);
        mIndicatorIv.setImageResource(normalRes);
    }

    public void setLabelText(String label) {
        mLabelTv.setText(label);
    }

    /**
     * This overload keeps the label's styling spans.
     */
    public void setLabelText(Spanned label) {
        mLabelTv.setText(label);
    }

    public void setTextColor(int colorNormal, int colorSelected) {
        textColorNormal = colorNormal;
        textColorSelected = colorSelected;
        mLabelTv.setTextColor(colorNormal);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            mLabelTv.setTextColor(textColorSelected);
            mIndicatorIv.setImageResource(indicatorSelected);
        } else {
            mLabelTv.setTextColor(textColorNormal);
            mIndicatorIv.setImageResource(indicatorNormal);
        }
    }
}
