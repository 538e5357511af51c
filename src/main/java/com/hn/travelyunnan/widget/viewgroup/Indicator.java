/*
 * Tab strip that lays out text tabs in equal-width slots and draws a coloured bar under the
 * selected tab's label. setupData creates the tabs and sets the bar colour. Tapping a tab updates
 * targetIndex, moves a linked ViewPager and notifies the switch listener. Page selections coming
 * from the ViewPager update targetIndex and redraw. onDraw reads targetIndex on each pass to place
 * the bar, which is as wide as the measured label.
 */
package com.hn.travelyunnan.widget.viewgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Indicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private float offset;

    /**
     * Index of the tab the bar is drawn under; it starts at 0.
     */
    private int targetIndex;

    /**
     * Bar thickness in raw pixels, not dp; the bar sits flush with the bottom edge.
     */
    private int mHeight =5;
    private Paint mPaint =new Paint();

    /**
     * Set by setUpWithViewPager; while it is null, tab taps only redraw.
     */
    private ViewPager mViewPager;

    private OnSwitchedListener listener;

   public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    /**
     * Truncates toward zero: 3 dp at density 1.5 is 4.5 and gives 4 px.
     */
    private int dp2px(int dp){
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height;
        // Wrap-content or unbounded heights fall back to 50 dp, for example 150 px at density 3.0;
        // the width always takes the spec size, whatever its mode.
        if (mode == MeasureSpec.AT_MOST||mode==MeasureSpec.UNSPECIFIED){
            height = dp2px(50);
        }else{
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       // Before setupData adds tabs there is no TabView at targetIndex and nothing is drawn.
       TabView child = (TabView) getChildAt(targetIndex);
       if (child == null)
           return;
        int measuredWidth = child.getMeasuredWidth();
        int textWidth = child.getTextWidth();
        // Centres the bar under the label: in a 300 px tab with a 120 px label, space is 90, so
        // the bar runs from left+90 to left+210.
        int space = (measuredWidth - textWidth) / 2;
        int barLeft = child.getLeft()+space;
        int barTop = getMeasuredHeight()-mHeight;
        canvas.drawRect(new Rect(barLeft,barTop,barLeft+textWidth,
                barTop+mHeight),mPaint);
    }

    /**
     * textSize is in sp. Each call appends another full set of tabs instead of replacing the
     * existing ones.
     */
    public void setupData(String[] textList,int textClr,int textSize,int indColor) {
        mPaint.setColor(indColor);
        notifyDataSetChanged(textList, textClr, textSize);
    }

    private void notifyDataSetChanged(String[] textList, int textClr, int textSize) {
        for (int i = 0; i < textList.length; i++) {
            TabView v = new TabView(getContext());
            v.setText(textList[i]);
            v.setTextColor(textClr);
            v.setTextSize(textSize);
            // A per-iteration copy of i, so each click handler reports its own tab.
            final int index = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called even when the tapped tab is already selected, because
                    // the early return inside setTargetIndex does not skip this call.
                    setTargetIndex(index);
                    if (listener!=null)
                        listener.onSwitched(index);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            addView(v,layoutParams);
        }
    }

    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }

    public void setTargetIndex(int targetIndex) {
        // An unchanged index skips both the pager sync and the redraw.
        if (this.targetIndex==targetIndex){
            return;
        }
        this.targetIndex = targetIndex;
        if (mViewPager!=null)
            mViewPager.setCurrentItem(targetIndex);
        invalidate();
    }

    public void setUpWithViewPager(ViewPager viewPager){
        mViewPager = viewPager;
        // The pager's current page is not copied into targetIndex here; that happens only when a
        // page is next selected.
        mViewPager.addOnPageChangeListener(this);
    }


    public void setOnSwitchedListener(OnSwitchedListener listener){
        this.listener = listener;
    }

    public interface OnSwitchedListener{
        void onSwitched(int index);
    }


    /**
     * Wraps a centred TextView, so the tab fills its slot while the label keeps its own width for
     * the bar.
     */
    private static class TabView extends RelativeLayout {
        TextView mLabelTv;
        String text;
        public TabView(Context context) {
            super(context);
            mLabelTv=new TextView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(mLabelTv,lp);
        }

        public void setText(String text){
            this.text=text;
            mLabelTv.setText(text);
        }

        public void setTextColor(int textClr) {
            mLabelTv.setTextColor(textClr);
        }

        public void setTextSize(int textSize) {
            mLabelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        }

        public int getTextWidth() {
            // Meaningful only after the label has been measured; before that it can be 0.
            return mLabelTv.getMeasuredWidth();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Sets the field directly rather than through setTargetIndex, so the pager is not moved
        // again and the switch listener is not called for swipes.
        targetIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
