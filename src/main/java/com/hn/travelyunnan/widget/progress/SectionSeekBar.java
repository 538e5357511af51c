/*
 * Draws a two-thumb range bar and handles its touches. onTouchEvent maps the touch x to a 0..1
 * ratio and picks a thumb on ACTION_DOWN; moveThumb then updates fromProgress or toProgress,
 * redraws and notifies. onDraw turns the two ratios back into x positions, so drawing and touch
 * share trackLeft and trackWidth. fromProgress starts at 0 and toProgress at 1, covering the whole
 * track.
 */
package com.hn.travelyunnan.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hn.travelyunnan.util.ScreenUtils;

/**
 * 区间选择条：两个滑块在轨道上选出一段区间，起止位置以 0..1 的比例报告给监听者。
 * 拖动时按下点离哪个滑块近就移动哪个，两滑块不会交叉；未拖动过时不回调。
 */
public class SectionSeekBar extends View {

    public interface OnProgressChangedListener {
        /**
         * fromProgress ≤ toProgress，均为 0..1 的比例
         */
        void onProgressChanged(float fromProgress, float toProgress);
    }

    private OnProgressChangedListener listener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius;
    private float trackHeight;

    private float fromProgress = 0f;
    private float toProgress = 1f;
    /**
     * 正在拖动的滑块：0 无，1 起点，2 终点
     */
    private int dragging;

    public SectionSeekBar(Context context) {
        this(context, null);
    }

    public SectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb radius also sets the track inset and the default height.
        thumbRadius = ScreenUtils.dp2px(context, 10);
        trackHeight = ScreenUtils.dp2px(context, 3);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不定时取滑块直径加上下留白
        int height = resolveSize((int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom() + ScreenUtils.dp2px(getContext(), 10), heightMeasureSpec);
        // The width follows the parent's spec because the bar has no intrinsic width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    /**
     * 轨道两端各让出一个滑块半径，比例 0 和 1 时滑块不出界
     */
    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // Example: with width 300, no padding and thumbRadius 30, the track runs from 30 to 270
        // and is 240 wide; a touch at x 150 gives progress 0.5.
        return getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = trackLeft();
        float fromX = left + trackWidth() * fromProgress;
        float toX = left + trackWidth() * toProgress;
        mPaint.setStyle(Paint.Style.FILL);
        // For a line, the stroke width sets the track thickness.
        mPaint.setStrokeWidth(trackHeight);
        mPaint.setColor(0xFFE0E0E0);
        canvas.drawLine(left, y, left + trackWidth(), y, mPaint);
        mPaint.setColor(0xFFFFCC00);
        // This draws the highlighted segment between the thumbs over the grey track.
        canvas.drawLine(fromX, y, toX, y, mPaint);
        drawThumb(canvas, fromX, y);
        drawThumb(canvas, toX, y);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, thumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(0xFFA8A8A8);
        // Each thumb is a white fill followed by a 1 px grey ring, both at the thumb radius.
        canvas.drawCircle(x, y, thumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (trackWidth() <= 0) {
            // Before layout, or when the view is too narrow for two thumbs, the track has no
            // length, so touches are not taken.
            return false;
        }
        float progress = (event.getX() - trackLeft()) / trackWidth();
        // Clamping pins the thumb at 0 or 1 for touches beyond the ends.
        progress = Math.max(0f, Math.min(1f, progress));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 父容器（如 ViewPager）不再拦截横向拖动
                getParent().requestDisallowInterceptTouchEvent(true);
                // The closer thumb wins, and a tie picks the end thumb. Example: with from 0.2 and
                // to 0.8, a touch at 0.4 picks the start thumb.
                dragging = Math.abs(progress - fromProgress) < Math.abs(progress - toProgress) ? 1 : 2;
                // 两滑块重合时按下在左侧拖起点，在右侧拖终点
                if (fromProgress == toProgress) {
                    dragging = progress < fromProgress ? 1 : 2;
                }
                moveThumb(progress);
                // Returning true on the down event keeps the later move and up events coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        // Other actions, such as a second finger, go to the default handling.
        return super.onTouchEvent(event);
    }

    private void moveThumb(float progress) {
        if (dragging == 1) {
            // Each thumb is clamped to the other, so the two may meet but never cross.
            fromProgress = Math.min(progress, toProgress);
        } else if (dragging == 2) {
            toProgress = Math.max(progress, fromProgress);
        } else {
            // With no thumb selected, nothing changes and no callback runs.
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(fromProgress, toProgress);
        }
    }
}
