/*
 * Serves the comments of one share, identified by a share id, to an IShowingCommentView. Paging
 * goes through the inherited getList, while creating a comment, replying and deleting go through a
 * private BaseModel. Every write action reports failure to the single onFailed callback. Each
 * method clears the inherited params map first, because the same map backs every request.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.interfaces.view.IShowingCommentView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class ShowingCommentPresenter extends BaseListPresenter<IShowingCommentView<CommentEty>> {

    /**
     * Used for the write actions only; list loading goes through the parent's getList instead.
     */
    private BaseModel model = new BaseModel();

    public ShowingCommentPresenter(IBaseListView view) {
        super(view);
    }

    /**
     * 获取评论列表
     */
    public void getCommentList(String shareId, int pageNum, int perPage) {
        params.clear();
        params.put("share_id", shareId);
        params.put("page_num", String.valueOf(pageNum));
        params.put("per_page", String.valueOf(perPage));
        // Each page's comments are read from comment_array and parsed as CommentEty.
        getList(HttpUrlUtils.getShowingCommentList(), params, "comment_array", CommentEty.class);
    }

    /**
     * 评论游记
     */
    public void comment(String shareId, String content) {
        params.clear();
        // The comment is tied to the share through share_id, and the created CommentEty comes back
        // to onCommentSuccess.
        params.put("share_id", shareId);
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("content", content);
        model.post(HttpUrlUtils.createComment(), params, "", CommentEty.class, new ICallBack<CommentEty>() {
            @Override
            public void onSuccess(CommentEty data) {
                mView.onCommentSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    /**
     * 回复评论
     */

    public void replay(String commentId, String toId, String content) {
        params.clear();
        params.put("comment_id", commentId);
        // The sender is always the current user; toId names the reply's recipient.
        params.put("from_id", AppStatusTracker.getInstance().getUserId());
        params.put("to_id", toId);
        params.put("content", content);
        // This uses the same replayToComment endpoint as the route detail screen, because a reply
        // is keyed by comment_id and not by the share.
        model.post(HttpUrlUtils.replayToComment(), params, "", CommentEty.Replay.class, new ICallBack<CommentEty.Replay>() {
            @Override
            public void onSuccess(CommentEty.Replay data) {
                mView.onReplaySuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    /**
     * 删除回复评论
     */
    public void deleteReplay(String replyId) {
        params.clear();
        // Only the reply id is sent; no user id is attached.
        params.put("reply_id", replyId);
        model.post(HttpUrlUtils.deleteReplay(), params, new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.onDeleteReplaySuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    /**
     * 删除评论
     */
    public void deleteComment(String commentIds) {
        params.clear();
        // The value is sent as given under del_id_list, so any joining of several ids is left to
        // the caller.
        params.put("del_id_list", commentIds);
        model.post(HttpUrlUtils.deleteComment(), params, new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.onDeleteCommentSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

}
