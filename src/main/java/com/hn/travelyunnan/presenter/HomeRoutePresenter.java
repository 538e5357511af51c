/*
 * Loads the route home tab: banners and hot routes from one request, a list of authors, paged
 * recommended routes, and following or unfollowing an author. The banner request feeds two view
 * callbacks from one response, and on failure it reports the same error to both.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.AuthorEty;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.interfaces.view.IHomeRouteView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.network.JsonUtils;
import com.hn.travelyunnan.widget.banner.Banner;

import java.util.ArrayList;

public class HomeRoutePresenter extends BaseListPresenter<IHomeRouteView> {
    private BaseModel model = new BaseModel();
    /**
     * The view must also implement IHomeRouteView, or the first result delivered to it will throw.
     */
    public HomeRoutePresenter(IBaseListView mView) {
        super(mView);
    }

    public void getBannerAndHotList() {
        model.post(HttpUrlUtils.getBannerAndHotList(), null, new ICallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // Banners come from carousel_array and are delivered before the hot list, which
                // comes from route_array of the same response.
                ArrayList<Banner> banners = JsonUtils.getList(response, "carousel_array", Banner.class);
                mView.onBannerListGetSuccess(banners);
                ArrayList<RouteEty> recommendRouteList = JsonUtils.getList(response, "route_array", RouteEty.class);
                mView.onHotListGetSuccess(recommendRouteList);
            }

            @Override
            public void onFailed(Error error) {
                mView.onBannerListGetFailed(error);
                mView.onHotListGetFailed(error);
            }
        });
    }

    public void getAuthorList() {
        params.clear();
        // Guests get the author list without customer_id.
        if(AppStatusTracker.getInstance().isLogin()) {
            params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        }

        // This calls the inherited list model directly rather than getList, so results go to the
        // author callbacks instead of the generic list ones.
        baseListModel.getDataList(HttpUrlUtils.getAuthorList(), params, "social_array", AuthorEty.class, new ICallBack<ArrayList<AuthorEty>>() {
            @Override
            public void onSuccess(ArrayList<AuthorEty> response) {
                mView.onAuthorListGetSuccess(response);
            }

            @Override
            public void onFailed(Error error) {
                mView.onAuthorListGetFailed(error);
            }
        });
    }

    public void getRecommendList(int pageNum, int pageSize) {
        // Recommended routes go through the inherited paged getList, so they arrive at
        // onDataListGetSuccess or onDataListGetFailed.
        getList(HttpUrlUtils.getRecommendList(), pageNum, pageSize, "route_array", RouteEty.class);
    }

    public void attention(String authorId, boolean isAlreadyFollow) {
        params.clear();
        params.put("following_customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("followed_customer_id", authorId);
        // isAlreadyFollow picks the endpoint: true posts to cancelAttention and false to
        // attention. The same pair of ids is sent either way, with the current user as follower.
        model.post(isAlreadyFollow ? HttpUrlUtils.cancelAttention() : HttpUrlUtils.attention(), params, new ICallBack() {
            @Override
            public void onSuccess(Object response) {
                mView.onAttentionSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onAttentionFailed(error);
            }
        });
    }
}
