/*
 * Image cell with a delete button in its top-right corner, with both views built in code.
 * setShowDeleteBtn toggles the button, and isDeletable reads that same visibility, so the button
 * and the filled state always agree. A tap on the button is forwarded to the delete listener with
 * the cell itself.
 */
package com.hn.travelyunnan.widget.imageview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

/**
 * 可删除的图片格：图片右上角叠一个删除按钮。按钮显示时这一格算已填充（isDeletable），
 * 点删除按钮时把本格交给删除监听，由调用方移除。
 */
public class DeletableImageView extends FrameLayout {

    private ImageView mImageView;
    private ImageView mDeleteBtn;
    private OnClickListener onDeleteListener;

    public DeletableImageView(Context context) {
        super(context);
        int space = ScreenUtils.dp2px(context, 5);
        // The 5dp padding leaves a margin around the image inside a grid.
        setPadding(space, space, space, space);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mDeleteBtn = new ImageView(context);
        mDeleteBtn.setImageResource(R.mipmap.ic_delete_2);
        int size = ScreenUtils.dp2px(context, 20);
        // Children sit inside the padding, so the 20dp button overlaps the image's top-end corner.
        addView(mDeleteBtn, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        mDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    // Passing the cell lets the caller remove it from its parent directly; with no
                    // listener set, the tap is ignored.
                    onDeleteListener.onClick(DeletableImageView.this);
                }
            }
        });
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setShowDeleteBtn(boolean show) {
        mDeleteBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isDeletable() {
        // The button starts VISIBLE, so a new cell counts as deletable until
        // setShowDeleteBtn(false) is called.
        return mDeleteBtn.getVisibility() == VISIBLE;
    }

    /**
     * 监听收到的 View 是本格（DeletableImageView），不是删除按钮
     */
    public void setOnDeleteListener(OnClickListener listener) {
        this.onDeleteListener = listener;
    }
}
