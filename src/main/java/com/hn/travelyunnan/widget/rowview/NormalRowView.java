/*
 * A horizontal row with an icon, a weighted label, a grey description and a right arrow; a click
 * reports the descriptor's action. Values come either from XML attributes in initializeAttrs or
 * from a NormalRowDescriptor in setUpData. Both paths copy the values into the same private
 * fields. notifyDataSetChanged then reads those fields to update the child views. The child views
 * are built in initializeView, so values can only be applied once they exist.
 */
package com.hn.travelyunnan.widget.rowview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.rowview.base.BaseRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.BaseRowView;
import com.hn.travelyunnan.widget.rowview.base.OnRowClickListener;

public class NormalRowView extends BaseRowView implements View.OnClickListener {

    private OnRowClickListener listener;

    public ImageView mIconIv;

    public TextView mLabelTv;

    public TextView mDescTv;

    public ImageView mIndicatorIv;

    /**
     * Set only by setUpData; onClick reads its action.
     */
    private NormalRowDescriptor descriptor;

    private int icon;
    private String label;
    private String desc;
    private boolean indicatorShown;

    /**
     * True once XML attributes have been read. It tells initializeView to apply them after
     * creating the child views.
     */
    private boolean isNeedNotify = false;


    public NormalRowView(Context context) {
        super(context);
    }

    public NormalRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initializeAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NormalRowView);

        // styleable indices: 0 desc, 1 icon, 2 label, 3 indicator shown
        this.icon = typedArray.getResourceId(R.styleable.NormalRowView_iconRes, -1);
        // A missing icon attribute yields -1, which notifyDataSetChanged treats as no icon and
        // hides the image.
        this.label = typedArray.getString(R.styleable.NormalRowView_label);
        this.desc = typedArray.getString(R.styleable.NormalRowView_desc);
        this.indicatorShown = typedArray.getBoolean(R.styleable.NormalRowView_showIndicator, true);

        // The TypedArray must be recycled after use so the framework can reuse it.
        typedArray.recycle();

        // The child views may not exist yet, so the values are applied later by initializeView
        // rather than here.
        this.isNeedNotify = true;
    }

    @Override
    protected void initializeView(Context context) {
        //config root view
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are given in dp and converted to pixels: 10 dp for side spacing and 15 dp for top
        // and bottom.
        int space = ScreenUtils.dp2px(context, 10);
        int spaceVertical = ScreenUtils.dp2px(context, 15);
        this.setPadding(space, spaceVertical, space, spaceVertical);
        this.setBackgroundResource(R.drawable.selector_row_view);
        //init icon
        mIconIv = new ImageView(context);
        mIconIv.setAdjustViewBounds(true);
        mIconIv.setMaxWidth(ScreenUtils.dp2px(context, 50));
        mIconIv.setMaxHeight(ScreenUtils.dp2px(context, 50));
        this.addView(mIconIv);
        // getLayoutParams is only non-null after addView, which supplies LinearLayout params; the
        // cast therefore depends on adding the view first.
        LinearLayout.LayoutParams ivParm = (LinearLayout.LayoutParams) mIconIv.getLayoutParams();
        ivParm.rightMargin = space;
        //init label
        mLabelTv = new TextView(context);
        mLabelTv.setTextColor(Color.parseColor("#383838"));
        // Zero width with weight 1 makes the label take all leftover width, which pushes the
        // description and arrow to the right edge.
        LinearLayout.LayoutParams tvParm = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParm.weight = 1;
        this.addView(mLabelTv, tvParm);
        //init desc
        mDescTv = new TextView(context);
        mDescTv.setTextColor(Color.parseColor("#a8a8a8"));
        mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mDescTv.setPadding(space, 0, space, 0);
        this.addView(mDescTv);
        //init indicator
        mIndicatorIv = new ImageView(context);
        mIndicatorIv.setImageResource(R.mipmap.ic_arrow_right_grey);
        this.addView(mIndicatorIv);

        this.setOnClickListener(this);

        // Applies the values read from XML now that every child view has been created.
        if (isNeedNotify) notifyDataSetChanged();

    }

    @Override
    protected void setUpData(BaseRowDescriptor data) {
        // The descriptor must be a NormalRowDescriptor, or the cast throws a ClassCastException.
        this.descriptor = ((NormalRowDescriptor) data);

        this.icon = this.descriptor.icon;
        this.label = this.descriptor.label;
        this.desc = this.descriptor.desc;
        this.indicatorShown = this.descriptor.indicatorShown;
    }

    @Override
    protected void notifyDataSetChanged() {
        // Resource ids are positive, so 0 or the -1 default hides the icon.
        if (this.icon > 0) {
            mIconIv.setVisibility(VISIBLE);
            mIconIv.setImageResource(this.icon);
        } else {
            mIconIv.setVisibility(GONE);
        }
        // An empty label leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(this.label)) {
            mLabelTv.setText(this.label);
        }
        // An empty description hides the view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(this.desc)) {
            mDescTv.setVisibility(VISIBLE);
            mDescTv.setText(this.desc);
        } else {
            mDescTv.setVisibility(GONE);
        }
        if (!indicatorShown) {
            // INVISIBLE keeps the arrow's width, so the row's layout does not shift.
            mIndicatorIv.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored.
        if (listener != null)
            listener.onRowClick(descriptor.action);
    }

    @Override
    protected void setOnRowClickListener(OnRowClickListener listener) {
        this.listener = listener;
    }
}
