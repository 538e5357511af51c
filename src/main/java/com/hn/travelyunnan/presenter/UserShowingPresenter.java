/*
 * Extends ShowingPresenter's showing list with deletion of one shared post, using the inherited
 * model and params.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IUserShowingListView;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class UserShowingPresenter extends ShowingPresenter {


    public UserShowingPresenter(IUserShowingListView view) {
        super(view);
    }

    public void delete(String shareInfoId){
        params.clear();
        params.put("share_info_id",shareInfoId);
        // mView is typed by the parent class, so it is cast to IUserShowingListView for the delete
        // callbacks; the constructor takes an IUserShowingListView, which is what the cast relies
        // on.
        model.post(HttpUrlUtils.deleteShowing(), params, new ICallBack() {
            @Override
            public void onSuccess(Object o) {
                ((IUserShowingListView)mView).onDeleteSuccess();
            }

            @Override
            public void onFailed(Error error) {
                ((IUserShowingListView)mView).onDeleteFailed(error);
            }
        });
    }
}
