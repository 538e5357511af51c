/*
 * Fetches and deletes the logged-in user's collected routes and collected stores. The two list
 * calls differ only in endpoint, JSON array key and entity class, and both go through the
 * inherited getList. Deletions share one private helper that posts through a local BaseModel and
 * reports to the view's item-delete callbacks. Every request carries the current user id from
 * AppStatusTracker as customer_id.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.entity.StoreEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.interfaces.view.IUserCollectionView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class UserCollectionPresenter extends BaseListPresenter<IUserCollectionView> {
    private BaseModel model = new BaseModel();

    public UserCollectionPresenter(IBaseListView view) {
        super(view);
    }

    public void getCollectionRouteList(int pageNum, int perPage){
        // The params map is inherited and reused by every call, so it is cleared first to drop
        // keys left from an earlier request.
        params.clear();
        params.put("customer_id",AppStatusTracker.getInstance().getUserId());
        params.put("page_num",String.valueOf(pageNum));
        params.put("per_page",String.valueOf(perPage));

        getList(HttpUrlUtils.getCollectionRouteList(), params,"route_array", RouteEty.class);
    }
    public void getCollectionStoreList(int pageNum, int perPage){
        params.clear();
        params.put("customer_id",AppStatusTracker.getInstance().getUserId());
        params.put("page_num",String.valueOf(pageNum));
        params.put("per_page",String.valueOf(perPage));

        getList(HttpUrlUtils.getCollectionStoreList(), params,"seller_array", StoreEty.class);
    }
    /**
     * delIdList is passed through unchanged as a single string value.
     */
    public void deleteRouteItem(String delIdList){
        deleteItems(HttpUrlUtils.removeRouteCollection(), delIdList);
    }
    public void deleteStoreItem(String delIdList){
        deleteItems(HttpUrlUtils.removeStoreCollection(), delIdList);
    }
    private void deleteItems(String url, String delIdList){
        params.clear();
        params.put("customer_id",AppStatusTracker.getInstance().getUserId());
        params.put("del_id_list",delIdList);
        // Uses the post overload without a result key or entity class, and the success value is
        // ignored, so success only signals the view.
        model.post(url, params, new ICallBack() {
            @Override
            public void onSuccess(Object o) {
                mView.onItemDeleteSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onItemDeleteFailed(error);
            }
        });
    }
}
