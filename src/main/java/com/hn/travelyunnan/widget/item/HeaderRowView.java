/*
 * Builds a group header row in code: a weighted title TextView followed by a right arrow, with the
 * label read from the HeaderRowView styleable. Only the AttributeSet constructor exists, so the
 * view is built from layouts; setTitle replaces the label later.
 */
package com.hn.travelyunnan.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

/**
 * 列表分组的标题行：左边标题（布局属性 label 或 setTitle），右边箭头；点击由调用方监听。
 */
public class HeaderRowView extends LinearLayout {

    private TextView mTitleTv;

    public HeaderRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        // Horizontal padding follows the activity margin dimension, and vertical padding is 10dp.
        setPadding(padding, ScreenUtils.dp2px(context, 10), padding, ScreenUtils.dp2px(context, 10));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderRowView);
        String label = a.getString(R.styleable.HeaderRowView_label);
        a.recycle();

        mTitleTv = new TextView(context);
        mTitleTv.setText(label);
        mTitleTv.setTextColor(Color.parseColor("#030303"));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Weight 1 on a 0-width title pushes the arrow to the right end.
        addView(mTitleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageView indicatorIv = new ImageView(context);
        indicatorIv.setImageResource(R.mipmap.ic_arrow_right_grey);
        // The arrow is only an indicator; the row sets no click listener of its own.
        addView(indicatorIv);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }
}
