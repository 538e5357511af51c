/*
 * Shows one travel route in detail: a cover under a toolbar that fades in on scroll, a header with
 * trip facts and a route map, a block per stop with rich text and sellers, the author, and the
 * first comments with replies. initializeData asks the presenter for the route by the intent's
 * "id". onRouteDataGetSuccess builds every block into mContainer in order and reveals the bottom
 * bar. Later presenter callbacks update counters and views in place. The comment and reply holders
 * set currentCommentHolder and currentReplayItem before each request so those callbacks know which
 * rows to change.
 */
package com.hn.travelyunnan.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.AuthorEty;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.entity.CommentEty.Replay;
import com.hn.travelyunnan.entity.RouteDetailEty;
import com.hn.travelyunnan.entity.StoreEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IRouteDetailView;
import com.hn.travelyunnan.presenter.RouteDetailPresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.optiondialog.BottomDialog;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;
import com.hn.travelyunnan.widget.viewgroup.MyScrollView;
import com.hn.travelyunnan.widget.xrichtext.RichTextView;
import com.hn.travelyunnan.widget.xrichtext.StringUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @Description 游记详情
 */
public class RouteDetailActivity extends BaseMapActivity<RouteDetailPresenter> implements IRouteDetailView, View.OnClickListener {

    /**
     * Scroll distance in pixels over which the toolbar background goes from transparent to opaque;
     * set to 160dp in initializeView, and 0 until then.
     */
    private float fadeDistance = 0;
    private MyScrollView mScrollView;
    private ImageView mCoverIv;
    private RelativeLayout mToolbarContainer;
    private ImageView mToolbarBgIv;
    private LinearLayout mBottomNavLayout, mContainer;
    private TextView mLikeTv, mCommentTv, mCollectTv;
    private ImageView mLikeBtn, mCommentBtn, mCollectBtn;
    private BottomDialog mBottomDialog;
    private LoadingDialog mLoadingDialog;
    /**
     * The user's own like and collect state as last confirmed; sent to the presenter with each
     * request and flipped only in the success callbacks.
     */
    private boolean isLike, isCollect;
    /**
     * Bottom-bar counters, seeded from the loaded route and moved by one in each success callback.
     * firstCommentPosition counts the views added to mContainer ahead of the comment list and is
     * the index passed to addView for comments.
     */
    private int collectCount, commentCount, likeCount, firstCommentPosition;
    /**
     * Rebuilt on every showCommentEditText call, so the success callbacks dismiss only the most
     * recent input dialog.
     */
    private Dialog commentEditTextDialog;
    /**
     * Comment row that the next reply or comment delete applies to; set by the holders and read in
     * onReplaySuccess, onDeleteCommentSuccess and onDeleteReplaySuccess.
     */
    private CommentViewHolder currentCommentHolder;
    /**
     * Reply row to remove in onDeleteReplaySuccess; set once a reply delete is confirmed.
     */
    private View currentReplayItem;
    private RouteDetailEty.RouteNode[] nodeList;
    /**
     * Null until onRouteDataGetSuccess; many click handlers read it, which is why the bottom bar
     * stays hidden until the route loads.
     */
    private RouteDetailEty data;

    @Override
    protected void setUpStatusBarColor() {
        // Lets the layout draw under a transparent status bar so the cover reaches the top of the
        // screen; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
        // effect.
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void setUpContentView() {
        // A single share item; onMenuClick opens the share sheet without checking which item was
        // tapped.
        ToolbarMenu[] menus = new ToolbarMenu[]{new ToolbarMenu(1, -1, "分享", ContextCompat.getColor(this, R.color.colorAccent))};
        setContentView(R.layout.activity_roue_detail, R.string.empty, menus, BaseActivity.Mode.MODE_NO_TOOLBAR);
        // 标题栏悬浮在封面上：它在布局的 mToolbarContainer 里，而不在 activity_base 的顶部
        setUpToolbar(R.string.empty, menus, BaseActivity.Mode.MODE_BACK);
    }

    @Override
    protected RouteDetailPresenter initializePresenter() {
        return new RouteDetailPresenter(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initializeView() {
        mLoadingDialog = new LoadingDialog(this);

        //游记封面
        mCoverIv = findViewById(R.id.mRouteCoverIv);

        //悬浮Toolbar
        mToolbarContainer = findViewById(R.id.mToolbarContainer);
        // The floating container covers both the status bar and the toolbar, since content is
        // drawn under the status bar. Example: a 24px status bar plus a 56px action bar gives an
        // 80px container.
        int statusHeight = ScreenUtils.getStatusHeight(getApplicationContext());
        int[] actionBarSizeAttr = new int[]{android.R.attr.actionBarSize};
        // Reads the theme's actionBarSize, falling back to 0 if the theme lacks it; the TypedArray
        // must be recycled after use.
        TypedArray array = getTheme().obtainStyledAttributes(actionBarSizeAttr);
        int actionBarHeight = array.getDimensionPixelSize(0, 0);
        array.recycle();
        mToolbarContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                statusHeight + actionBarHeight));
        mToolbarBgIv = findViewById(R.id.mToolbarBgIv);
        // The toolbar starts fully transparent over the cover and is faded in by the scroll
        // listener below.
        mToolbarBgIv.setAlpha(0f);
        mToolbar.setBackgroundResource(R.color.transparent);

        mContainer = findViewById(R.id.mContainer);

        //游记内容
        mScrollView = findViewById(R.id.mScrollView);
        // Converted to pixels once here so the scroll callback compares and divides by a pixel
        // value.
        fadeDistance = ScreenUtils.dp2px(getApplicationContext(), 160);
        mScrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // The alpha ratio grows linearly up to fadeDistance. For example, with fadeDistance
                // of 480px, a value of 240 gives an alpha of 0.5. Past fadeDistance the background
                // stays opaque and the title is shown.
                float value = t - oldl;
                if (value <= fadeDistance) {
                    mToolbarBgIv.setAlpha(value / fadeDistance);
                    mToolbar.setTitle("");
                } else {
                    mToolbarBgIv.setAlpha(1f);
                    // The title appears only once the background is fully opaque, so it never sits
                    // over the bare cover.
                    mToolbar.setTitle(data.getRouteDict().getTitle());
                }
            }
        });

        //底部操作栏
        mBottomNavLayout = findViewById(R.id.mBottomNavLayout);
        // Hidden until the route loads, because the like, comment and collect handlers read data.
        mBottomNavLayout.setVisibility(View.GONE);
        mLikeTv = findViewById(R.id.mRouteLikeTv);
        mLikeBtn = findViewById(R.id.mRouteLikeBtn);
        mLikeBtn.setOnClickListener(this);
        mCommentTv = findViewById(R.id.mRouteCommentTv);
        mCommentBtn = findViewById(R.id.mRouteCommentBtn);
        mCommentBtn.setOnClickListener(this);
        mCollectTv = findViewById(R.id.mRouteCollectTv);
        mCollectBtn = findViewById(R.id.mRouteCollectBtn);
        mCollectBtn.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // The loading dialog stays up until onRouteDataGetSuccess or onRouteDataGetFailed
        // dismisses it.
        String id = getIntent().getStringExtra("id");
        mLoadingDialog.show();
        mPresenter.getData(id);
    }

    /**
     * 点击分享
     */
    @Override
    public void onMenuClick(MyToolbar.MenuView menuView, ToolbarMenu menu) {
        // The share sheet is inflated on first tap and reused; every button in it goes to
        // mShareClickListener.
        if (mBottomDialog == null) {
            mBottomDialog = new BottomDialog(this);
            View shareContentView = getLayoutInflater().inflate(R.layout.content_dialog_share_route_detail, null);

            shareContentView.findViewById(R.id.mShareShowingBtn).setOnClickListener(mShareClickListener);
            shareContentView.findViewById(R.id.mShareQQBtn).setOnClickListener(mShareClickListener);
            shareContentView.findViewById(R.id.mShareWechatFriendsBtn).setOnClickListener(mShareClickListener);
            shareContentView.findViewById(R.id.mShareWechatTimelineBtn).setOnClickListener(mShareClickListener);
            shareContentView.findViewById(R.id.mShareSinaBtn).setOnClickListener(mShareClickListener);
            shareContentView.findViewById(R.id.mShareCancelBtn).setOnClickListener(mShareClickListener);

            mBottomDialog.setContentView(shareContentView);
        }
        mBottomDialog.show();
    }

    /**
     * 游记详情拉取成功
     *
     * @param data
     */
    @Override
    public void onRouteDataGetSuccess(RouteDetailEty data) {
        // Keeps the route for click handlers and the node array for the map screen, and seeds the
        // three counters the success callbacks later adjust.
        this.data = data;
        nodeList = data.getRoute_node_array();
        collectCount = data.getRouteDict().getCollect_count();
        commentCount = data.getRouteDict().getComment_count();
        likeCount = data.getRouteDict().getFavour_count();

        //游记封面
        Glide.with(getApplicationContext())
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                .load(data.getRouteDict().getCover())
                .into(mCoverIv);

        //游记轨迹信息
        HeaderViewHolder headerViewHolder =
                new HeaderViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_detail_header, null));
        // Each block added below bumps firstCommentPosition. Example: header, 3 stops, an author
        // and the comment title give 6, so loaded comments go in at 6, 7, 8 and a new one from
        // onCommentSuccess also at 6, ahead of them.
        headerViewHolder.onBindViewHolder(data.getRouteDict());
        mContainer.addView(headerViewHolder.itemView);
        firstCommentPosition++;

        //站点信息
        for (int i = 0; i < data.getRoute_node_array().length; i++) {
            // One section per route node; SectionViewHolder labels index 0 as the departure point.
            SectionViewHolder sectionViewHolder =
                    new SectionViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_section, null));
            sectionViewHolder.onBindViewHolder(i, data.getRoute_node_array()[i]);
            mContainer.addView(sectionViewHolder.itemView);
            firstCommentPosition++;
        }

        //作者信息
        if (!TextUtils.isEmpty(data.getAuthorDict().getId())) {
            // The author block is skipped when the author id is empty, so it is counted in
            // firstCommentPosition only when present.
            AuthorViewHolder authorViewHolder =
                    new AuthorViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_detail_author, null));
            authorViewHolder.onBindViewHolder(data.getAuthorDict());
            mContainer.addView(authorViewHolder.itemView);
            firstCommentPosition++;
        }

        //评论列表
        TextView mTitleTv = new TextView(this);
        // The comment title is built in code and counts toward firstCommentPosition like the
        // inflated blocks.
        mTitleTv.setBackgroundResource(R.color.colorWhite);
        mTitleTv.getPaint().setFakeBoldText(true);
        int horizontalPadding = ScreenUtils.dp2px(getApplicationContext(), 10);
        int verticalPadding = ScreenUtils.dp2px(getApplicationContext(), 20);
        mTitleTv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        mTitleTv.setText("评论 " + data.getRouteDict().getComment_count());
        mContainer.addView(mTitleTv);
        firstCommentPosition++;

        if (data.getComment_array() != null && data.getComment_array().length > 0) {
            // Comments are inserted by explicit index in array order from firstCommentPosition;
            // the "view all" footer follows only when at least one comment exists.
            int i = 0;
            int position = firstCommentPosition;
            for (CommentEty commentEty : data.getComment_array()) {
                addCommentItem(commentEty, position + i);
                i++;
            }
            addFooter();
        } else {
            // With no comments this label is the last child; onCommentSuccess relies on that to
            // swap it for the footer.
            TextView mEmptyTv = new TextView(this);
            mEmptyTv.setText("暂无评论");
            mEmptyTv.setGravity(Gravity.CENTER);
            mEmptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            int height = ScreenUtils.dp2px(getApplicationContext(), 180);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mContainer.addView(mEmptyTv, params);
        }

        //底部操作栏
        mBottomNavLayout.setVisibility(View.VISIBLE);
        mLikeTv.setText(String.valueOf(data.getRouteDict().getFavour_count()));
        // Each button's selected state mirrors the user's own flag, while the counters show the
        // route's totals.
        isLike = data.getRouteDict().isIs_favour_by_my();
        mLikeBtn.setSelected(isLike);
        mCollectTv.setText(String.valueOf(data.getRouteDict().getCollect_count()));
        isCollect = data.getRouteDict().isIs_collect_by_my();
        mCollectBtn.setSelected(isCollect);
        mCommentTv.setText(String.valueOf(data.getRouteDict().getComment_count()));

        mLoadingDialog.dismiss();
    }

    /**
     * Binds the comment, which also binds its replies, and inserts it at the given child index
     * instead of appending.
     */
    private void addCommentItem(CommentEty comment, int position) {
        CommentViewHolder commentViewHolder =
                new CommentViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_comment, null));
        commentViewHolder.onBindViewHolder(comment);
        mContainer.addView(commentViewHolder.itemView, position);
    }

    /**
     * Appends a fixed-height link that opens the full comment list for this route by its id.
     */
    private void addFooter() {
        TextView mFooterTv = new TextView(this);
        mFooterTv.setText("查看所有评论");
        mFooterTv.setGravity(Gravity.CENTER);
        mFooterTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mFooterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RouteCommentListActivity.class);
                intent.putExtra("id", data.getRouteDict().getId());
                startActivity(intent);
            }
        });
        int height = ScreenUtils.dp2px(getApplicationContext(), 80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mContainer.addView(mFooterTv, params);
    }

    /**
     * 游记详情拉取失败
     *
     * @param error
     */
    @Override
    public void onRouteDataGetFailed(Error error) {
        // Nothing is built on failure, so the bottom bar stays hidden.
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 游记收藏成功
     */
    @Override
    public void onCollectSuccess() {
        // isCollect still holds the state before the request, so selection and count come from it
        // before it flips. Example: not collected with 5 collects gives a selected button, a count
        // of 6 and isCollect true; a second success shows 5 again.
        mCollectBtn.setSelected(!isCollect);
        mCollectTv.setText(String.valueOf(isCollect ? --collectCount : ++collectCount));
        isCollect = !isCollect;
    }

    /**
     * The author block's follow button is bound from the loaded route and sends no follow request,
     * so a follow answer changes nothing on this screen.
     */
    @Override
    public void onAttentionSuccess() {
    }

    @Override
    public void onLikeSuccess() {
        // Same order as onCollectSuccess: the old isLike picks decrement or increment, then the
        // flag flips.
        mLikeBtn.setSelected(!isLike);
        mLikeTv.setText(String.valueOf(isLike ? --likeCount : ++likeCount));
        isLike = !isLike;
    }

    @Override
    public void onOperateFailed(Error error) {
        // Flags and counters are left as they were, since only the success callbacks change them.
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareSuccess() {
        // Closes the loading dialog that the WeChat friends branch of mShareClickListener showed.
        mLoadingDialog.dismiss();
    }

    @Override
    public void onCommentSuccess(CommentEty comment) {
        mLoadingDialog.dismiss();
        // Dismisses the dialog from the latest showCommentEditText call.
        commentEditTextDialog.dismiss();
        mCommentTv.setText(String.valueOf(++commentCount));
        // The new comment goes in at firstCommentPosition, ahead of the loaded comments.
        addCommentItem(comment, firstCommentPosition);
        // data's comment array is not updated here, so for a route loaded without comments this
        // runs on every new comment: first it removes the empty-state label, later the footer, and
        // one footer is added back each time.
        if (data.getComment_array() == null || data.getComment_array().length == 0) {
            mContainer.removeViewAt(mContainer.getChildCount() - 1);
            addFooter();
        }
        Toast.makeText(getApplicationContext(), "评论发表成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReplaySuccess(Replay replay) {
        mLoadingDialog.dismiss();
        commentEditTextDialog.dismiss();
        // currentCommentHolder is set when the reply input was opened from a comment or one of its
        // replies, so the reply is appended under that comment.
        currentCommentHolder.addReplayItem(replay);
        Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteCommentSuccess() {
        mLoadingDialog.dismiss();
        // Removes this comment's whole row; firstCommentPosition stays valid because comments sit
        // after the counted views.
        mContainer.removeView(currentCommentHolder.itemView);
        mCommentTv.setText(String.valueOf(--commentCount));
        Toast.makeText(getApplicationContext(), "评论已删除", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteReplaySuccess() {
        mLoadingDialog.dismiss();
        // Removes the confirmed reply row and hides the reply container once it is empty, matching
        // how an unreplied comment is bound.
        currentCommentHolder.mRelayListContainer.removeView(currentReplayItem);
        if (currentCommentHolder.mRelayListContainer.getChildCount() == 0) {
            currentCommentHolder.mRelayListContainer.setVisibility(View.GONE);
        }
        Toast.makeText(getApplicationContext(), "回复已删除", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Like and collect send the route id with the current flag; logged-out users are sent to
        // the login screen instead.
        switch (v.getId()) {
            case R.id.mRouteLikeBtn:
                if (AppStatusTracker.getInstance().isLogin()) {
                    mPresenter.like(data.getRouteDict().getId(), isLike);
                } else {
                    startActivity(new Intent(this, UserLoginActivity.class));
                }
                break;
            case R.id.mRouteCommentBtn:
                // Type 1 posts a top-level comment on the route; the login check happens inside
                // showCommentEditText.
                showCommentEditText(1, null, null);
                break;
            case R.id.mRouteCollectBtn:
                if (AppStatusTracker.getInstance().isLogin()) {
                    mPresenter.collect(data.getRouteDict().getId(), isCollect);
                } else {
                    startActivity(new Intent(this, UserLoginActivity.class));
                }
                break;
        }
    }

    /**
     * type 1 posts a comment on the route; any other value posts a reply using comment_id and
     * to_id. Logged-out users get the login screen and no dialog.
     */
    private void showCommentEditText(int type, String comment_id, String to_id) {
        if (!AppStatusTracker.getInstance().isLogin()) {
            startActivity(new Intent(getApplicationContext(), UserLoginActivity.class));
            return;
        }
        View dialogView = getLayoutInflater().inflate(R.layout.content_comment_dialog, null);
        final EditText mCommentEditText = dialogView.findViewById(R.id.mCommentEditText);
        View mCommitBtn = dialogView.findViewById(R.id.mCommentSubmitBtn);
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mCommentEditText.getText().toString();
                // Only spaces are stripped for the empty check, so input of spaces alone is
                // rejected while tabs or line breaks count as content.
                if (TextUtils.isEmpty(content.replace(" ", ""))) {
                    Toast.makeText(getApplicationContext(), "你没有输入任何内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                mLoadingDialog.show();
                // type is read inside the listener, so it must stay effectively final.
                if (type == 1) {
                    mPresenter.comment(data.getRouteDict().getId(), content);
                } else {
                    mPresenter.replay(comment_id, to_id, content);
                }
            }
        });
        commentEditTextDialog = new Dialog(this, R.style.BottomDialog);
        commentEditTextDialog.setContentView(dialogView);
        // The window is pinned to the bottom at full screen width, with its height taken from the
        // content's measured size.
        Window window = commentEditTextDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height.
        dialogView.measure(0, 0);
        layoutParams.height = dialogView.getMeasuredHeight();
        window.setAttributes(layoutParams);

        commentEditTextDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Focus and the keyboard toggle wait until the dialog is showing, when the edit
                // text has a window to take input.
                mCommentEditText.setFocusable(true);
                mCommentEditText.setFocusableInTouchMode(true);
                mCommentEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        commentEditTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard on any dismissal, after a successful post or a cancel alike.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
            }
        });

        commentEditTextDialog.show();
    }

    private View.OnClickListener mShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the in-app, WeChat friends and WeChat timeline buttons have actions; the
            // others, including cancel, just close the sheet below.
            switch (v.getId()) {
                case R.id.mShareShowingBtn:
                    if (AppStatusTracker.getInstance().isLogin()) {
                        // action 2 and the route's id, cover and title are passed to the editor
                        // screen.
                        Intent intent = new Intent(getApplicationContext(), ShowingCompileActivity.class);
                        intent.putExtra("action", 2);
                        intent.putExtra("route_id", data.getRouteDict().getId());
                        intent.putExtra("route_cover", data.getRouteDict().getCover());
                        intent.putExtra("route_title", data.getRouteDict().getTitle());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getApplicationContext(), UserLoginActivity.class));
                    }
                    break;
                case R.id.mShareWechatFriendsBtn:
                    mLoadingDialog.show();
                    // The last argument picks the WeChat target: 1 for the friends button, 2 for
                    // the timeline button.
                    mPresenter.shareToWX(RouteDetailActivity.this, data, 1);
                    break;
                case R.id.mShareWechatTimelineBtn:
                    mPresenter.shareToWX(RouteDetailActivity.this, data, 2);
                    break;
            }
            // Runs for every button, so the sheet closes after any choice.
            mBottomDialog.dismiss();
        }
    };

    /**
     * Does nothing for an empty or null id, so a user without an id opens no profile.
     */
    private void viewUserDetail(String id) {
        if (!TextUtils.isEmpty(id)) {
            Intent intent = new Intent(getApplicationContext(), UserDetailActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    /**
     * Binds the trip facts and draws the route on an embedded map: points feed the markers and the
     * search endpoints, waysPoint the intermediate stops, and driveWaysPoints the polyline from
     * the search result.
     */
    private class HeaderViewHolder implements RouteSearch.OnRouteSearchListener, View.OnClickListener {

        ArrayList<LatLonPoint> waysPoint = new ArrayList<>();
        ArrayList<LatLng> points = new ArrayList<>();
        ArrayList<LatLng> driveWaysPoints = new ArrayList<>();

        ImageView mAvatarIv;
        TextView mTitleTv, mCreateDateTv, mReadCountTv, mSupportCountTv;

        TextView mRouteDateTv, mRouteCostTv, mRouteWayTv, mRoutePartnerTv, mRoutePassTv, mRouteTimeTv;

        View itemView;

        public HeaderViewHolder(View item) {
            itemView = item;

            mAvatarIv = item.findViewById(R.id.mItemAuthorAvatarIv);
            mAvatarIv.setOnClickListener(this);
            mTitleTv = item.findViewById(R.id.mRouteTitleTv);
            mCreateDateTv = item.findViewById(R.id.mRouteDateTv);
            mReadCountTv = item.findViewById(R.id.mRouteReadCountTv);
            mSupportCountTv = item.findViewById(R.id.mRouteSupportCountTv);

            mRouteDateTv = item.findViewById(R.id.mRouteInfoDateTv);
            mRouteCostTv = item.findViewById(R.id.mRouteInfoCostTv);
            mRouteWayTv = item.findViewById(R.id.mRouteInfoWayTv);
            mRoutePartnerTv = item.findViewById(R.id.mRouteInfoPartnerTv);
            mRoutePassTv = item.findViewById(R.id.mRouteInfoPassTv);
            mRouteTimeTv = item.findViewById(R.id.mRouteInfoTimeTv);

            item.findViewById(R.id.mItemViewMap).setOnClickListener(this);
            item.findViewById(R.id.mRouteMatchBtn).setOnClickListener(this);

            // The map view lives in this inflated header, so it is created with the activity's
            // saved state and resumed at once; mMapView and mAMap are inherited fields.
            mMapView = item.findViewById(R.id.mMapView);
            mMapView.onCreate(mSavedInstanceState);
            mAMap = mMapView.getMap();
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mMapView.onResume();
        }

        public void onBindViewHolder(RouteDetailEty.RouteDict data) {
            Glide.with(getApplicationContext())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                    .load(data.getAvatar()).into(mAvatarIv);
            mTitleTv.setText(data.getTitle());
            mCreateDateTv.setText(data.getCreate_date());
            mReadCountTv.setText(data.getView_count() + "浏览");

            // Only the first comma-separated part of the starting time is shown.
            mRouteDateTv.setText("出发日期：" + data.getStarting_time().split(",")[0]);
            mRouteCostTv.setText("人均消费：" + data.getAverage_price());
            mRouteWayTv.setText("出行方式：" + data.getTrip_mode());
            mRoutePartnerTv.setText("出行人数：" + data.getPlayer_count());
            mRoutePassTv.setText("途径城市：" + data.getMidway_city());
            mRouteTimeTv.setText("出行天数：" + data.getTravel_days());

            // Each route_path entry holds longitude then latitude, so index 1 feeds latitude.
            // First and last points are the search endpoints and stay out of waysPoint. Example: 4
            // points give waypoints from indices 1 and 2.
            for (int i = 0; i < data.getRoute_path().length; i++) {
                points.add(new LatLng(data.getRoute_path()[i][1], data.getRoute_path()[i][0]));
                if (i > 0 && i < data.getRoute_path().length - 1) {
                    waysPoint.add(new LatLonPoint(data.getRoute_path()[i][1], data.getRoute_path()[i][0]));
                }
            }
            // Centers on the first point, which requires route_path to be non-empty.
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(points.get(0)));
            setMark();

            calculateRoute();
        }

        /**
         * Requests a driving route from the first to the last point through the waypoints, with no
         * avoid areas or roads; the answer arrives asynchronously in onDriveRouteSearched.
         */
        private void calculateRoute() {
            RouteSearch routeSearch = new RouteSearch(getApplicationContext());
            routeSearch.setRouteSearchListener(this);

            LatLonPoint start = new LatLonPoint(points.get(0).latitude, points.get(0).longitude);
            LatLonPoint end = new LatLonPoint(points.get(points.size() - 1).latitude, points.get(points.size() - 1).longitude);
            RouteSearch.DriveRouteQuery query =
                    new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(start, end), 11, waysPoint, null, null);
            routeSearch.calculateDriveRouteAsyn(query);
        }

        private void addLine() {
            // A solid geodesic line, 20px wide, through every point of the driving path.
            PolylineOptions options = new PolylineOptions();
            options.setDottedLine(false);
            options.geodesic(true);
            options.color(Color.parseColor("#4cddf3")).width(20);
            options.addAll(driveWaysPoints);
            mAMap.addPolyline(options);
        }

        /**
         * One marker per route point, anchored at bottom-center so the pin's tip sits on the
         * coordinate.
         */
        private void setMark() {
            ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();
            for (LatLng latlng : points) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.draggable(false);
                markerOptions.position(latlng);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_home_location))).anchor(0.5f, 1.0f);
                markerOptionsList.add(markerOptions);
                mAMap.addMarker(markerOptions);
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult result, int errorCode) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            // no route to draw when the search failed
            if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                return;
            }
            // Only the first returned path is drawn; its steps' polylines are joined in order into
            // one point list.
            DrivePath drivePath = result.getPaths().get(0);
            for (DriveStep step : drivePath.getSteps()) {
                for (LatLonPoint latLonPoint : step.getPolyline()) {
                    driveWaysPoints.add(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                }
            }
            addLine();
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int errorCode) {

        }

        /**
         * data here is the activity's loaded route, so the avatar opens the route author's
         * profile.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mItemViewMap:
                    Intent intent = new Intent(getApplicationContext(), RouteMapActivity.class);
                    intent.putExtra("nodeList", nodeList);
                    startActivity(intent);
                    break;
                case R.id.mRouteMatchBtn:
                    new AlertDialog.Builder(RouteDetailActivity.this).setMessage("此功能暂未开放")
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                    break;
                case R.id.mItemAuthorAvatarIv:
                    viewUserDetail(data.getAuthorDict().getId());
                    break;
            }
        }
    }

    /**
     * Stop block: title, address, date, rich-text description and recommended sellers, each linked
     * to navigation.
     */
    private class SectionViewHolder implements View.OnClickListener {

        TextView mTitleTv, mLocationTv, mDateTv;
        RichTextView mRichTv;
        LinearLayout mStoreListContainer;

        View itemView;

        public SectionViewHolder(View item) {
            itemView = item;

            item.findViewById(R.id.mItemRouteSectionViewMapTv).setOnClickListener(this);
            mTitleTv = item.findViewById(R.id.mItemRouteSectionTitleTv);
            mLocationTv = item.findViewById(R.id.mItemRouteSectionLocationTv);
            mDateTv = item.findViewById(R.id.mItemRouteSectionDateTv);
            mRichTv = item.findViewById(R.id.mItemRouteSectionRichTv);
            mStoreListContainer = item.findViewById(R.id.mItemRouteSectionStoreListContainer);
        }

        public void onBindViewHolder(int i, final RouteDetailEty.RouteNode node) {
            // Position 0 is labelled the departure point; all others are places passed through.
            if (i == 0) {
                mTitleTv.setText("出发地");
            } else {
                mTitleTv.setText("途径地");
            }
            mLocationTv.setText(node.getAddress());
            mDateTv.setText(node.getCreate_date());
            // Posted so the rich text is built after the section is attached; removeAllViews keeps
            // a repeated bind from stacking content.
            mRichTv.post(new Runnable() {
                @Override
                public void run() {
                    mRichTv.removeAllViews();
                    showDataSync(node.getDescribe());
                }
            });

            if (node.getRelate_seller_array().length > 0) {
                for (final StoreEty data : node.getRelate_seller_array()) {
                    View view = createStoreItem(data);
                    mStoreListContainer.addView(view);
                }
            } else {
                // With no sellers a placeholder label takes their place.
                TextView mEmptyTv = new TextView(getApplicationContext());
                mEmptyTv.setText("暂无推荐商家");
                mEmptyTv.setPadding(50, 50, 0, 50);
                mStoreListContainer.addView(mEmptyTv);
            }
        }

        /**
         * Splits the HTML at image tags and emits the parts in order on an io thread, adding views
         * on the main thread. Parts with an img tag and src become image views; others become text
         * via Html.fromHtml, each appended at the last index. The map step returns parts
         * unchanged.
         */
        private void showDataSync(String html) {
            Observable.from(StringUtils.cutStringByImgTag(html)).map(new Func1<String, String>() {
                @Override
                public String call(String s) {
                    return s;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String text) {
                    if (text.contains("<img") && text.contains("src=")) {
                        String imagePath = StringUtils.getImgSrc(text);
                        mRichTv.addImageViewAtIndex(mRichTv.getLastIndex(), imagePath);
                    } else {
                        mRichTv.addTextViewAtIndex(mRichTv.getLastIndex(), Html.fromHtml(text));
                    }
                }
            });
        }

        /**
         * Its map button opens navigation with the seller's name, address and coordinates.
         */
        private View createStoreItem(final StoreEty store) {
            View mItemStoreView = getLayoutInflater().inflate(R.layout.list_item_route_detail_store, null);

            TextView mStoreNameTv = mItemStoreView.findViewById(R.id.mItemStoreNameTv);
            mStoreNameTv.setText(store.getName());
            TextView mStoreLocationTV = mItemStoreView.findViewById(R.id.mItemStoreLocationTv);
            mStoreLocationTV.setText(store.getAddress());

            View mViewMapBtn = mItemStoreView.findViewById(R.id.mItemStoreViewMapBtn);
            mViewMapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MapNavActivity.class);
                    intent.putExtra("name", store.getName());
                    intent.putExtra("address", store.getAddress());
                    intent.putExtra("lat", store.getLatitude());
                    intent.putExtra("lng", store.getLongitude());
                    startActivity(intent);
                }
            });

            return mItemStoreView;
        }

        @Override
        public void onClick(View v) {
            // Any stop's map link opens the map of the whole route with every node, not only this
            // stop.
            Intent intent = new Intent(getApplicationContext(), RouteMapActivity.class);
            intent.putExtra("nodeList", nodeList);
            startActivity(intent);
        }
    }

    /**
     * Author block; tapping anywhere on it opens the author's profile.
     */
    private class AuthorViewHolder implements View.OnClickListener {

        ImageView mAvatarIv;
        TextView mHintTv, mAuthorNameTv, mAuthorFansTv;
        Button mAttentionBtn;
        View itemView;
        private AuthorEty data;

        public AuthorViewHolder(View item) {
            itemView = item;

            mAvatarIv = item.findViewById(R.id.mItemRouteAuthorAvatarIv);
            mHintTv = item.findViewById(R.id.mItemRouteAuthorHintTv);
            mAuthorNameTv = item.findViewById(R.id.mItemRouteAuthorNameTv);
            mAuthorFansTv = item.findViewById(R.id.mItemRouteAuthorFansTv);
            mAttentionBtn = item.findViewById(R.id.mItemRouteAttentionBtn);

            item.setOnClickListener(this);
        }

        public void onBindViewHolder(final AuthorEty data) {
            // A null author leaves the layout's default content and data unset.
            if (data == null) {
                return;
            }
            this.data = data;
            Glide.with(getApplicationContext()).load(data.getAvatar()).into(mAvatarIv);
            mAuthorNameTv.setText(data.getNick_name());
            mAuthorFansTv.setText("粉丝：" + data.getFollowed_count());
            // Only the followed state changes the button text; otherwise the layout's own text
            // stays.
            if (data.isHas_my_following_you()) {
                mAttentionBtn.setText("已关注");
            }
            mHintTv.setText("本文著作权归@" + this.data.getNick_name() + " 所有，禁止私自任何形式转载，若需要转载，请联系作者");
        }

        @Override
        public void onClick(View v) {
            viewUserDetail(data.getId());
        }
    }

    /**
     * Comment row with its replies: own comments get a delete button, while tapping the text of
     * anyone else's comment opens a reply input.
     */
    private class CommentViewHolder implements View.OnClickListener {

        ImageView mAvatarIv;
        TextView mNameTv, mTimeTv, mDeleteBtn, mContentTv;
        LinearLayout mRelayListContainer;
        CommentEty data;

        View itemView;

        public CommentViewHolder(View item) {
            itemView = item;

            mAvatarIv = item.findViewById(R.id.mItemCommentUserAvatarIv);
            mAvatarIv.setOnClickListener(this);
            mNameTv = item.findViewById(R.id.mItemCommentUserNameTv);
            mTimeTv = item.findViewById(R.id.mItemCommentCreateTimeTv);
            mDeleteBtn = item.findViewById(R.id.mItemCommentDeleteBtn);
            mContentTv = item.findViewById(R.id.mItemCommentContentTv);
            mRelayListContainer = item.findViewById(R.id.mItemCommentReplayListContainer);
        }

        public void onBindViewHolder(final CommentEty data) {
            this.data = data;
            Glide.with(getApplicationContext()).load(data.getCommenter_avatar()).into(mAvatarIv);
            mNameTv.setText(data.getCommenter_name());
            mTimeTv.setText(data.getCreate_date());
            mContentTv.setText(data.getContent());

            // Replies are bound in array order; with none the container is hidden until
            // addReplayItem shows it.
            if (data.getReplay_array() != null && data.getReplay_array().length != 0) {
                for (CommentEty.Replay replay : data.getReplay_array()) {
                    addReplayItem(replay);
                }
            } else {
                mRelayListContainer.setVisibility(View.GONE);
            }

            // Ownership compares the commenter id with the logged-in user's id; on an own comment
            // the text gets no listener, so it can't be answered from here.
            if (AppStatusTracker.getInstance().isLogin() &&
                    data.getCommenter_id().equals(AppStatusTracker.getInstance().getUserId())) {
                mDeleteBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setOnClickListener(this);
            } else {
                mDeleteBtn.setVisibility(View.GONE);
                mContentTv.setOnClickListener(this);
            }
        }

        /**
         * Shows the container if hidden so a first reply appears under a comment that had none;
         * each reply row keeps this holder so its actions target this comment.
         */
        private void addReplayItem(CommentEty.Replay replay) {
            if (mRelayListContainer.getVisibility() == View.GONE) {
                mRelayListContainer.setVisibility(View.VISIBLE);
            }
            ReplayItemViewHolder replayItemViewHolder = new ReplayItemViewHolder(this,
                    getLayoutInflater().inflate(R.layout.list_item_comment_replay, null));
            replayItemViewHolder.onBind(data.getId(), replay);
            mRelayListContainer.addView(replayItemViewHolder.itemView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mItemCommentContentTv) {
                currentCommentHolder = this;
                // The reply is addressed with this comment's id and its to_id.
                showCommentEditText(2, data.getId(), data.getTo_id());
            } else if (v.getId() == R.id.mItemCommentDeleteBtn) {
                // Set before the confirmation, so onDeleteCommentSuccess removes this row's view
                // once the delete succeeds.
                currentCommentHolder = this;
                new AlertDialog.Builder(RouteDetailActivity.this).setMessage("是否要删除此条评论").setNegativeButton("否", null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mLoadingDialog.show();
                                mLoadingDialog.show();
                                mPresenter.deleteComment(data.getId());
                            }
                        }).create().show();
            } else if (v.getId() == R.id.mItemCommentUserAvatarIv) {
                viewUserDetail(data.getCommenter_id());
            }
        }
    }

    /**
     * Reply row inside a comment; it keeps the parent holder and comment id so answers and deletes
     * act on that comment's reply container.
     */
    private class ReplayItemViewHolder implements View.OnClickListener {

        TextView mTitleTv, mContentTv, mDeleteBtn;

        CommentViewHolder holder;
        String comment_id;
        Replay replay;
        View itemView;

        public ReplayItemViewHolder(CommentViewHolder holder, View item) {
            this.holder = holder;
            this.itemView = item;

            mTitleTv = item.findViewById(R.id.mItemCommentReplayTitleTv);
            mContentTv = item.findViewById(R.id.mItemCommentReplayContentTv);
            mDeleteBtn = item.findViewById(R.id.mItemCommentReplayDeleteBtn);
        }

        public void onBind(String comment_id, final Replay replay) {
            this.comment_id = comment_id;
            this.replay = replay;
            // The heading reads the sender, the reply word, then the recipient.
            mTitleTv.setText(replay.getFrom() + " 回复 " + replay.getTo());
            mContentTv.setText(replay.getContent());

            // Same owner rule as comments: a reply's author may delete it, others may answer it by
            // tapping its text.
            if (AppStatusTracker.getInstance().isLogin() &&
                    replay.getFrom_customer_id().equals(AppStatusTracker.getInstance().getUserId())) {
                mDeleteBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setOnClickListener(this);
            } else {
                mDeleteBtn.setVisibility(View.GONE);
                mContentTv.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mItemCommentReplayContentTv) {
                // The answer is addressed to the author of this reply, within the same parent
                // comment, and onReplaySuccess adds it under that comment.
                currentCommentHolder = holder;
                showCommentEditText(2, comment_id, replay.getFrom_customer_id());
            } else if (v.getId() == R.id.mItemCommentReplayDeleteBtn) {
                new AlertDialog.Builder(RouteDetailActivity.this)
                        .setMessage("是否要删除此条回复")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mLoadingDialog.show();
                                // Targets are set only after confirmation, so
                                // onDeleteReplaySuccess removes exactly this row from this
                                // comment's container.
                                currentCommentHolder = holder;
                                currentReplayItem = itemView;
                                mPresenter.deleteReplay(replay.getId());
                            }
                        }).create().show();
            }
        }
    }
}
