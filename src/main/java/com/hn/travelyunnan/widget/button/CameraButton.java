/*
 * Draws a round capture button and tells a tap from a hold: releasing within 200 ms reports a
 * photo, while holding longer grows the button and then sweeps a progress arc whose start and end
 * are reported as recording events. A delayed handler message, two ValueAnimators and the flags
 * isOpen and isRecordMode carry state between touch events and animation callbacks. The progress
 * animation starts only from the end of the grow animation, and the button shrinks again when
 * recording ends.
 */
package com.hn.travelyunnan.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

public class CameraButton extends View {

    private Paint mPaint, mProgressPaint;
    private int centerColor, strokeColor, progressColor;
    private float strokeRadius, centerRadius;
    private int size;
    private float strokeWidth, progressWidth;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at the top; a
     * sweep of 0 draws nothing.
     */
    private float progressStartAngle = -90, progressSweepAngle = 0;

    private OnCameraButtonListener listener;
    /**
     * Set by the hold-delay message and cleared by close or an early release; the grow animation's
     * end uses it to decide whether recording starts.
     */
    private boolean isOpen;
    private RectF oval;

    private ValueAnimator buttonAnim;
    private ValueAnimator progressAnim;

    //录制模式
    private boolean isRecordMode;

    //视频录制最长时长,单位：MS
    private int duration = 15000;

    //白色缩放比例
    private float zoom = 0.7f;

    /**
     * Built without a Looper, so it posts to the thread that creates the view; its only message
     * (what 0) is sent 200 ms after ACTION_DOWN and removed on a quicker release.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isOpen = true;
            // Grows by 1 - zoom, 0.3 by default, so the outer disc reaches the full view width.
            startButtonAnim(0, 1 - zoom);
        }
    };

    public CameraButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CameraButton);
        centerColor = ta.getColor(R.styleable.CameraButton_centerColor, 0xffffffff);
        strokeWidth = ta.getDimension(R.styleable.CameraButton_strokeWidth, ScreenUtils.dp2px(context, 5));
        strokeColor = ta.getColor(R.styleable.CameraButton_strokeColor, 0x50ffffff);
        progressColor = ta.getColor(R.styleable.CameraButton_progressColor, 0xffffcc00);
        progressWidth = ta.getDimension(R.styleable.CameraButton_progressWidth, ScreenUtils.dp2px(context, 3));
        ta.recycle();
        initialize();
    }

    private void initialize() {
        // Being clickable makes super.onTouchEvent return true for ACTION_DOWN, so the rest of the
        // gesture, including ACTION_UP, is delivered here.
        setClickable(true);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setStrokeWidth(progressWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // AT_MOST and UNSPECIFIED both fall back to 100 dp; for example an exact width of 200 px
        // with a wrap_content height gives a 200 px square.
        size = ScreenUtils.dp2px(getContext(), 100);
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            size = Math.min(widthSize, heightSize);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            size = widthSize;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            size = heightSize;
        }
        // Example: size 300 px, zoom 0.7 and a 15 px ring give strokeRadius 105 and centerRadius
        // 90.
        strokeRadius = size * zoom / 2;
        centerRadius = strokeRadius - strokeWidth;
        oval = new RectF(0, 0, size, size);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both circles use the fill style; the ring shows because the smaller center disc is drawn
        // over the larger stroke-colored disc.
        float center = size / 2f;
        mPaint.setColor(strokeColor);
        canvas.drawCircle(center, center, strokeRadius, mPaint);

        mPaint.setColor(centerColor);
        canvas.drawCircle(center, center, centerRadius, mPaint);

        canvas.drawArc(oval, progressStartAngle, progressSweepAngle, false, mProgressPaint);
    }

    private void startButtonAnim(float start, float end) {
        // A request made while the animation runs is dropped, which is why a release during growth
        // ends it before calling close.
        if (buttonAnim == null || !buttonAnim.isRunning()) {
            buttonAnim = ValueAnimator.ofFloat(start, end).setDuration(100);
            buttonAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // At the end value 0.3 with size 300 and a 15 px ring: strokeRadius 150,
                    // centerRadius 45, and the arc rectangle spans 7.5 to 292.5, half the ring
                    // width inside the edge.
                    strokeRadius = size * (zoom + value) / 2;
                    centerRadius = size * (zoom - value) / 2 - strokeWidth;
                    value = 1 - zoom - value;
                    oval.left = size * value / 2 + strokeWidth / 2;
                    oval.top = size * value / 2 + strokeWidth / 2;
                    oval.right = size * (1 - value / 2) - strokeWidth / 2;
                    oval.bottom = size * (1 - value / 2) - strokeWidth / 2;
                    invalidate();
                }
            });
            buttonAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After an early release isOpen is already false, so the animation ends
                    // without starting a recording.
                    if (isOpen) {
                        startProgressAnim();
                    }
                }
            });
            buttonAnim.start();
        }
    }

    private void startProgressAnim() {
        if (progressAnim == null || !progressAnim.isRunning()) {
            // One full 360-degree turn spans duration, the maximum recording length in ms.
            progressAnim = ValueAnimator.ofFloat(0, 360).setDuration(duration);
            progressAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isRecordMode = true;
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Runs both when the full duration elapses and when a release calls end();
                    // close starts the shrink animation.
                    close();
                    if (listener != null) {
                        listener.onRecordEnd();
                    }
                }
            });
            progressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressSweepAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            progressAnim.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.sendEmptyMessageDelayed(0, 200);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Three release cases: recording in progress, released during the grow animation,
                // or released before the 200 ms hold delay or after a recording has already ended.
                if (isOpen && progressAnim != null && progressAnim.isRunning()) {
                    progressAnim.end();
                } else if (isOpen) {
                    // Released during the 100 ms grow animation: no recording has started, so
                    // the grow animation ends without one and the button closes.
                    isOpen = false;
                    buttonAnim.end();
                    close();
                } else {
                    // A release before 200 ms cancels the pending grow, so a tap never opens the
                    // button.
                    if (mHandler.hasMessages(0)) {
                        mHandler.removeMessages(0);
                    }
                    // If recording ran its full duration while the finger stayed down,
                    // isRecordMode is still true here, so that release takes no photo.
                    if (!isRecordMode && listener != null) {
                        listener.onTakePhoto();
                    }
                }
                // Cleared after the branches so the next gesture starts in photo mode.
                isRecordMode = false;
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void close() {
        isOpen = false;
        progressSweepAngle = 0;
        // Shrinks from 1 - zoom back to 0, undoing the grow.
        startButtonAnim(1 - zoom, 0);
    }

    public void setListener(OnCameraButtonListener listener) {
        this.listener = listener;
    }

    public interface OnCameraButtonListener {

        void onTakePhoto();

        void onRecordStart();

        void onRecordEnd();
    }
}
