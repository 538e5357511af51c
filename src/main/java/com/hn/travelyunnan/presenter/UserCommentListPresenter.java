/*
 * Lists the current user's comments page by page and deletes comments. Listing runs through the
 * inherited getList with the "comment_array" key and CommentEty; deletion posts the id list
 * through its own BaseModel and reports to onDeleteSuccess or onDeleteFailed.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.interfaces.view.IUserCommentListView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class UserCommentListPresenter extends BaseListPresenter<IUserCommentListView> {
    private BaseModel model;
    public UserCommentListPresenter(IBaseListView view) {
        super(view);
        model = new BaseModel();
    }

    /**
     * Unlike the list call, deletion sends no customer id, only the ids to remove.
     */
    public void delete(String delIdList){
        params.clear();
        params.put("del_id_list",delIdList);
        model.post(HttpUrlUtils.deleteComment(), params, new ICallBack() {
            @Override
            public void onSuccess(Object o) {
                mView.onDeleteSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onDeleteFailed(error);
            }
        });
    }

    public void getCommentList(int pageNum, int perPage){
        params.clear();
        params.put("customer_id",AppStatusTracker.getInstance().getUserId());
        params.put("page_num",String.valueOf(pageNum));
        // Paging values go out as decimal strings; for example, page 2 with 10 per page becomes
        // "2" and "10".
        params.put("per_page",String.valueOf(perPage));
        getList(HttpUrlUtils.getUserCommentList(), params, "comment_array", CommentEty.class);
    }
}
