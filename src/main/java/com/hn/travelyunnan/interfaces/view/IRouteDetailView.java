/*
 * Route detail callbacks: loading the route has a success and failure pair. Like, share, collect,
 * attention, comment, reply and both deletions each report success on their own, and all share
 * onOperateFailed, so only the Error can tell which operation failed.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.entity.RouteDetailEty;
import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 路线详情页面对外提供接口
 */

public interface IRouteDetailView {
    void onRouteDataGetSuccess(RouteDetailEty data);

    void onRouteDataGetFailed(Error error);

    void onOperateFailed(Error error);

    void onLikeSuccess();

    void onShareSuccess();

    void onCollectSuccess();

    void onAttentionSuccess();

    void onCommentSuccess(CommentEty data);

    void onReplaySuccess(CommentEty.Replay replay);

    void onDeleteReplaySuccess();

    void onDeleteCommentSuccess();
}
