/*
 * Describes an avatar row whose image comes from a drawable resource, a URL or a Bitmap, chosen by
 * mode. It lazily creates one UserAvatarRowView and reuses it. update overwrites the image source
 * and redraws that view.
 */
package com.hn.travelyunnan.widget.rowview;

import android.content.Context;
import android.graphics.Bitmap;

import com.hn.travelyunnan.widget.rowview.base.BaseRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.BaseRowView;

public class UserAvatarRowDescriptor extends BaseRowDescriptor {

    /**
     * These values select which one of the three image sources the view reads.
     */
    public static final int MODE_RES = 1;
    public static final int MODE_URL = 2;
    public static final int MODE_BMP = 3;

    /**
     * Only the field that matches mode is read; the other two are ignored.
     */
    public int avatarRes;
    public String avatarUrl;
    public Bitmap avatarBmp;

    /**
     * 显示模式<br/>
     * {@link #MODE_RES},{@link #MODE_URL},{@link #MODE_BMP}
     */
    public int mode;

    private UserAvatarRowView rowView;

    public UserAvatarRowDescriptor(int avatarRes, String avatarUrl, Bitmap avatarBmp, int mode, int action) {
        super(action);
        this.avatarRes = avatarRes;
        this.avatarUrl = avatarUrl;
        this.avatarBmp = avatarBmp;
        this.mode = mode;
    }

    /**
     * Requires getRowView to have been called first. No setUpData call is needed because the view
     * keeps a reference to this same descriptor and reads its fields directly when redrawing.
     */
    public void update(int avatarRes, String avatarUrl, Bitmap avatarBmp, int mode) {
        this.avatarRes = avatarRes;
        this.avatarUrl = avatarUrl;
        this.avatarBmp = avatarBmp;
        this.mode = mode;
        this.rowView.notifyDataSetChanged();
    }

    @Override
    public BaseRowView getRowView(Context context) {
        // Later calls return the cached view and ignore the context passed in.
        if (rowView == null) {
            rowView = new UserAvatarRowView(context);
        }
        return rowView;
    }
}
