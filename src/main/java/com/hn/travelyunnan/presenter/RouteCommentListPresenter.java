/*
 * Pages through a route's comments, adds or deletes replies, and deletes comments. Each write
 * posts to its own URL. Failures of all three writes go to the single onFailed, while each success
 * has its own callback.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.interfaces.view.IRouteCommentListView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class RouteCommentListPresenter extends BaseListPresenter<IRouteCommentListView> {
    private BaseModel model = new BaseModel();

    /**
     * The view must also implement IRouteCommentListView, which the write callbacks call.
     */
    public RouteCommentListPresenter(IBaseListView mView) {
        super(mView);
    }

    public void getCommentList(String routeId, int pageNum, int pageSize) {
        params.clear();
        params.put("route_id", routeId);
        params.put("page_num", String.valueOf(pageNum));
        params.put("per_page", String.valueOf(pageSize));
        // Uses the params overload so route_id goes along with the paging keys; results go to the
        // generic list callbacks.
        getList(HttpUrlUtils.getRouteCommentList(), params, "comment_array", CommentEty.class);
    }

    public void comment(String commentId, String toId, String commentContent) {
        params.clear();
        // A reply is tied to its comment by comment_id and sent from the current user to toId.
        params.put("comment_id", commentId);
        params.put("from_id", AppStatusTracker.getInstance().getUserId());
        params.put("to_id", toId);
        params.put("content", commentContent);
        // The response is parsed as CommentEty.Replay with an empty key and passed to the view.
        model.post(HttpUrlUtils.replayToComment(), params, "", CommentEty.Replay.class, new ICallBack<CommentEty.Replay>() {
            @Override
            public void onSuccess(CommentEty.Replay response) {
                mView.onCommentSuccess(response);
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    public void deleteReplay(String replayId) {
        params.clear();
        params.put("reply_id", replayId);
        model.post(HttpUrlUtils.deleteReplay(), params, new ICallBack() {
            @Override
            public void onSuccess(Object response) {
                mView.onDeleteReplaySuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    public void deleteComment(String commentId) {
        params.clear();
        // A single id is sent under del_id_list.
        params.put("del_id_list", commentId);
        model.post(HttpUrlUtils.deleteComment(), params, new ICallBack() {
            @Override
            public void onSuccess(Object response) {
                mView.onDeleteCommentSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }
}
