/*
 * Shows the comments on one route as a paged pull-to-refresh list, with each comment's replies
 * nested under it, and lets a signed-in user reply and delete their own comments or replies. The
 * route id comes from the "id" intent extra, and the presenter answers through
 * onDataListGetSuccess/Failed, onCommentSuccess, onDeleteCommentSuccess, onDeleteReplaySuccess and
 * onFailed. These callbacks carry no row reference, so the click handlers first store the target
 * in currentCommentHolder (and, for reply deletion, currentReplayItem and currentReplay), and the
 * callbacks edit mDataList and the row views through those fields. One LoadingDialog is shown for
 * the first load and for each reply or delete request, and the callbacks dismiss it.
 */
package com.hn.travelyunnan.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseListActivity;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IRouteCommentListView;
import com.hn.travelyunnan.presenter.RouteCommentListPresenter;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class RouteCommentListActivity extends BaseListActivity<CommentEty,RouteCommentListPresenter> implements IRouteCommentListView {
    /**
     * Next page to request, 1-based; reset to 1 on a full refresh and advanced by one after each
     * successful page.
     */
    private int pageIndex=1;
    /**
     * Page size sent with each request; a page shorter than this is taken as the last one.
     */
    private int pageSize=10;
    /**
     * Route id, read in initializeData and sent with every page request.
     */
    private String id;

    @Override
    protected void setUpTitle(int titleRes) {
        // The passed resource is ignored; the title is always the comment-list string.
        super.setUpTitle(R.string.title_comment_list);
    }

    @Override
    protected RouteCommentListPresenter initializePresenter() {
        return new RouteCommentListPresenter(this);
    }

    private LoadingDialog mLoadingDialog;
    @Override
    protected void initializeView() {
        super.initializeView();

        // initializeData shows this dialog, so it has to exist before that method runs.
        mLoadingDialog=new LoadingDialog(this);

    }

    @Override
    protected void initializeData() {
       // The id has to be set before onRefresh, which sends it to the presenter.
       id= getIntent().getStringExtra("id");

        onRefresh(1);

        mLoadingDialog.show();
    }


    @Override
    public void onRefresh(int mode) {
        // mode 1: pull down to refresh from the first page
        if(mode==1)
        {
            pageIndex = 1;
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.getCommentList(id,pageIndex,pageSize);
    }

    @Override
    public void onDataListGetSuccess(ArrayList list) {
        // The index moves on only after success, so a failed page is asked for again with the same
        // index.
        pageIndex++;
        mDataList.addAll(list);

        if(mDataList.size()==0)
        {
            // With no comments the count is 1, not 0, so that one row is left for the empty-view
            // holder.
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        else
        {
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }

        // With pageSize 10, a page of 7 comments turns load-more off. A full page of 10 leaves it
        // on, even if nothing more exists, and the next, shorter page turns it off.
        if(list.size()<pageSize)
            mRecycler.enableLoadMore(false);
        else
            mRecycler.enableLoadMore(true);

        mAdapter.notifyDataSetChanged();
        // Stops whichever indicator started this request, pull-down or load-more.
        mRecycler.onRefreshCompleted();


        // Pull-to-refresh and load-more do not show the dialog, so it is dismissed only when it is
        // showing.
        if(mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDataListGetFailed(Error e) {
        // The empty view is shown only when no comments are held; a failed load-more keeps the
        // rows already loaded.
        if(mDataList.size()==0)
        {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();

        if(mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Every row is a comment row; viewType is not used.
        return new CommentViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_comment,null));
    }

    /**
     * Reply input dialog, replaced each time showCommentEditText runs and dismissed in
     * onCommentSuccess.
     */
    private Dialog commentEditTextDialog;
    private String replayContent;
    /**
     * The caller must set currentCommentHolder first, because onCommentSuccess adds the new reply
     * to that row. Signed-out users are sent to the login screen and no dialog opens.
     */
    private void showCommentEditText(String comment_id,String to_id) {
        if(!AppStatusTracker.getInstance().isLogin())
        {
            startActivity(new Intent(getApplicationContext(),UserLoginActivity.class));
            return;
        }



        View view=getLayoutInflater().inflate(R.layout.content_comment_dialog,null);
        final EditText mCommentEditText=view.findViewById(R.id.mCommentEditText);
        view.findViewById(R.id.mCommentSubmitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayContent =mCommentEditText.getText().toString();
                // Only the space character is stripped, and only for this check. Text of spaces
                // alone is refused, while accepted text is sent with its spaces kept.
                if(TextUtils.isEmpty(replayContent.replace(" ","")))
                {
                    Toast.makeText(getApplicationContext(),"你没有输入任何内容",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    mLoadingDialog.show();
                    // The input dialog stays open until onCommentSuccess; onFailed only dismisses
                    // the loading dialog, so the typed text remains for another try.
                    mPresenter.comment(comment_id,to_id,replayContent);
                }
            }
        });

        commentEditTextDialog=new Dialog(this,R.style.BottomDialog);
        commentEditTextDialog.setContentView(view);

        Window window=commentEditTextDialog.getWindow();

        // The dialog window is pinned to the bottom at full screen width.
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams mLayoutParams=window.getAttributes();
        mLayoutParams.x=0;
        mLayoutParams.y=0;
        DisplayMetrics mDisplayMetrics=getResources().getDisplayMetrics();
        mLayoutParams.width=mDisplayMetrics.widthPixels;
        // measure(0,0) measures with UNSPECIFIED specs, so the window height becomes the content's
        // natural height.
        view.measure(0,0);
        mLayoutParams.height=view.getMeasuredHeight();
        window.setAttributes(mLayoutParams);
        commentEditTextDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Focus and the keyboard are requested only once the window is showing, when the
                // EditText can take focus.
                mCommentEditText.setFocusable(true);
                mCommentEditText.setFocusableInTouchMode(true);
                mCommentEditText.requestFocus();
                InputMethodManager mInputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it opens the keyboard only if it is
                // hidden at that moment.
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        commentEditTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard on any dismiss, whether after success or when the user closes
                // the dialog.
                imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(),0);
            }
        });



        commentEditTextDialog.show();
    }

    @Override
    public void onCommentSuccess(CommentEty.Replay replay) {
        mLoadingDialog.dismiss();
        commentEditTextDialog.dismiss();

        // currentCommentHolder was set by the row or reply click that opened the dialog. If that
        // row was recycled or removed since, getAdapterPosition() may point at another row or be
        // NO_POSITION (-1), and get(-1) throws.
        CommentEty.Replay[] replay_array=mDataList.get(currentCommentHolder.getAdapterPosition()).getReplay_array();
        // The reply array is grown by copying into a new array one longer. For 3 existing replies,
        // the new one lands at index 3. A null reply array, which onBindViewHolder allows for,
        // counts as no replies.
        if(replay_array==null)
            replay_array=new CommentEty.Replay[0];
        CommentEty.Replay[] replays=new CommentEty.Replay[replay_array.length+1];
        for(int i=0;i<replay_array.length;i++)
        {
            replays[i]=replay_array[i];
        }
        replays[replay_array.length]=replay;

        // The grown array is stored in the CommentEty so that later rebinds show the reply, and
        // then only that row is rebound.
        mDataList.get(currentCommentHolder.getAdapterPosition()).setReplay_array(replays);
        mAdapter.notifyItemChanged(currentCommentHolder.getAdapterPosition());


        Toast.makeText(getApplicationContext(),"评论发表成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(Error e) {

        // Only the loading dialog is closed; an open input dialog stays up.
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(),e.message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Row that the pending reply or delete applies to; set by the click handlers before the
     * request and read by the success callbacks.
     */
    private CommentViewHolder currentCommentHolder;
    /**
     * Binds one comment with its avatar, name, date, text and reply list, and handles taps on
     * them.
     */
    private class CommentViewHolder extends BaseViewHolder implements View.OnClickListener{
        CommentEty data;
        ImageView mAvatarIv;
        TextView mNameTv,mTimeTv,mDeleteBtn,mContentTv;
        LinearLayout mRelayListContainer;

        public CommentViewHolder(View view) {
            super(view);
            // Inflated with a null parent, the row has no RecyclerView layout params, so full
            // width and wrap-content height are set here.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));

            mAvatarIv=view.findViewById(R.id.mItemCommentUserAvatarIv);
            // The avatar listener is set once; the content and delete listeners depend on
            // ownership and are set on each bind.
            mAvatarIv.setOnClickListener(this);
            mNameTv=view.findViewById(R.id.mItemCommentUserNameTv);
            mTimeTv=view.findViewById(R.id.mItemCommentCreateTimeTv);
            mDeleteBtn=view.findViewById(R.id.mItemCommentDeleteBtn);
            mContentTv=view.findViewById(R.id.mItemCommentContentTv);
            mRelayListContainer=view.findViewById(R.id.mItemCommentReplayListContainer);




        }

        @Override
        public void onBindViewHolder(int position) {
            data=mDataList.get(position);
            Glide.with(getApplicationContext()).load(data.getCommenter_avatar()).into(mAvatarIv);
            mNameTv.setText(data.getCommenter_name());
            mTimeTv.setText(data.getCreate_date());
            mContentTv.setText(data.getContent());

            if(data.getReplay_array()==null||data.getReplay_array().length==0)
            {
                mRelayListContainer.setVisibility(View.GONE);
            }
            else
            {
                mRelayListContainer.setVisibility(View.VISIBLE);
                // Holders are reused, so the reply views from the previous binding are cleared
                // before this comment's replies are added.
                mRelayListContainer.removeAllViews();
                for(CommentEty.Replay replay:data.getReplay_array())
                {
                    // Each reply gets a new view and helper; the helper keeps this holder so that
                    // its clicks target this row.
                    ReplayItemViewHolder replayItemViewHolder=new ReplayItemViewHolder(this,getLayoutInflater().inflate(R.layout.list_item_comment_replay,null));
                    replayItemViewHolder.onBind(data.getId(),replay);
                    mRelayListContainer.addView(replayItemViewHolder.itemView);
                }
            }

            // A comment is the user's own only when signed in and commenter id equals the user id;
            // own comments show the delete button, and the content of others' comments opens the
            // reply dialog.
            if(!AppStatusTracker.getInstance().isLogin()||!data.getCommenter_id().equals(AppStatusTracker.getInstance().getUserId()))
            {
                mDeleteBtn.setVisibility(View.GONE);
                mContentTv.setOnClickListener(this);
            }
            else
            {
                mDeleteBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // Stored before branching so that whichever callback follows works on this row.
            currentCommentHolder=this;
            if(view.getId()==R.id.mItemCommentContentTv)
            {
                // The reply goes under this comment's id and is addressed to its to_id.
                showCommentEditText(data.getId(),data.getTo_id());
            }
            else if(view.getId()==R.id.mItemCommentDeleteBtn)
            {
                new AlertDialog.Builder(RouteCommentListActivity.this).setMessage("是否要删除此条评论").setNegativeButton("否",null).setPositiveButton("是",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mLoadingDialog.show();
                        mLoadingDialog.show();
                        // onDeleteCommentSuccess then removes the row held in
                        // currentCommentHolder.
                        mPresenter.deleteComment(data.getId());
                    }
                }).create().show();
            }
            else if(view.getId()==R.id.mItemCommentUserAvatarIv)
            {
                Intent intent=new Intent(getApplicationContext(),UserDetailActivity.class);
                // Opens the commenter's profile, passing the commenter id as "id".
                intent.putExtra("id",data.getCommenter_id());
                startActivity(intent);
            }

        }
    }

    @Override
    public void onDeleteReplaySuccess() {

        mLoadingDialog.dismiss();
        // The reply view is removed from the container and the Replay from the CommentEty's array,
        // so rebinding that row does not bring it back.
        ArrayList<CommentEty.Replay> replays=new ArrayList<>(Arrays.asList(currentCommentHolder.data.getReplay_array()));
        // Arrays.asList is fixed-size, so it is copied into an ArrayList first; remove(Object)
        // drops the first element equal to currentReplay.
        replays.remove(currentReplay);
        currentCommentHolder.data.setReplay_array(replays.toArray(new CommentEty.Replay[0]));
        currentCommentHolder.mRelayListContainer.removeView(currentReplayItem);
        // When the last reply goes, the container is hidden, matching the bind rule for an empty
        // reply array.
        if(currentCommentHolder.mRelayListContainer.getChildCount()==0)
        {
            currentCommentHolder.mRelayListContainer.setVisibility(View.GONE);
        }

        Toast.makeText(getApplicationContext(),"回复已删除",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onDeleteCommentSuccess() {
        mLoadingDialog.dismiss();
        mDataList.remove(currentCommentHolder.getAdapterPosition());
        // The adapter's count is updated to the new list size before the removal is announced.
        setDataCount(mDataList.size());
        mAdapter.notifyItemRemoved(currentCommentHolder.getAdapterPosition());

        Toast.makeText(getApplicationContext(),"评论已删除",Toast.LENGTH_SHORT).show();
    }

    /**
     * View and Replay of the reply being deleted; set on confirmation and used by
     * onDeleteReplaySuccess.
     */
    private View currentReplayItem;
    private CommentEty.Replay currentReplay;
    /**
     * Plain helper, not a RecyclerView holder, for one reply view inside a comment row; it keeps
     * the parent comment id and the owning CommentViewHolder.
     */
    private class ReplayItemViewHolder implements View.OnClickListener{
        CommentEty.Replay replay;
        TextView mTitleTv,mDeleteBtn,mContentTv;
        String comment_id;
        CommentViewHolder holder;
        View itemView;
        public ReplayItemViewHolder(CommentViewHolder holder,View view)
        {
            this.holder=holder;
            itemView=view;
            mTitleTv=view.findViewById(R.id.mItemCommentReplayTitleTv);
            mDeleteBtn=view.findViewById(R.id.mItemCommentReplayDeleteBtn);
            mContentTv=view.findViewById(R.id.mItemCommentReplayContentTv);
        }

        public void onBind(String comment_id,CommentEty.Replay replay)
        {
            this.comment_id=comment_id;
            this.replay=replay;
            // Title shows the sender and the recipient joined by the word for "reply".
            mTitleTv.setText(replay.getFrom()+" 回复 "+replay.getTo());
            mContentTv.setText(replay.getContent());

            // Same ownership rule as for comments, checked against the reply's from_customer_id.
            if(!AppStatusTracker.getInstance().isLogin()||!replay.getFrom_customer_id().equals(AppStatusTracker.getInstance().getUserId()))
            {
                mDeleteBtn.setVisibility(View.GONE);
                mContentTv.setOnClickListener(this);
            }
            else
            {
                mDeleteBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.mItemCommentReplayContentTv)
            {
                // Replying to a reply targets that reply's sender, under the same top-level
                // comment id, and onCommentSuccess adds it to that comment's row.
                currentCommentHolder=holder;
                showCommentEditText(comment_id,replay.getFrom_customer_id());
            }
            else if(view.getId()==R.id.mItemCommentReplayDeleteBtn)
            {

                new AlertDialog.Builder(RouteCommentListActivity.this).setMessage("是否要删除此条回复").setNegativeButton("否",null).setPositiveButton("是",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mLoadingDialog.show();
                        // The targets are stored only when deletion is confirmed, so cancelling
                        // leaves the earlier values unchanged.
                        currentCommentHolder=holder;
                        currentReplayItem=itemView;
                        currentReplay=replay;
                        // The reply is deleted by its own id, not the comment's.
                        mPresenter.deleteReplay(replay.getId());
                    }
                }).create().show();
            }
        }
    }
}
