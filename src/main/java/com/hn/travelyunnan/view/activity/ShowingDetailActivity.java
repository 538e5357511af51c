/*
 * Shows one post, fetched by the id extra through the presenter, and sends taps on it to related
 * screens. The root stays hidden and a loading dialog shows until onDataGetSuccess stores the post
 * in data and fills every view; a failed fetch closes the screen. The cover area shows an album's
 * first image with a count, a video's cover with a play button, or nothing. It sets action so a
 * cover tap opens the gallery or the player. Likes go through the presenter and come back through
 * onLikeSuccess, which keeps isLike in step. A bottom sheet offers sharing and reporting.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.interfaces.view.IShowingDetailView;
import com.hn.travelyunnan.presenter.ShowingDetailPresenter;
import com.hn.travelyunnan.widget.optiondialog.BottomDialog;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.textview.TagView;

public class ShowingDetailActivity extends BaseActivity<ShowingDetailPresenter> implements View.OnClickListener, IShowingDetailView {
    View mRoot;
    LoadingDialog mLoadingDialog;
    ImageView mUserAvatarIv;
    TextView mUserNameTv;
    ImageView mReportBtn;
    TagView mUserGenderTv;
    ImageView mRouteCoverIv;
    TextView mRouteTitleTv;
    TextView mAddressTv;
    TextView mShowingContentTv;
    TextView mCreateTimeTv;
    TextView mLikeCountTv;
    TextView mCommentCountTv;
    ImageView mShowingCoverIv;
    TextView mGalleryIndicatorTv;
    ImageView mVideoPlayBtn;
    /**
     * Null until the fetch succeeds. Every click handler reads it, and the hidden root keeps them
     * from firing earlier.
     */
    ShowingEty data;
    /**
     * 0 when the post has an album, 1 when it has a video. It keeps its old value when there is
     * neither, and the cover is then hidden.
     */
    int action;
    /**
     * Starts false, so the first tap on the like count asks to like. onLikeSuccess updates it from
     * the returned state.
     */
    boolean isLike;
    View mRouteRow;
    /**
     * Created on the first report tap and reused afterwards.
     */
    BottomDialog shareDialog;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_showing_detail, R.string.title_showing_detail, BaseActivity.Mode.MODE_BACK);
    }

    @Override
    protected ShowingDetailPresenter initializePresenter() {
        return new ShowingDetailPresenter(this);
    }

    @Override
    protected void initializeView() {
        mRoot = findViewById(R.id.mRootContainer);
        mRoot.setVisibility(View.GONE);
        mLoadingDialog = new LoadingDialog(this);
        mUserAvatarIv = findViewById(R.id.mItemUserAvatarIv);
        mUserAvatarIv.setOnClickListener(this);
        mRouteCoverIv = findViewById(R.id.mItemRouteCoverIv);
        mUserNameTv = findViewById(R.id.mItemUserNameTv);
        mUserGenderTv = findViewById(R.id.mItemUserGenderTv);
        mRouteTitleTv = findViewById(R.id.mItemRouteTitleTv);
        mAddressTv = findViewById(R.id.mItemShowingAddressTv);
        mShowingContentTv = findViewById(R.id.mItemShowingContentTv);
        mCreateTimeTv = findViewById(R.id.mItemShowingCreateTimeTv);
        mLikeCountTv = findViewById(R.id.mItemShowingLikeCountTv);
        mLikeCountTv.setOnClickListener(this);
        mCommentCountTv = findViewById(R.id.mItemShowingCommentCountTv);
        mCommentCountTv.setOnClickListener(this);
        mShowingCoverIv = findViewById(R.id.mItemShowingCoverIv);
        mShowingCoverIv.setOnClickListener(this);
        mGalleryIndicatorTv = findViewById(R.id.mItemShowingGalleryIndicatorTv);
        mRouteRow = findViewById(R.id.mItemRouteInfoRow);
        mRouteRow.setOnClickListener(this);
        mReportBtn = findViewById(R.id.mItemUserReportBtn);
        mReportBtn.setOnClickListener(this);
        mVideoPlayBtn = findViewById(R.id.mItemVideoPlayBtn);
    }

    @Override
    protected void initializeData() {
        mLoadingDialog.show();
        // The result arrives in onDataGetSuccess or onDataGetFailed.
        mPresenter.getData(getIntent().getStringExtra("id"));
    }

    @Override
    public void onDataGetSuccess(final ShowingEty data) {
        this.data = data;
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.mipmap.pic_user_default_photo))
                .load(data.getAuthor_avatar())
                .into(mUserAvatarIv);
        mUserNameTv.setText(data.getAuthor_name());
        mUserGenderTv.setText(data.getAuthor_age());
        // An author_sex equal to 男 picks the first tag colour; any other value picks the second.
        mUserGenderTv.setColor(data.getAuthor_sex().equals("男") ? 0xFF9CC9FF : 0xFFFFC9C9);

        // The route row shows only for a route with a non-empty id, since tapping it opens
        // RouteDetailActivity with that id.
        if (data.getRoute() == null || TextUtils.isEmpty(data.getRoute().getId()))
            mRouteRow.setVisibility(View.GONE);
        else {
            mRouteRow.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                    .load(data.getRoute().getCover())
                    .into(mRouteCoverIv);
            mRouteTitleTv.setText(data.getRoute().getTitle());
        }
        // All three cover views are made visible first, so each branch only has to hide what does
        // not apply.
        mGalleryIndicatorTv.setVisibility(View.VISIBLE);
        mVideoPlayBtn.setVisibility(View.VISIBLE);
        mShowingCoverIv.setVisibility(View.VISIBLE);
        // An album wins over a video when both are present. Example: a four-image album shows 4 in
        // the indicator and loads the first image's URL as the cover.
        if (data.getAlbum() != null && data.getAlbum().length > 0) {
            action = 0;
            mGalleryIndicatorTv.setVisibility(View.VISIBLE);
            mGalleryIndicatorTv.setText(String.valueOf(data.getAlbum().length));
            mVideoPlayBtn.setVisibility(View.GONE);
            Glide.with(this)
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                    .load(data.getAlbum()[0].getUrl())
                    .into(mShowingCoverIv);
        } else if (data.getVideo() != null && !TextUtils.isEmpty(data.getVideo().getId())) {
            action = 1;
            mGalleryIndicatorTv.setVisibility(View.GONE);
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                    .load(data.getVideo().getCover())
                    .into(mShowingCoverIv);
        } else {
            mGalleryIndicatorTv.setVisibility(View.GONE);
            mVideoPlayBtn.setVisibility(View.GONE);
            mShowingCoverIv.setVisibility(View.GONE);
        }
        mAddressTv.setText(data.getAddress());
        mShowingContentTv.setText(data.getText());
        mLikeCountTv.setText(String.valueOf(data.getFavour_count()));
        mCommentCountTv.setText(String.valueOf(data.getComment_count()));

        // The root becomes visible only after every field is set.
        mRoot.setVisibility(View.VISIBLE);
        mLoadingDialog.dismiss();
    }

    @Override
    public void onDataGetFailed(com.hn.travelyunnan.interfaces.listener.Error error) {
        // A failed fetch leaves nothing to show, so the screen closes without a message.
        mLoadingDialog.dismiss();
        finish();
    }

    @Override
    public void onLikeSuccess(int likeState) {
        // Both branches work out the shown count from the count loaded with the post, not from the
        // current text. Example: loaded 5, a like shows 6, a cancel shows 5.
        int like = data.getFavour_count();
        // likeState 0 means the like took effect, matching the 0 that onClick sends when isLike is
        // false. Any other value is treated as a cancel.
        if (likeState == 0) {
            Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_SHORT).show();
            mLikeCountTv.setText(String.valueOf(like + 1));
            Drawable leftDrawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_showing_like_selected);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first; without that the icon has no size to draw in.
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
            mLikeCountTv.setCompoundDrawables(leftDrawable, null, null, null);

            isLike = true;
        } else {
            Toast.makeText(getApplicationContext(), "已取消点赞", Toast.LENGTH_SHORT).show();
            mLikeCountTv.setText(String.valueOf(like));
            Drawable leftDrawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_showing_like_unselected);
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
            mLikeCountTv.setCompoundDrawables(leftDrawable, null, null, null);

            isLike = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mItemUserReportBtn:
                showPopWindow();
                break;

            case R.id.mItemUserAvatarIv:
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("id", data.getAuthor_id());
                startActivity(intent);
                break;

            case R.id.mItemShowingCoverIv:
                // action picks the target: 0 sends every album URL, in album order, to the
                // gallery. Any other value opens the player with the video's cover and URL.
                if (action == 0) {
                    Intent intentGallery = new Intent(this, GalleryActivity.class);
                    String[] images = new String[data.getAlbum().length];
                    for (int i = 0; i < data.getAlbum().length; i++)
                        images[i] = data.getAlbum()[i].getUrl();
                    intentGallery.putExtra("images", images);
                    startActivity(intentGallery);
                } else {
                    Intent intentVideo = new Intent(this, VideoPlayerActivity.class);
                    intentVideo.putExtra("cover", data.getVideo().getCover());
                    intentVideo.putExtra("url", data.getVideo().getUrl());
                    startActivity(intentVideo);
                }
                break;

            case R.id.mItemShowingLikeCountTv:
                // Only a logged-in user can like; anyone else is sent to the login screen instead.
                if (AppStatusTracker.getInstance().isLogin()) {
                    // Sends 1 to cancel an existing like and 0 to add one, based on the local
                    // isLike.
                    if (isLike)
                        mPresenter.like(data.getId(), 1);
                    else
                        mPresenter.like(data.getId(), 0);
                } else {
                    startActivity(new Intent(this, UserLoginActivity.class));
                }
                break;

            case R.id.mItemShowingCommentCountTv:
                Intent intentComment = new Intent(this, ShowingCommentListActivity.class);
                intentComment.putExtra("id", data.getId());
                startActivity(intentComment);
                break;

            case R.id.mItemRouteInfoRow:
                Intent intentRoute = new Intent(this, RouteDetailActivity.class);
                // Reachable only while the route row is visible, which needs a route with a
                // non-empty id.
                intentRoute.putExtra("id", data.getRoute().getId());
                startActivity(intentRoute);
                break;

        }
    }

    private void showPopWindow() {
        // The sheet and its view are built once; later taps just show it again.
        if (shareDialog == null) {
            shareDialog = new BottomDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.content_dialog_share_showing_list, null);
            view.findViewById(R.id.mShareQQBtn).setOnClickListener(mShareClickListener);
            view.findViewById(R.id.mShareWechatFriendsBtn).setOnClickListener(mShareClickListener);
            view.findViewById(R.id.mShareWechatTimelineBtn).setOnClickListener(mShareClickListener);
            view.findViewById(R.id.mShareSinaBtn).setOnClickListener(mShareClickListener);
            view.findViewById(R.id.mShareReportBtn).setOnClickListener(mShareClickListener);
            shareDialog.setContentView(view);
        }
        shareDialog.show();
    }

    /**
     * Shared by all five sheet buttons. Only the report button has an action, and any tap closes
     * the sheet.
     */
    View.OnClickListener mShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mShareReportBtn:
                    // Reporting needs a login. The report screen gets the author's id, not the
                    // post's.
                    if (AppStatusTracker.getInstance().isLogin()) {
                        Intent intent = new Intent(getApplicationContext(), ReportListActivity.class);
                        intent.putExtra("id", data.getAuthor_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
            shareDialog.dismiss();
        }
    };
}
