/*
 * Route comment list callbacks: besides the list, commenting yields a Replay and deleting a reply
 * or a comment reports success, with one shared failure callback.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 路线下评论列表对外提供接口
 */

public interface IRouteCommentListView extends IBaseListView<CommentEty>{
    void onCommentSuccess(CommentEty.Replay data);

    void onFailed(Error error);

    void onDeleteReplaySuccess();

    void onDeleteCommentSuccess();
}
