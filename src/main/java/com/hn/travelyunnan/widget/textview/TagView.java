/*
 * Text view that paints a rounded-rectangle tag background under its text. Radius, color, stroke
 * width and style come from styled attributes and can be changed later through setters that each
 * trigger a redraw. The style integer indexes the styles array: 0 is fill, 1 is stroke, 2 is fill
 * and stroke.
 */
package com.hn.travelyunnan.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hn.travelyunnan.R;

/**
 * 自定义view：定制背景--标签样式
 */
public class TagView extends AppCompatTextView {

    private int radius;
    private int color;
    private int strokeWidth;
    private int style;

    private Paint.Style styles[] = {Paint.Style.FILL, Paint.Style.STROKE, Paint.Style.FILL_AND_STROKE};

    public TagView(Context context) {
        // Delegates with null attrs, so the attribute defaults below apply.
        this(context, null);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        // Defaults apply when an attribute is absent: radius 10px, stroke width 1px and style 0
        // (fill). getDimension returns pixels, which are truncated to int here.
        radius = (int) typedArray.getDimension(R.styleable.TagView_radius, 10);
        color = typedArray.getColor(R.styleable.TagView_tagColor, Color.parseColor("#030303"));
        strokeWidth = (int) typedArray.getDimension(R.styleable.TagView_strokeWidth, 1);
        style = typedArray.getInt(R.styleable.TagView_tagStyle, 0);
        typedArray.recycle();
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // style is used directly as an array index, so the valid values are 0 to 2.
        paint.setStyle(styles[style]);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // The rectangle is inset by strokeWidth on the left and top and by twice that on the right
        // and bottom; with strokeWidth 1 on a 100x40 view it spans 1,1 to 98,38.
        canvas.drawRoundRect(strokeWidth, strokeWidth,
                this.getMeasuredWidth() - strokeWidth * 2,
                this.getMeasuredHeight() - strokeWidth * 2,
                radius, radius, paint);
        // The background is drawn before super.onDraw so the text appears on top of it.
        super.onDraw(canvas);
    }

    /**
     * 设置颜色
     *
     * @param color
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * 设置半径
     *
     * @param radius
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * 设置线的宽度
     *
     * @param strokeWidth
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    /**
     * 0 实心
     * 1 空心
     * 2 实心和空心
     *
     * @param style
     */
    public void setTagStyle(int style) {
        this.style = style;
        invalidate();
    }

}
