/*
 * ViewPager that treats any SectionSeekBar inside it as scrollable, so drags that start over that
 * bar stay with the bar instead of turning the page.
 */
package com.hn.travelyunnan.widget.viewgroup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.hn.travelyunnan.widget.progress.SectionSeekBar;

public class MyViewPager extends ViewPager {
    public MyViewPager(@NonNull Context context) {
        super(context);
    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The v != this test keeps the pager itself from matching; all other views get the default
        // check.
        if (v != this && v instanceof SectionSeekBar) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
