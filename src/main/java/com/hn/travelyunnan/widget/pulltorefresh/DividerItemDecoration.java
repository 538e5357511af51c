/*
 * Reserves space after each row in getItemOffsets and paints the drawable into that space in
 * onDraw. Both use the same orientation and intrinsic size, so the painting fits the gap. Any
 * orientation other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.hn.travelyunnan.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable after each row: below it in a vertical list (its height), to its right in a
 * horizontal one (its width).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context context, int drawableRes) {
        // A vertical list is the default.
        this(context, drawableRes, LinearLayoutManager.VERTICAL);
    }

    public DividerItemDecoration(Context context, int drawableRes, int orientation) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Space is reserved below every row, including the last one.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so dividers move with their rows while scrolling.
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                // The divider starts after the margin, where the reserved gap lies. Example: with
                // row bottom 200, bottom margin 8 and a 2 px divider, the bounds run from y 208 to
                // 210 across the row's own width.
                mDivider.setBounds(child.getLeft(), top, child.getRight(), top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                // The horizontal case works the same way sideways: the divider starts after the
                // row's right edge and margin and spans the row's height.
                mDivider.setBounds(left, child.getTop(), left + mDivider.getIntrinsicWidth(), child.getBottom());
            }
            mDivider.draw(c);
        }
    }
}
