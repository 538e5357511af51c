/*
 * Loads one post's detail and toggles its like for an IShowingDetailView, posting through a
 * private BaseModel. The action code given to like is handed back in onLikeSuccess, so the view
 * knows which way the toggle went.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IShowingDetailView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class ShowingDetailPresenter extends BasePresenter<IShowingDetailView> {
    private BaseModel model;

    public ShowingDetailPresenter(IShowingDetailView view) {
        super(view);
        model = new BaseModel();
    }

    /**
     * 获取游记详情
     */
    public void getData(String shareId) {
        params.clear();
        // customer_id is always sent, as an empty string when logged out, unlike the route detail
        // request, which omits the key.
        params.put("customer_id", AppStatusTracker.getInstance().isLogin() ? AppStatusTracker.getInstance().getUserId() : "");
        params.put("share_id", shareId);
        // The ShowingEty is read from the share field of the reply.
        model.post(HttpUrlUtils.getShowingDetail(), params, "share", ShowingEty.class, new ICallBack<ShowingEty>() {
            @Override
            public void onSuccess(ShowingEty data) {
                mView.onDataGetSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onDataGetFailed(error);
            }
        });
    }

    /**
     * 点赞/取消
     */
    public void like(final String shareInfoId, final int action) {
        params.clear();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("share_info_id", shareInfoId);
        // Action 0 posts to the like endpoint and any other value to the cancel endpoint; action
        // 1, for example, cancels.
        model.post(action == 0 ? HttpUrlUtils.showingLike() : HttpUrlUtils.showingCancelLike(), params, "",null, new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                // action is final so the callback can pass it back unchanged.
                mView.onLikeSuccess(action);
            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }
}
