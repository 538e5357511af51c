/*
 * A row with a fixed avatar label, a circular image and a right arrow. setUpData keeps the
 * UserAvatarRowDescriptor. notifyDataSetChanged loads the image from a resource, from a URL
 * through Glide, or from a Bitmap, depending on the descriptor's mode. A tap reports the
 * descriptor's action to the row click listener.
 */
package com.hn.travelyunnan.widget.rowview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.imageview.RoundImageView;
import com.hn.travelyunnan.widget.rowview.base.BaseRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.BaseRowView;
import com.hn.travelyunnan.widget.rowview.base.OnRowClickListener;

public class UserAvatarRowView extends BaseRowView implements View.OnClickListener {

    private OnRowClickListener listener;

    private UserAvatarRowDescriptor descriptor;

    public TextView mLabelTv;

    public RoundImageView mAvatarIv;

    public ImageView mIndicatorIv;

    public UserAvatarRowView(Context context) {
        super(context);
    }

    public UserAvatarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initializeView(Context context) {
        //config root view
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        int space = ScreenUtils.dp2px(context, 10);
        int spaceVertical = ScreenUtils.dp2px(context, 5);
        // Uses 5 dp top and bottom padding, less than the other rows, because the 80 dp avatar
        // sets the row height.
        this.setPadding(space, spaceVertical, space, spaceVertical);
        this.setBackgroundResource(R.color.colorWhite);
        //init label
        mLabelTv = new TextView(context);
        // The label text is fixed and does not come from the descriptor.
        mLabelTv.setText("头像");
        mLabelTv.setTextColor(Color.parseColor("#383838"));
        LinearLayout.LayoutParams tvParm = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParm.weight = 1;
        tvParm.leftMargin = space;
        this.addView(mLabelTv, tvParm);
        //init avatar
        mAvatarIv = new RoundImageView(context);
        // Only the avatar image listens for clicks, not the whole row.
        mAvatarIv.setOnClickListener(this);
        int size = ScreenUtils.dp2px(context, 80);
        // A radius of half the side turns the square into a circle. For example, 80 dp at density
        // 2 is 160 px, giving a radius of 80 px.
        mAvatarIv.setRadius(size / 2);
        LinearLayout.LayoutParams ivParm = new LinearLayout.LayoutParams(size, size);
        ivParm.rightMargin = space;
        this.addView(mAvatarIv, ivParm);
        //init indicator
        mIndicatorIv = new ImageView(context);
        mIndicatorIv.setImageResource(R.mipmap.ic_arrow_right_grey);
        this.addView(mIndicatorIv);
    }

    @Override
    protected void setUpData(BaseRowDescriptor data) {
        this.descriptor = (UserAvatarRowDescriptor) data;
    }

    @Override
    protected void notifyDataSetChanged() {
        // Requires setUpData first. A mode other than the three constants leaves the image
        // unchanged.
        switch (descriptor.mode) {
            case UserAvatarRowDescriptor.MODE_RES:
                mAvatarIv.setImageResource(descriptor.avatarRes);
                break;
            case UserAvatarRowDescriptor.MODE_URL:
                RequestOptions options = new RequestOptions();
                // Set as the default options on Glide's request manager, so this image shows while
                // the URL loads.
                options.placeholder(R.mipmap.ic_launcher_round);
                Glide.with(getContext())
                        .applyDefaultRequestOptions(options)
                        .load(TextUtils.isEmpty(descriptor.avatarUrl) ? "http://defaultImg" : descriptor.avatarUrl)
                        .into(mAvatarIv);
                break;
            case UserAvatarRowDescriptor.MODE_BMP:
                // A null bitmap clears the image.
                mAvatarIv.setImageBitmap(descriptor.avatarBmp);
                break;
        }
    }

    @Override
    protected void setOnRowClickListener(OnRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps on the avatar are ignored.
        if (listener != null)
            listener.onRowClick(descriptor.action);
    }
}
