/*
 * A ScrollView that hands each scroll-position change to one listener, which the caller sets or
 * clears with setOnScrollChanged.
 */
package com.hn.travelyunnan.widget.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置的变化转给 OnScrollChanged 的 ScrollView（如随滚动改变标题栏透明度）。
 */
public class MyScrollView extends ScrollView {

    private OnScrollChanged onScrollChanged;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ScrollView handles the change first, and the same four values then go on to the
        // listener. When no listener is set, only the scroll happens.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChanged != null)
            onScrollChanged.onScroll(l, t, oldl, oldt);
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    public interface OnScrollChanged {
        /**
         * 参数同 View.onScrollChanged：新的和旧的横向、纵向滚动位置
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
