/*
 * Comment screen callbacks for shared posts: the list holds CommentEty items, a new comment yields
 * a CommentEty and a reply yields a Replay, and deletions report success with one shared failure.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 晒图评论页面对外提供接口
 */
public interface IShowingCommentView<C> extends IBaseListView<CommentEty> {

    void onCommentSuccess(CommentEty data);

    void onReplaySuccess(CommentEty.Replay data);

    void onFailed(Error error);

    void onDeleteReplaySuccess();

    void onDeleteCommentSuccess();
}
