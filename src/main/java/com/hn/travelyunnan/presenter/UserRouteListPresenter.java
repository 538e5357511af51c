/*
 * Lists the current user's routes filtered by route state, page by page, and deletes a route.
 * Listing goes through the inherited getList with the "route_array" key and RouteEty; deletion
 * posts through its own BaseModel and reports to the view's item-delete callbacks.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.interfaces.view.IUserRouteListView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class UserRouteListPresenter extends BaseListPresenter<IUserRouteListView> {
    private BaseModel model;
    public UserRouteListPresenter(IBaseListView view) {
        super(view);
        model = new BaseModel();
    }
    public void getRouteList(String routeState,int pageNum, int perPage){
        params.clear();
        params.put("customer_id",AppStatusTracker.getInstance().getUserId());
        params.put("page_num",String.valueOf(pageNum));
        params.put("per_page",String.valueOf(perPage));
        // Here route state is sent as a request parameter rather than used to choose the URL.
        params.put("route_state",routeState);

        getList(HttpUrlUtils.getUserRouteList(), params,"route_array",RouteEty.class);
    }

    /**
     * deleteId goes into del_id_list as a single value, and no customer id is sent.
     */
    public void deleteItem(String deleteId){
        params.clear();
        params.put("del_id_list",deleteId);
        model.post(HttpUrlUtils.deleteRoute(), params, "", null, new ICallBack() {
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
