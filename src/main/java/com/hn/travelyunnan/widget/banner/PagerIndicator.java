/*
 * Draws a centred row of circles, one per page, and fills the current one with selectedColor. init
 * reads the radius, spacing, style and colours from XML attributes. notifyDataChanged stores the
 * position and count and posts a redraw, and onDraw lays out the circles from them. The count
 * starts at 0, so nothing is drawn until the first notify. The one-argument constructor skips
 * init, so its fields keep Java's default of 0.
 */
package com.hn.travelyunnan.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hn.travelyunnan.R;

public class PagerIndicator extends View {

    private Paint mPaint;
    private float radius;
    private float spacing;
    private int fillColor;
    private int selectedColor;
    private int strokeColor;
    private int strokeWidth;
    /**
     * FILL or STROKE; it applies only to circles that are not selected.
     */
    private int style;

    private int count = 0;
    private int currentPosition = 0;

    public static final int FILL = 1;
    public static final int STROKE = 2;

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
        // The fallback sizes are pixels: radius 10, spacing 10, stroke width 1.
        radius = typedArray.getDimensionPixelOffset(R.styleable.PagerIndicator_radius, 10);
        spacing = typedArray.getDimensionPixelOffset(R.styleable.PagerIndicator_spacing, 10);
        style = typedArray.getInt(R.styleable.PagerIndicator_indicatorStyle, FILL);
        fillColor = typedArray.getColor(R.styleable.PagerIndicator_fillColor, Color.parseColor("#ffffff"));
        strokeColor = typedArray.getColor(R.styleable.PagerIndicator_strokeColor, Color.parseColor("#ffffff"));
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.PagerIndicator_strokeWidth, 1);
        selectedColor = typedArray.getColor(R.styleable.PagerIndicator_selectedColor, Color.parseColor("#fa5156"));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // The left edge of the row is the width minus all diameters and gaps, halved. With width
        // 200, radius 10, spacing 10 and count 3: (200 - 60 - 20) / 2 = 60.
        float startX = (getMeasuredWidth() - radius * 2 * count - spacing * (count - 1)) / 2;
        float y = getMeasuredHeight() / 2;
        for (int i = 0; i < count; ++i) {
            // The centre of circle i is startX + i * (2r + spacing) + r; in the example above that
            // gives 70, 100 and 130.
            float x = radius * 2 * (i + 1) + startX - radius + i * spacing;
            // The selected circle is always filled, whatever the style.
            if (i == currentPosition) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(selectedColor);
            } else {
                if (style == FILL) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(fillColor);
                }
                if (style == STROKE) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(strokeColor);
                    mPaint.setStrokeWidth(strokeWidth);
                }
            }
            canvas.drawCircle(x, y, radius, mPaint);
        }
    }

    public void notifyDataChanged(int currentPosition, int count) {
        this.currentPosition = currentPosition;
        this.count = count;
        // postInvalidate may be called from any thread and schedules onDraw on the UI thread.
        postInvalidate();
    }
}
