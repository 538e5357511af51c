/*
 * Abstract LinearLayout base for row views. Subclasses build their children in initializeView.
 * RowGroup then fills each row by calling setUpData, setOnRowClickListener and
 * notifyDataSetChanged, in that order.
 */
package com.hn.travelyunnan.widget.rowview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseRowView extends LinearLayout {


    public BaseRowView(Context context) {
        super(context);
        initializeView(context);
    }

    public BaseRowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Attributes are read before initializeView so that subclasses can use them while building
        // their views; the one-argument constructor skips this step.
        initializeAttrs(context, attrs);
        initializeView(context);
    }


    protected abstract void initializeView(Context context);

    protected void initializeAttrs(Context context, AttributeSet attrs) {

    }

    protected abstract void notifyDataSetChanged();

    protected abstract void setUpData(BaseRowDescriptor descriptor);

    protected abstract void setOnRowClickListener(OnRowClickListener listener);
}
