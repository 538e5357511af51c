/*
 * Builds a collapsible section in code. It is a vertical layout with a clickable header row
 * (label, summary, arrow) and a content container whose height is animated between 0 and the
 * content's measured height. onClick flips isExpanded and starts the animation, setContentView
 * swaps the holder's view into the container, and onContentHeightChanged adjusts the height while
 * expanded. The container's LayoutParams height is the one value that clicks, animation frames and
 * height changes all read and write.
 */
package com.hn.travelyunnan.widget.item;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

/**
 * 可展开的一项：标题行显示标签、摘要（地点和日期）和指示箭头，点标题行展开或收起下方内容。
 * 内容由 DropDownContentViewHolder 提供；展开时内容区取内容的测量高度，内容增减时由持有者
 * 通过 onContentHeightChanged 告知高度变化。
 */
public class DropDownView extends LinearLayout implements View.OnClickListener {

    private TextView mLabelTv;
    private TextView mSummaryTv;
    private ImageView mIndicatorIv;
    private FrameLayout mContentContainer;
    private DropDownContentViewHolder holder;
    private boolean isExpanded;

    public DropDownView(Context context) {
        super(context);
        initializeView(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label comes from the DropDownView styleable; without it the label starts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownView);
        String label = a.getString(R.styleable.DropDownView_label);
        // After recycle the TypedArray goes back to the pool and must not be read again.
        a.recycle();
        initializeView(context, label);
    }

    private void initializeView(Context context, String label) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.colorWhite);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        header.setPadding(padding, padding, padding, padding);
        // Only the header row toggles the section, so taps inside the content do not collapse it.
        header.setOnClickListener(this);

        mLabelTv = new TextView(context);
        mLabelTv.setText(label);
        mLabelTv.setTextColor(Color.parseColor("#383838"));
        header.addView(mLabelTv);

        mSummaryTv = new TextView(context);
        mSummaryTv.setTextColor(Color.parseColor("#a8a8a8"));
        mSummaryTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSummaryTv.setGravity(Gravity.END);
        mSummaryTv.setSingleLine();
        mSummaryTv.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 with width 0 gives the summary the space between the label and the arrow, so
        // long text is cut with an ellipsis instead of pushing the arrow out.
        LayoutParams summaryParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        summaryParams.leftMargin = padding;
        summaryParams.rightMargin = ScreenUtils.dp2px(context, 10);
        header.addView(mSummaryTv, summaryParams);

        mIndicatorIv = new ImageView(context);
        mIndicatorIv.setImageResource(R.mipmap.ic_arrow_drop_down_menu_grey);
        header.addView(mIndicatorIv);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // 收起时内容区高度为 0
        mContentContainer = new FrameLayout(context);
        addView(mContentContainer, LayoutParams.MATCH_PARENT, 0);
    }

    public void setLabelText(String label) {
        mLabelTv.setText(label);
    }

    public void setIndicatorRes(int resId) {
        mIndicatorIv.setImageResource(resId);
    }

    public void setContentView(DropDownContentViewHolder holder) {
        this.holder = holder;
        // Any previous view is removed first, so the container holds one view. While expanded, the
        // height is not remeasured here; it changes only on the next toggle or through
        // onContentHeightChanged.
        mContentContainer.removeAllViews();
        mContentContainer.addView(holder.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public DropDownContentViewHolder getHolder() {
        return holder;
    }

    /**
     * 标题行摘要：地点和日期，空的一项略去
     */
    public void setupData(String location, String date) {
        StringBuilder summary = new StringBuilder();
        if (!TextUtils.isEmpty(location))
            summary.append(location);
        if (!TextUtils.isEmpty(date))
            summary.append(summary.length() > 0 ? " " : "").append(date);
        mSummaryTv.setText(summary);
    }

    /**
     * 内容高度变化了 delta 像素；展开时内容区随之增减，收起时下次展开会重新测量
     */
    public void onContentHeightChanged(int delta) {
        if (!isExpanded)
            return;
        ViewGroup.LayoutParams params = mContentContainer.getLayoutParams();
        // The height is clamped at 0, so a shrink larger than the current height cannot make it
        // negative. Example: height 300 and delta -120 give 180.
        params.height = Math.max(0, params.height + delta);
        mContentContainer.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Starting from the current height lets a click during an animation reverse from wherever
        // the height is.
        int from = mContentContainer.getLayoutParams().height;
        int to = 0;
        if (!isExpanded && holder != null) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            // The content is measured at this view's full width with unlimited height to get its
            // natural height.
            mContentContainer.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            to = mContentContainer.getMeasuredHeight();
        } else if (!isExpanded) {
            // When collapsed with no holder, there is nothing to show, so the click is ignored and
            // the section stays collapsed.
            return;
        }
        isExpanded = !isExpanded;
        // The arrow turns to 180 degrees while expanded.
        mIndicatorIv.setRotation(isExpanded ? 180 : 0);
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = mContentContainer.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                // Each frame writes the height, and setLayoutParams requests layout. Example:
                // going from 0 to 400 over 200 ms passes about 200 at the midpoint.
                mContentContainer.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
