/*
 * Single-line option row for drop-down lists: a padded horizontal layout holding one gray label
 * whose color switches to a highlight color while the row is selected.
 */
package com.hn.travelyunnan.widget.dropdownmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

/**
 * FileName: DropDownListItemView
 * Description: 下拉菜单的列表项视图类
 */
public class DropDownListItemView extends LinearLayout {

    /**
     * 标签文本
     */
    private TextView mLabelTv;

    public DropDownListItemView(Context context) {
        super(context);
        initializeView(context);
    }

    @SuppressLint("ResourceType")
    private void initializeView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.selector_row_view);

        int padding = ScreenUtils.dp2px(getContext(), 16);
        setPadding(padding, padding, padding, padding);

        mLabelTv = new TextView(context);
        mLabelTv.setTextColor(Color.parseColor("#666666"));
        addView(mLabelTv);
    }

    /**
     * Sets only the label text; its color stays as the current selected state left it.
     */
    public void setUpData(String label) {
        mLabelTv.setText(label);
    }

    @Override
    public void setSelected(boolean selected) {
        // super is still called, so the View's own selected state changes too, unlike the menu
        // tab.
        if (selected) {
            mLabelTv.setTextColor(Color.parseColor("#3B9BFF"));
        } else {
            mLabelTv.setTextColor(Color.parseColor("#666666"));
        }
        super.setSelected(selected);
    }
}
