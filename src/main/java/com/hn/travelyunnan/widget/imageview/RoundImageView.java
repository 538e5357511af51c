/*
 * Clips the image to a rounded rectangle on every draw. The path is rebuilt from the current size
 * each time, so the clip follows resizing and setRadius.
 */
package com.hn.travelyunnan.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.hn.travelyunnan.util.ScreenUtils;

/**
 * 圆角图片：按 radius 把内容裁成圆角矩形；radius 取边长一半时即为圆形头像。默认圆角 5dp。
 */
public class RoundImageView extends AppCompatImageView {

    private int radius;
    private Path mClipPath = new Path();
    private RectF mRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is in pixels. A 100x100 px view with radius 50 draws a circle.
        radius = ScreenUtils.dp2px(context, 5);
        // This is set after super has read the attributes, so it overrides any scaleType given in
        // the layout.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // restore drops the clip, so later drawing on the same canvas is not clipped.
        canvas.restore();
    }
}
