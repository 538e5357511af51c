/*
 * A row with a label on the left and a SwitchCompat on the right. setUpData stores the
 * SwitchRowDescriptor, and notifyDataSetChanged copies its label and checked change listener onto
 * the views. The row click listener is ignored, so the switch itself is the only thing that
 * responds to taps.
 */
package com.hn.travelyunnan.widget.rowview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.rowview.base.BaseRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.BaseRowView;
import com.hn.travelyunnan.widget.rowview.base.OnRowClickListener;

public class SwitchRowView extends BaseRowView {

    private SwitchRowDescriptor descriptor;

    private TextView mLabelTv;

    private SwitchCompat mSwitch;


    public SwitchRowView(Context context) {
        super(context);
    }

    public SwitchRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initializeView(Context context) {
        //config root view
        this.setGravity(Gravity.CENTER_VERTICAL);
        int space = ScreenUtils.dp2px(context, 10);
        int spaceVertical = ScreenUtils.dp2px(context, 15);
        // Uses 10 dp of padding at the sides and 15 dp at the top and bottom, matching
        // NormalRowView.
        this.setPadding(space, spaceVertical, space, spaceVertical);
        this.setBackgroundResource(R.color.colorWhite);
        //init label
        mLabelTv = new TextView(context);
        mLabelTv.setTextColor(Color.parseColor("#383838"));
        this.addView(mLabelTv);
        // The params exist only after addView. Weight 1 on them lets the label fill the spare
        // width and keeps the switch at the end.
        LinearLayout.LayoutParams tvParm = (LinearLayout.LayoutParams) mLabelTv.getLayoutParams();
        tvParm.weight = 1;
        //init switch
        mSwitch = new SwitchCompat(context);
        this.addView(mSwitch);
    }

    @Override
    protected void setUpData(BaseRowDescriptor data) {
        // The descriptor must be a SwitchRowDescriptor, or the cast throws a ClassCastException.
        this.descriptor = (SwitchRowDescriptor) data;
    }

    @Override
    protected void notifyDataSetChanged() {
        // Requires setUpData to have been called first, because the descriptor is read without a
        // null check.
        mLabelTv.setText(descriptor.label);
        // Only the listener is attached; the switch's checked state is not set from the
        // descriptor.
        mSwitch.setOnCheckedChangeListener(descriptor.listener);
    }

    @Override
    protected void setOnRowClickListener(OnRowClickListener listener) {
        //doNothing
    }
}
