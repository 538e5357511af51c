/*
 * Builds and sends a new post made of text, an optional location, an optional attached route, and
 * either up to nine images or one video. The launching intent's action extra decides the starting
 * media or route. Results from the picture picker and the map screen add more media or set the
 * address through onActivityResult. Every gallery change goes through updateGallery, which keeps a
 * grid of DeletableImageView children: filled ones carry their MediaEty as the view tag, and an
 * unfilled trailing one acts as the add button. On submit the filled tags become files handed to
 * the presenter, whose callbacks close the loading dialog.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.AddressEty;
import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.interfaces.view.IShowingCompileView;
import com.hn.travelyunnan.presenter.ShowingCompilePresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.imageview.DeletableImageView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.viewgroup.FlowLayout;

import java.io.File;
import java.util.ArrayList;

public class ShowingCompileActivity extends BaseActivity<ShowingCompilePresenter>
        implements IShowingCompileView, View.OnClickListener {
    private EditText mContentEt;
    private FlowLayout mGalleryGrid;
    private TextView mLocationTv;
    private View mRouteRow;
    private ImageView mRouteCoverIv;
    private TextView mRouteTitleTv;
    /**
     * Sent as the route id on submit. It stays "0" unless the intent's action is 2, which replaces
     * it with the route_id extra.
     */
    private String route_id = "0";
    private String route_cover, route_title;
    private LoadingDialog mLoadingDialog;
    /**
     * Stays null until a 10003 result arrives, and is passed to the presenter as is, so a post
     * without a picked location submits null.
     */
    private AddressEty addressEty;
    /**
     * Launch mode read from the intent: 0 for one camera capture, 1 for media picked beforehand, 2
     * for a post tied to a route. Any other value loads nothing and leaves the route row
     * untouched.
     */
    private int action;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_showing_compile, -1, BaseActivity.Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected ShowingCompilePresenter initializePresenter() {
        return new ShowingCompilePresenter(this);
    }

    @Override
    protected void initializeView() {
        mContentEt = findViewById(R.id.mShowingCompileContentEt);
        mGalleryGrid = findViewById(R.id.mShowingCompileGallery);
        // The grid starts with one add button. updateGallery casts the last child, so this child
        // must exist before any media is loaded.
        mGalleryGrid.addView(createPictureView());
        mLocationTv = findViewById(R.id.mShowingCompileLocationTv);
        mLocationTv.setOnClickListener(this);
        mRouteRow = findViewById(R.id.mShowingCompileRouteRow);
        mRouteCoverIv = findViewById(R.id.mShowingCompileRouteCoverIv);
        mRouteTitleTv = findViewById(R.id.mShowingCompileRouteTitleTV);
        findViewById(R.id.mToolbarBackBtn).setOnClickListener(this);
        findViewById(R.id.mToolbarMenuBtn).setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initializeData() {
        action = getIntent().getIntExtra("action", 0);
        switch (action) {
            case 0:
                // A missing camera_action counts as 1, so the file is treated as an image; any
                // other value makes it a video.
                int type = getIntent().getIntExtra("camera_action", 1);
                String filePath = getIntent().getStringExtra("file_path");

                MediaEty ety;
                if (type == 1)
                    ety = new MediaEty(MediaEty.Type.IMAGE, filePath, 0, 15 * 1000);
                else
                    ety = new MediaEty(MediaEty.Type.VIDEO, filePath, 0, 15 * 1000);
                updateGallery(ety);
                // Only action 2 carries a route, so both media modes hide the route row.
                mRouteRow.setVisibility(View.GONE);
                break;

            case 1:
                int fileType = getIntent().getIntExtra("file_type", 1);
                if (fileType == 1) {
                    // The images extra must be a serialized ArrayList of MediaEty. Each entry goes
                    // through updateGallery, which stops filling once nine filled images occupy
                    // the grid.
                    ArrayList<MediaEty> images = (ArrayList<MediaEty>) getIntent().getSerializableExtra("images");
                    for (MediaEty imageEty : images)
                        updateGallery(imageEty);
                } else {
                    MediaEty video = (MediaEty) getIntent().getSerializableExtra("video");
                    updateGallery(video);
                }
                mRouteRow.setVisibility(View.GONE);
                break;

            case 2:
                // The gallery keeps only its add button here, and the route row shows the route's
                // cover and title. route_id is what ties the post to the route on submit.
                route_id = getIntent().getStringExtra("route_id");
                route_cover = getIntent().getStringExtra("route_cover");
                route_title = getIntent().getStringExtra("route_title");

                Glide.with(this)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.mipmap.pic_placeholder))
                        .load(route_cover)
                        .into(mRouteCoverIv);
                mRouteTitleTv.setText(route_title);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked content is told apart by the result code of the returning screen
        switch (resultCode) {
            // A 10003 result carries an AddressEty under the address key. It sets both the shown
            // name and the address sent on submit. Any result code not listed, such as a cancel,
            // changes nothing.
            case 10003:
                addressEty = (AddressEty) data.getSerializableExtra("address");
                mLocationTv.setText(addressEty.getAddressName());
                break;

            // Picked images or a video pass through the same gallery rules as the launch intent's
            // media.
            case 10005:
                insertImages(data);
                break;

            case 10006:
                insertVideo(data);
                break;
        }
    }

    private void insertVideo(Intent data) {
        MediaEty ety = (MediaEty) data.getSerializableExtra("video");
        updateGallery(ety);
    }

    private void insertImages(Intent data) {
        ArrayList<MediaEty> images = (ArrayList<MediaEty>) data.getSerializableExtra("images");
        for (MediaEty imageEty : images)
            updateGallery(imageEty);
    }

    /**
     * Fills the trailing add button with the media rather than adding a new view. A new add button
     * is appended only for images and only while under nine children, so a video leaves no add
     * button. When the last child is already filled, nothing happens; a video is refused once
     * images are in, as a post has pictures or one video.
     */
    private void updateGallery(MediaEty ety) {
        if (mGalleryGrid.getChildCount() > 9)
            return;
        if (ety.type == MediaEty.Type.VIDEO && mGalleryGrid.getChildCount() > 1) {
            Toast.makeText(getApplicationContext(), "图片和视频不能同时发布", Toast.LENGTH_SHORT).show();
            return;
        }

        // The target is always the last child: a new picture fills the trailing add button in
        // place. A filled last child means the grid holds nine images or a single video.
        DeletableImageView deletableImageView = (DeletableImageView) mGalleryGrid.getChildAt(mGalleryGrid.getChildCount() - 1);
        if (!deletableImageView.isDeletable()) {
            deletableImageView = (DeletableImageView) mGalleryGrid.getChildAt(mGalleryGrid.getChildCount() - 1);
            deletableImageView.setShowDeleteBtn(true);
            // Clearing the click listener stops a filled tile from opening the picker again.
            deletableImageView.setOnClickListener(null);
            // Glide keeps no disk cache copy of these local files.
            Glide.with(this)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .load(new File(ety.path))
                    .into(deletableImageView.getImageView());
            // Submit reads this tag back to build the upload files, so every filled child must
            // carry its MediaEty.
            deletableImageView.setTag(ety);

            // Example: the eighth image fills the eighth child, count 8, so a ninth add button is
            // appended. The ninth image fills that child, count 9, and none is added.
            if (mGalleryGrid.getChildCount() < 9 && ety.type == MediaEty.Type.IMAGE)
                mGalleryGrid.addView(createPictureView());
        }
    }

    private DeletableImageView createPictureView() {
        DeletableImageView view = new DeletableImageView(this);
        view.setImageResource(R.mipmap.ic_pic_add);
        view.setShowDeleteBtn(false);
        // Only an unfilled tile keeps this listener. Its picker result comes back through
        // onActivityResult.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PictureSelectActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        view.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before removing, an add button is appended when none would otherwise remain:
                // with nine filled images, or with one filled tile such as a video. Example: with
                // nine images, deleting one takes the count from 9 to 10 and back to 9, leaving
                // eight images and an add button.
                if ((mGalleryGrid.getChildCount() == 9 && ((DeletableImageView) mGalleryGrid.getChildAt(mGalleryGrid.getChildCount() - 1)).isDeletable()) ||
                        (mGalleryGrid.getChildCount() == 1 && ((DeletableImageView) mGalleryGrid.getChildAt(0)).isDeletable()))
                    mGalleryGrid.addView(createPictureView());
                mGalleryGrid.removeView(v);
            }
        });

        // Tiles are square and three fit a row. Example: a 1080-wide screen with 30 padding on
        // each side gives (1080 - 60) / 3 = 340.
        int length = (ScreenUtils.getScreenWidth(getApplicationContext()) - mGalleryGrid.getPaddingLeft() - mGalleryGrid.getPaddingRight()) / 3;
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(length, length));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mToolbarBackBtn:
                finish();
                break;

            case R.id.mToolbarMenuBtn:
                String content = mContentEt.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getApplicationContext(), "请输入文字", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is shown before the files are gathered. Only the presenter's success
                // or failure callback dismisses it.
                mLoadingDialog.show();
                File[] images = null;
                File video = null;
                // A single child is either a lone add button, giving no media, or one filled tile
                // sent as one image or as the video, by its type.
                if (mGalleryGrid.getChildCount() == 1) {
                    DeletableImageView deletableImageView = (DeletableImageView) mGalleryGrid.getChildAt(0);
                    if (deletableImageView.isDeletable()) {
                        MediaEty ety = (MediaEty) deletableImageView.getTag();
                        if (ety.type == MediaEty.Type.IMAGE)
                            images = new File[]{new File(ety.path)};
                        else
                            video = new File(ety.path);
                    }
                } else {
                    // A trailing add button is not counted as an image
                    images = new File[mGalleryGrid.getChildCount() - 1 +
                            (((DeletableImageView)mGalleryGrid.getChildAt(mGalleryGrid.getChildCount() - 1)).isDeletable() ? 1 : 0)];
                    // Example: two images plus an add button give 3 - 1 + 0 = 2 slots, filled at
                    // indexes 0 and 1. Nine filled images give 9 - 1 + 1 = 9.
                    for (int i = 0; i < mGalleryGrid.getChildCount(); i++) {
                        if (((DeletableImageView) mGalleryGrid.getChildAt(i)).isDeletable()) {
                            MediaEty ety = (MediaEty) mGalleryGrid.getChildAt(i).getTag();
                            // Indexed by child position, so this relies on every filled child
                            // coming before the add button. A video never shares the grid.
                            images[i] = new File(ety.path);
                        }
                    }
                }
                // images and video are never both set, and both stay null when the grid holds only
                // the add button.
                mPresenter.submit(route_id, images, video, content, addressEty);
                break;

            case R.id.mShowingCompileLocationTv:
                // Shares request code 1 with the picture picker.
                Intent intent = new Intent(this, MapLocationActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onSubmitSuccess() {
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSubmitFailed(com.hn.travelyunnan.interfaces.listener.Error error) {
        // The screen stays open with its text and media in place, so the post can be sent again.
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }
}
