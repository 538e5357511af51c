/*
 * Button that takes over a color background and paints it itself as a rounded rectangle, filled or
 * outlined, beneath the button's text. The color is captured once at construction and can be
 * replaced through setBackgroundColor or setBackgroundResource.
 */
package com.hn.travelyunnan.widget.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.hn.travelyunnan.R;

public class RoundedButton extends AppCompatButton {

    private int radius;
    private int style;
    private int strokeWidth;
    private int background;

    public RoundedButton(Context context) {
        super(context);
        init();
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedButton);
        // Attribute defaults are raw pixels: a 10 px radius and a 1 px stroke; roundedStyle 1
        // means fill, any other value outline.
        radius = (int) ta.getDimension(R.styleable.RoundedButton_radius, 10);
        style = ta.getInt(R.styleable.RoundedButton_roundedStyle, 1);
        strokeWidth = (int) ta.getDimension(R.styleable.RoundedButton_strokeWidth, 1);
        ta.recycle();
        init();
    }

    private void init() {
        try {
            // Only a ColorDrawable background is captured and then removed; any other kind stays
            // in place and leaves background at 0, so onDraw paints nothing of its own.
            background = ((ColorDrawable) getBackground()).getColor();
            setBackground(null);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A color value of 0, fully transparent, doubles as no background and skips drawing.
        if (background != 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(background);
            canvas.drawRoundRect(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth * 2, getMeasuredHeight() - strokeWidth * 2, radius, radius, paint);
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ResourceType")
    @Override
    public void setBackgroundResource(int resId) {
        // resId is read as a color resource, not a drawable.
        background = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        background = color;
        invalidate();
    }
}
