/*
 * Vertical container that renders a list of row groups. initializeData stores the group
 * descriptors and a shared click listener, and notifyDataSetChanged rebuilds one RowGroup per
 * descriptor. initializeData must run first, since notifyDataSetChanged reads the stored list.
 */
package com.hn.travelyunnan.widget.rowview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RowContainer extends LinearLayout {

    private OnRowClickListener listener;
    private ArrayList<RowGroupDescriptor> descriptors;


    public RowContainer(Context context) {
        super(context);
        initializeView();
    }

    public RowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public RowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    private void initializeView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void initializeData(ArrayList<RowGroupDescriptor> descriptors, OnRowClickListener listener) {
        this.descriptors = descriptors;
        this.listener = listener;
    }


    public void notifyDataSetChanged() {
        // Removing the old children first makes repeated calls rebuild the groups rather than
        // append duplicates.
        removeAllViews();
        for (int i = 0; i < descriptors.size(); i++) {
            RowGroup group = new RowGroup(getContext());
            // Every group receives the same listener, which is passed on to each of its rows.
            group.initializeData(descriptors.get(i), listener);
            group.notifyDataSetChanged();
            addView(group);
        }
    }
}
