/*
 * Shows a paged list of comments for the item whose id arrives in the launching intent, with each
 * comment's replies drawn as child rows inside its row. It also lets a signed-in user post a
 * comment, reply to a comment or a reply, and delete their own. Requests go out through the
 * presenter and results come back through the view callbacks: onRefresh asks for a page,
 * onDataListGetSuccess appends it, and the post, reply and delete callbacks patch the held list in
 * place. Click handlers store the target holder, comment and ids in activity fields before the
 * presenter is called. The shared submit button then reads action to choose between a new comment
 * and a reply, so those fields must be set before submitting.
 */
package com.hn.travelyunnan.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.core.BaseListActivity;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.interfaces.view.IShowingCommentView;
import com.hn.travelyunnan.presenter.ShowingCommentPresenter;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.textview.KeyBordHideLisEditTextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One input box serves both new comments and replies; the fields below carry which one is pending,
 * and its target, from the click that starts it to the presenter callback that finishes it.
 */
public class ShowingCommentListActivity extends BaseListActivity<CommentEty,ShowingCommentPresenter> implements IShowingCommentView<CommentEty>, KeyBordHideLisEditTextView.OnKeyBoardHideListener,View.OnClickListener{

    /**
     * Next page to request: it starts at 1 and rises by one after each successful load, so a
     * failed load asks for the same page again.
     */
    private int pageIndex=1;
    /**
     * Also the test for the last page: a page shorter than this turns load-more off.
     */
    private int pageSize=10;
    /**
     * Id of the item whose comments are listed, read from the "id" extra; it is used both for
     * loading and for posting new comments.
     */
    private String id;
    private String comment_id;//回复的评论id
    private String to_id;//回复的用户id
    private LoadingDialog mLoadingDialog;
    /**
     * Row holder of the comment last clicked, or of the row whose reply deletion was confirmed;
     * the delete callbacks act on this row.
     */
    private CommentViewHolder currentCommentHolder;
    private CommentEty currentReplayComment;//回复的评论
    /**
     * The reply's child view and its data object are set together, and only when a reply deletion
     * is confirmed.
     */
    private View currentReplayItem;
    private CommentEty.Replay currentReplay;
    private KeyBordHideLisEditTextView mCommentEditText;
    /**
     * Becomes 1 on a click on a comment or reply body, and goes back to 0 whenever the input is
     * cleared, so hiding the keyboard drops a pending reply.
     */
    private int action=0;//0评论；1回复
    @Override
    protected ShowingCommentPresenter initializePresenter() {
        return new ShowingCommentPresenter(this);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_showing_comment_list,R.string.title_comment_list,BaseActivity.Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        mCommentEditText= findViewById(R.id.mCommentEditText);
        mCommentEditText.setOnKeyBoardHideListener(this);
        findViewById(R.id.mCommentSubmitBtn).setOnClickListener(this);
        mLoadingDialog=new LoadingDialog(this);
    }

    @Override
    protected void initializeData() {
        id=getIntent().getStringExtra("id");
        // The first page is requested before the dialog shows; both list callbacks dismiss it only
        // if it is showing.
        onRefresh(1);
        mLoadingDialog.show();
    }

    @Override
    public void onRefresh(int currentPage) {
        // Page 1 means a full reload, so the page counter restarts and the old rows are dropped
        // before the request goes out (the adapter is told at once). Other values keep the counter
        // and append.
        if (currentPage==1){//重新加载
            pageIndex=1;
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        // Sends pageIndex, not currentPage; for load-more the counter already points at the next
        // page because the last success advanced it.
        mPresenter.getCommentList(id,pageIndex,pageSize);
    }

    @Override
    public void onDataListGetSuccess(ArrayList<CommentEty> list) {
        // Advanced first, so the next load-more asks for the following page; for example, after
        // page 1 succeeds pageIndex is 2.
        pageIndex++;
        mDataList.addAll(list);
        if (mDataList.size()==0){//有空白占位
            // An empty list still reports one row, so the adapter has a slot for the placeholder
            // view.
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }else{
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }

        // With pageSize 10, a page of 7 rows marks the end and disables load-more, while a full
        // page of 10 keeps it on even if the next page turns out to be empty.
        if (list.size()<pageSize){
            mRecycler.enableLoadMore(false);
        }else{
            mRecycler.enableLoadMore(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();

        if (mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDataListGetFailed(com.hn.travelyunnan.interfaces.listener.Error e) {
        // Rows from earlier pages stay; the empty view is shown only when none are held.
        if (mDataList.size()==0){
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();

        if (mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the holder sets its own match-parent width layout params.
        return new CommentViewHolder(getLayoutInflater().inflate(R.layout.list_item_route_comment,null));
    }

    private class CommentViewHolder extends BaseViewHolder implements View.OnClickListener {
        ImageView mAvatarIv;
        TextView mNameTv;
        TextView mTimeTv;
        TextView mContentTv;
        TextView mDeleteBtn;
        LinearLayout mRelayListContainer;
        CommentEty data;
        public CommentViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mAvatarIv= itemView.findViewById(R.id.mItemCommentUserAvatarIv);
            mAvatarIv.setOnClickListener(this);
            mNameTv= itemView.findViewById(R.id.mItemCommentUserNameTv);
            mTimeTv= itemView.findViewById(R.id.mItemCommentCreateTimeTv);
            mDeleteBtn= itemView.findViewById(R.id.mItemCommentDeleteBtn);
            mContentTv= itemView.findViewById(R.id.mItemCommentContentTv);
            mRelayListContainer= itemView.findViewById(R.id.mItemCommentReplayListContainer);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Kept on the holder so its click handlers, and the reply and delete callbacks, reach
            // the bound comment through it.
            data=mDataList.get(position);
            // Loading through the application context ties the image request to the application's
            // lifecycle rather than this activity's.
            Glide.with(ShowingCommentListActivity.this.getApplicationContext()).load(data.getCommenter_avatar()).into(mAvatarIv);
            mNameTv.setText(data.getCommenter_name());
            mTimeTv.setText(data.getCreate_date());
            mContentTv.setText(data.getContent());

            if (data.getReplay_array()==null||data.getReplay_array().length==0){
                mRelayListContainer.setVisibility(View.GONE);
            }else{
                mRelayListContainer.setVisibility(View.VISIBLE);
                // Child rows are cleared first because holders are reused and would otherwise keep
                // an earlier comment's replies.
                mRelayListContainer.removeAllViews();
                for (CommentEty.Replay replay:data.getReplay_array()){
                    // Each reply gets a new child holder linked to this row holder, so a click on
                    // it can record the parent row.
                    ReplayItemViewHolder holder=new ReplayItemViewHolder(this,getLayoutInflater().inflate(R.layout.list_item_comment_replay,null));
                    holder.onBind(data.getId(),replay);
                    mRelayListContainer.addView(holder.itemView);
                }
            }

            // Only the author sees the delete button; anyone else gets a reply listener on the
            // body text instead.
            if (AppStatusTracker.getInstance().isLogin()&&data.getCommenter_id().equals(AppStatusTracker.getInstance().getUserId())){//登录了且是本人的评论
                mDeleteBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setOnClickListener(this);
            }else{
                mDeleteBtn.setVisibility(View.GONE);
                mContentTv.setOnClickListener(this);
            }

        }

        @Override
        public void onClick(View v) {
            // The holder is stored on every click. The delete callbacks later use it to find the
            // affected row; a reply keeps the comment itself.
            currentCommentHolder=this;
            // A body click starts a reply to this comment: action becomes 1, the comment's id and
            // to_id are stored for the submit button, and the input is focused with a reply hint
            // naming the commenter.
            if (v.getId()==R.id.mItemCommentContentTv){
                action=1;
                currentReplayComment=data;
                comment_id=data.getId();
                to_id=data.getTo_id();
                showSoftKeyboard("回复@"+data.getCommenter_name());
            }else if (v.getId()==R.id.mItemCommentDeleteBtn){
                // Deletion waits for confirmation; the row to remove is the holder stored above,
                // looked up when the presenter reports success.
                new AlertDialog
                        .Builder(ShowingCommentListActivity.this)
                        .setMessage("是否要删除此条评论")
                        .setNegativeButton("否",null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mLoadingDialog.show();
                                mPresenter.deleteComment(data.getId());
                            }
                        })
                        .create()
                        .show();
            }else if (v.getId()==R.id.mItemCommentUserAvatarIv){//用户详情
                // Opens the commenter's profile, passing their id as the "id" extra.
                Intent intent = new Intent(getApplicationContext(), UserDetailActivity.class);
                intent.putExtra("id", data.getCommenter_id());
                startActivity(intent);
            }
        }
    }

    /**
     * Wraps one reply's view inside a comment row; it is not a recycler holder, and a new one is
     * built on every bind of the parent.
     */
    private class ReplayItemViewHolder implements View.OnClickListener {
        TextView mTitleTv;
        TextView mDeleteBtn;
        TextView mContentTv;
        CommentViewHolder holder;
        CommentEty.Replay replay;
        View itemView;
        /**
         * Id of the parent comment; a reply to a reply is still filed under that comment.
         */
        String comment_id;

        public ReplayItemViewHolder(CommentViewHolder holder, View itemView) {
            this.holder=holder;
            this.itemView=itemView;
            mTitleTv= itemView.findViewById(R.id.mItemCommentReplayTitleTv);
            mDeleteBtn= itemView.findViewById(R.id.mItemCommentReplayDeleteBtn);
            mContentTv= itemView.findViewById(R.id.mItemCommentReplayContentTv);
        }

        public void onBind(String comment_id,CommentEty.Replay replay) {
            this.comment_id=comment_id;
            this.replay=replay;
            // The title shows the sender's name, a fixed connector, then the addressee's name.
            mTitleTv.setText(replay.getFrom()+" 回复 "+replay.getTo());
            mContentTv.setText(replay.getContent());
            // Same ownership rule as for comments, checked against the reply sender's id.
            if (AppStatusTracker.getInstance().isLogin()&&replay.getFrom_customer_id().equals(AppStatusTracker.getInstance().getUserId())){//登录了且是本人的回复
                mDeleteBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setOnClickListener(this);
            }else{
                mDeleteBtn.setVisibility(View.GONE);
                mContentTv.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Replying to a reply keeps the parent comment's id but addresses the reply's sender.
            // It also stores the parent holder and comment, so onReplaySuccess appends to the
            // right comment.
            if (v.getId()==R.id.mItemCommentReplayContentTv){
                action=1;
                currentCommentHolder=holder;
                currentReplayComment=holder.data;
                // Qualified to reach the activity's field, since this class has its own
                // comment_id.
                ShowingCommentListActivity.this.comment_id=comment_id;
                ShowingCommentListActivity.this.to_id=replay.getFrom_customer_id();
                showSoftKeyboard("回复@"+replay.getFrom());
            }else if (v.getId()==R.id.mItemCommentReplayDeleteBtn){
                new AlertDialog
                        .Builder(ShowingCommentListActivity.this)
                        .setMessage("是否要删除此条回复")
                        .setNegativeButton("否",null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mLoadingDialog.show();
                                // Targets are recorded only after confirmation, so a cancelled
                                // dialog leaves any earlier targets untouched.
                                currentCommentHolder=holder;
                                currentReplayItem=itemView;
                                currentReplay=replay;
                                mPresenter.deleteReplay(replay.getId());
                            }
                        })
                        .create()
                        .show();
            }

        }
    }

    @Override
    public void onCommentSuccess(CommentEty ety) {
        mLoadingDialog.dismiss();
        // Also clears the input and resets action to 0, so the next submit posts a new comment.
        hideSoftKeyboard();
        // The newest comment goes to the top of the list.
        mDataList.add(0,ety);
        setDataCount(mDataList.size());
        mAdapter.setEmptyViewHolderShown(false);
        // 第一条评论顶替的是空白占位行，行数没变，只能整表刷新
        if (mDataList.size()==1) mAdapter.notifyDataSetChanged(); else mAdapter.notifyItemInserted(0);
        Toast.makeText(getApplicationContext(),"评论发表成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReplaySuccess(CommentEty.Replay replay) {
        mLoadingDialog.dismiss();
        hideSoftKeyboard();
        // The target comment is the one stored when the reply started (its holder may since have
        // been recycled); its row is looked up at callback time.
        CommentEty.Replay[] replay_array=currentReplayComment.getReplay_array();
        if (replay_array==null){//该评论还没有回复
            replay_array=new CommentEty.Replay[0];
        }
        // Copies into an array one slot longer and puts the new reply last; for example, 2 replies
        // become 3, with the new one at index 2.
        CommentEty.Replay[] replays=new CommentEty.Replay[replay_array.length+1];
        for (int i=0;i<replay_array.length;i++){
            replays[i]=replay_array[i];
        }
        replays[replay_array.length]=replay;
        currentReplayComment.setReplay_array(replays);
        // The row is found by equality at callback time; -1, such as after a refresh has replaced
        // the list, skips the redraw.
        int row=mDataList.indexOf(currentReplayComment);
        if (row!=-1) mAdapter.notifyItemChanged(row);
        Toast.makeText(getApplicationContext(),"评论发表成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteCommentSuccess() {
        mLoadingDialog.dismiss();
        // The row index comes from the stored holder's adapter position.
        mDataList.remove(currentCommentHolder.getAdapterPosition());
        setDataCount(mDataList.size());
        mAdapter.notifyItemRemoved(currentCommentHolder.getAdapterPosition());
        Toast.makeText(getApplicationContext(),"评论已删除",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteReplaySuccess() {
        mLoadingDialog.dismiss();


        // The reply's view is removed straight from the stored row's container without rebinding
        // the row, and the container hides once it has no children left.
        currentCommentHolder.mRelayListContainer.removeView(currentReplayItem);
        if (currentCommentHolder.mRelayListContainer.getChildCount()==0){
            currentCommentHolder.mRelayListContainer.setVisibility(View.GONE);
        }
        // The reply also leaves the comment's array, so a rebound row does not show it again.
        ArrayList<CommentEty.Replay> replays=new ArrayList<>(Arrays.asList(currentCommentHolder.data.getReplay_array()));
        replays.remove(currentReplay);
        currentCommentHolder.data.setReplay_array(replays.toArray(new CommentEty.Replay[0]));
        Toast.makeText(getApplicationContext(),"回复已删除",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(com.hn.travelyunnan.interfaces.listener.Error e) {
        mLoadingDialog.dismiss();
        // Only the dialog closes and the message is shown; the typed text and action stay as they
        // were, so the user can submit again.
        Toast.makeText(getApplicationContext(),e.message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes the input focusable, focuses it and sets the hint, then toggles the soft keyboard.
     */
    private void showSoftKeyboard(String hint){
        mCommentEditText.setFocusable(true);
        mCommentEditText.setFocusableInTouchMode(true);
        mCommentEditText.requestFocus();
        mCommentEditText.setHint(hint);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftKeyboard() {
        // Clearing first also resets action and the hint before the keyboard is hidden.
        clearEditText();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
    }

    @Override
    public void onKeyHide(int keyCode, KeyEvent event) {
        // Hiding the keyboard abandons the draft: its text, hint and pending reply target are all
        // reset.
        clearEditText();
    }

    private void clearEditText(){
        action=0;
        mCommentEditText.clearFocus();
        mCommentEditText.setText(null);
        mCommentEditText.setHint("请输入内容");
    }

    @Override
    public void onClick(View v) {
        // Empty text is rejected with a toast; otherwise action chooses between a new comment on
        // id and a reply using the stored comment_id and to_id.
        String content=mCommentEditText.getText().toString();
        if (TextUtils.isEmpty(content)){
            Toast.makeText(getApplicationContext(),"请输入评论内容",Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingDialog.show();
        if (action==0){
            mPresenter.comment(id,content);
        }else{
            mPresenter.replay(comment_id,to_id,content);
        }
    }
}
