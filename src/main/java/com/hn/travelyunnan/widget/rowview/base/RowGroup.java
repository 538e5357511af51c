/*
 * Vertical section that renders one RowGroupDescriptor. It shows an optional small label header,
 * followed by rows built from the descriptor's row descriptors, separated by the descriptor's
 * divider drawable. initializeData must be called before notifyDataSetChanged, which does the
 * building.
 */
package com.hn.travelyunnan.widget.rowview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.travelyunnan.util.ScreenUtils;

import java.util.ArrayList;

public class RowGroup extends LinearLayout {
    private RowGroupDescriptor descriptor;
    private OnRowClickListener listener;


    public RowGroup(Context context) {
        super(context);
        initializeView();
    }

    public RowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public RowGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    private void initializeView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void initializeData(RowGroupDescriptor descriptor, OnRowClickListener listener) {
        this.descriptor = descriptor;
        this.listener = listener;
    }


    /**
     * Children are appended without clearing, so each call adds another header and row set;
     * RowContainer always builds a fresh group.
     */
    public void notifyDataSetChanged() {
        setHead();
        setDividerDrawable(getResources().getDrawable(descriptor.divider, null));
        // SHOW_DIVIDER_MIDDLE draws dividers only between children, so none appears at the top or
        // bottom; the header counts as a child and gets a divider below it.
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        ArrayList<BaseRowDescriptor> rowDescriptors = descriptor.rowDescriptors;
        for (int i = 0; i < rowDescriptors.size(); i++) {
            BaseRowDescriptor rowDescriptor = rowDescriptors.get(i);
            // Each descriptor creates its own view type; data, listener and refresh are applied
            // before the view is added.
            BaseRowView rowView = rowDescriptor.getRowView(getContext());
            rowView.setUpData(rowDescriptor);
            rowView.setOnRowClickListener(listener);
            rowView.notifyDataSetChanged();
            addView(rowView);
        }
    }

    private void setHead() {
        // Groups built without a label get no header at all.
        if (descriptor.label != null) {
            TextView headView = new TextView(getContext());
            headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            headView.setText(descriptor.label);
            // The header is 30dp tall with 16dp of left padding, converted to pixels for the
            // current screen density.
            headView.setPadding(ScreenUtils.dp2px(getContext(), 16), 0, 0, 0);
            headView.setGravity(Gravity.CENTER_VERTICAL);
            headView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(getContext(), 30)));
            addView(headView);
        }
    }

}
