/*
 * Shows a clear icon as the right compound drawable while the field has text. The view is its own
 * TextWatcher, so every edit re-checks the icon, and onTouchEvent clears the text when a touch
 * ends over the icon.
 */
package com.hn.travelyunnan.widget.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除图标，点图标清空内容。
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mClearDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_delete_1);
        int size = ScreenUtils.dp2px(context, 16);
        // The bounds must be set by hand because setCompoundDrawables uses them as given, unlike
        // the intrinsic-bounds variant.
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        // This runs once at setup, so a right drawable from the layout is replaced by the clear
        // icon or removed.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起点落在右侧图标区域内即清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Example: with width 600, right padding 20 and a 48 px icon, a release at x 532 or
            // more clears the text. setText("") triggers afterTextChanged, which hides the icon.
            setText("");
            // Consuming the release keeps the base class from handling it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearIcon();
    }
}
