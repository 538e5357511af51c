/*
 * The user's comment list callbacks with CommentEty items, plus success and failure for deletion.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.interfaces.listener.Error;

public interface IUserCommentListView extends IBaseListView<CommentEty> {
    void onDeleteSuccess();

    void onDeleteFailed(Error error);
}
