/*
 * Flow layout for picture cells sized so that a fixed number fit across the screen width. It
 * builds an add-picture cell with its delete button hidden, which opens the picture selection
 * screen when tapped. The cell removes whatever view its delete callback passes in from this
 * layout.
 */
package com.hn.travelyunnan.widget.viewgroup;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.view.activity.PictureSelectActivity;
import com.hn.travelyunnan.widget.imageview.DeletableImageView;

public class EditableGalleryLayout extends FlowLayout {

    /**
     * Used only as the divisor for the cell size, so it must stay positive.
     */
    private int columnCount = 3;

    public EditableGalleryLayout(Context context) {
        super(context);
    }

    public EditableGalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditableGalleryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DeletableImageView createPictureView() {
        DeletableImageView v = new DeletableImageView(getContext());
        v.setImageResource(R.mipmap.ic_pic_add);
        v.setShowDeleteBtn(false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the view's own context, and no result comes back to this layout.
                getContext().startActivity(new Intent(getContext(), PictureSelectActivity.class));
            }
        });

        v.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the view handed to the delete callback, not necessarily the cell created
                // here.
                removeView(view);
            }
        });
        // square cells: available width split evenly across the columns
        int cellSize = (ScreenUtils.getScreenWidth(getContext()) - getPaddingLeft() - getPaddingRight()) / columnCount;
        // For a 1080 px screen with 30 px padding on each side, (1080 - 60) / 3 gives 340 px per
        // side; integer division drops any remainder.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(cellSize, cellSize));

        return v;
    }


}
