/*
 * Backs a user profile screen with three independent requests: the profile itself, that user's
 * paged route list, and following or unfollowing them. Profile and follow calls post through a
 * BaseModel. The route list goes straight to a BaseListModel rather than through BaseListPresenter
 * paging, so its results reach the view through the view's own data-list callbacks. All three
 * reuse the inherited params map and clear it before filling it.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IUserDetailView;
import com.hn.travelyunnan.model.BaseListModel;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

import java.util.ArrayList;

public class UserDetailPresenter extends BasePresenter<IUserDetailView> {
    private BaseModel model;
    private BaseListModel listModel;
    public UserDetailPresenter(IUserDetailView view) {
        super(view);
        model = new BaseModel();
        listModel = new BaseListModel();
    }

    public void getUser(String userId){
        params.clear();
        // my_id is sent only when someone is logged in, so a guest can still load a profile with
        // just you_id.
        if(AppStatusTracker.getInstance().isLogin()) {
            params.put("my_id", AppStatusTracker.getInstance().getUserId());
        }
        params.put("you_id",userId);

        model.post(HttpUrlUtils.getUserInfo(), params, "customer_info", UserEty.class, new ICallBack<UserEty>() {
            @Override
            public void onSuccess(UserEty ety) {
                mView.onUserInfoGetSuccess(ety);
            }

            @Override
            public void onFailed(Error error) {
                mView.onUserInfoGetFailed(error);
            }
        });
    }

    public void getRouteList(String userId, int pageNum, int perPage){
        params.clear();
        // userId here is the profile owner's id, not the logged-in user's.
        params.put("customer_id",userId);
        params.put("page_num",String.valueOf(pageNum));
        params.put("per_page",String.valueOf(perPage));

        listModel.getDataList(HttpUrlUtils.getUserRouteList(), params, "route_array", RouteEty.class, new ICallBack<ArrayList<RouteEty>>() {
            @Override
            public void onSuccess(ArrayList<RouteEty> data) {
                mView.onDataListGetSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onDataListGetFailed(error);
            }
        });
    }

    public void attention(String userId, boolean isCancel){
        params.clear();
        // The logged-in user is the follower, and userId is the user being followed.
        params.put("following_customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("followed_customer_id", userId);

        // isCancel picks the unfollow endpoint when true and the follow endpoint when false. Both
        // share the same callbacks, with an empty result key and no entity class.
        model.post(isCancel?HttpUrlUtils.cancelAttention():HttpUrlUtils.attention(), params, "", null, new ICallBack() {
            @Override
            public void onSuccess(Object o) {
                mView.onAttentionSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onAttentionFailed(error);
            }
        });
    }
}
