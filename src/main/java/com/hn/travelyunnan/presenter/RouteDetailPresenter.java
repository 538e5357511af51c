/*
 * Drives a route detail screen: each public method fills the inherited params map, posts it
 * through a BaseModel (or ShareModel when sharing) and reports back to the IRouteDetailView
 * through one success callback per action. A failed detail load goes to onRouteDataGetFailed,
 * while every other action reports failure through onOperateFailed. Like, collect and follow take
 * the current state as a boolean and pick the undo endpoint when it is true, so callers must pass
 * the state as it was before the tap. The user id always comes from the AppStatusTracker
 * singleton.
 */
package com.hn.travelyunnan.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.entity.RouteDetailEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IRouteDetailView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.model.ShareModel;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RouteDetailPresenter extends BasePresenter<IRouteDetailView> {

    /**
     * Handles every request except the cover load and share; calls that need a parsed reply pass
     * an entity class, the others use the overload with only a callback.
     */
    private BaseModel model = new BaseModel();
    /**
     * Only shareToWX uses it, to load the cover image and then send the share.
     */
    private ShareModel shareModel = new ShareModel();

    public RouteDetailPresenter(IRouteDetailView view) {
        super(view);
    }


    public void getData(String routeId) {
        // The same map backs every request on this presenter, so clearing first drops keys left
        // over from an earlier call.
        params.clear();
        // When no user id is present, the customer_id key is left out rather than sent empty.
        if (!TextUtils.isEmpty(AppStatusTracker.getInstance().getUserId())) {
            params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        }
        params.put("route_id", routeId);
        model.post(HttpUrlUtils.getRouteDetail(), params, "", RouteDetailEty.class, new ICallBack<RouteDetailEty>() {
            @Override
            public void onSuccess(RouteDetailEty data) {
                mView.onRouteDataGetSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onRouteDataGetFailed(error);
            }
        });
    }

    /**
     * 点赞/取消点赞
     */
    public void like(String routeId, boolean isLiked) {
        params.clear();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("route_id", routeId);
        // isLiked is the state before the action: true posts to the cancel endpoint, false to the
        // like endpoint. The view gets onLikeSuccess either way and must flip its own state.
        model.post(isLiked ? HttpUrlUtils.cancelLike() : HttpUrlUtils.like(), params, new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.onLikeSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onOperateFailed(error);
            }
        });
    }


    /**
     * 收藏/取消收藏
     */
    public void collect(String routeId, boolean isCollected) {
        params.clear();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        // The key changes with the action: removal sends the route id under del_id_list, adding
        // sends it under route_id. Example: collect("12", true) posts del_id_list=12 to the remove
        // endpoint.
        params.put(isCollected ? "del_id_list" : "route_id", routeId);
        model.post(isCollected ? HttpUrlUtils.removeRouteCollection() : HttpUrlUtils.collectRoute(), params, new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.onCollectSuccess();

            }

            @Override
            public void onFailed(Error error) {
                mView.onOperateFailed(error);
            }
        });
    }

    /**
     * 关注/取消关注
     */
    public void attention(String followedCustomerId, boolean isAttention) {
        params.clear();
        // The current user is the follower and followedCustomerId the one being followed;
        // isAttention true selects the cancel endpoint.
        params.put("following_customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("followed_customer_id", followedCustomerId);
        model.post(isAttention ? HttpUrlUtils.cancelAttention() : HttpUrlUtils.attention(), params, new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.onAttentionSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onOperateFailed(error);
            }
        });
    }

    /**
     * 评论路线
     */
    public void comment(String routeId, String content) {
        params.clear();
        params.put("route_id", routeId);
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("content", content);
        // The reply is parsed into a CommentEty, so the view receives the new comment's data
        // directly.
        model.post(HttpUrlUtils.commentToRoute(), params, "", CommentEty.class, new ICallBack<CommentEty>() {
            @Override
            public void onSuccess(CommentEty data) {
                mView.onCommentSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onOperateFailed(error);
            }
        });
    }

    /**
     * 回复评论
     */
    public void replay(String commentId, String toId, String content) {
        params.clear();
        params.put("comment_id", commentId);
        // The sender is always the current user; toId names who the reply is addressed to.
        params.put("from_id", AppStatusTracker.getInstance().getUserId());
        params.put("to_id", toId);
        params.put("content", content);
        // The reply is parsed into the nested CommentEty.Replay type rather than a full comment.
        model.post(HttpUrlUtils.replayToComment(), params, "", CommentEty.Replay.class, new ICallBack<CommentEty.Replay>() {
            @Override
            public void onSuccess(CommentEty.Replay data) {
                mView.onReplaySuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onOperateFailed(error);
            }
        });
    }

    /**
     * 删除回复评论
     */
    public void deleteReplay(String replyId) {
        params.clear();
        params.put("reply_id", replyId);
        model.post(HttpUrlUtils.deleteReplay(), params, new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.onDeleteReplaySuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onOperateFailed(error);
            }
        });
    }

    /**
     * 删除评论
     */
    public void deleteComment(String commentIds) {
        params.clear();
        // commentIds is sent exactly as given under del_id_list, so any joining of several ids is
        // up to the caller.
        params.put("del_id_list", commentIds);
        model.post(HttpUrlUtils.deleteComment(), params, new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.onDeleteCommentSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onOperateFailed(error);
            }
        });
    }

    /**
     * 分享到微信
     */
    public void shareToWX(Context context, final RouteDetailEty data, final int target) {
        // The share url, cover and title all come from routeDict, so data must be a loaded detail
        // with a non-null routeDict.
        final String url = data.getRouteDict().getShare_url();
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        // The cover is loaded first and the share is sent only once the bitmap arrives; if the
        // cover fails, onOperateFailed is reported and nothing is shared.
        shareModel.getCoverBitmap(context, data.getRouteDict().getCover(), new ICallBack<Bitmap>() {
            @Override
            public void onSuccess(Bitmap cover) {
                shareModel.shareToWX(api, url, "来自玩转彩云的分享", data.getRouteDict().getTitle(), cover, target);
                // onShareSuccess is called directly after shareModel.shareToWX returns.
                mView.onShareSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onOperateFailed(error);
            }
        });
    }

}
