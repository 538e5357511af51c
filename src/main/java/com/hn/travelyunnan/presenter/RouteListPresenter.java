/*
 * Loads the route filter options and pages of routes for an IRouteListView. Options are fetched
 * through baseListModel with their own callbacks. Route pages are built from the chosen option,
 * keyword, paging and current position, then passed to the inherited getList with the route_array
 * key and the RouteEty class.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.interfaces.view.IRouteListView;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.widget.optiondialog.Option;

import java.util.ArrayList;

public class RouteListPresenter extends BaseListPresenter<IRouteListView> {
    public RouteListPresenter(IBaseListView view) {
        super(view);
    }

    /**
     * 获取options
     */
    public void getOptions() {
        // No parameters are sent; the options are read from the tag_array field of the reply.
        baseListModel.getDataList(HttpUrlUtils.getRouteListFilterOptions(), null, "tag_array", Option.class, new ICallBack<ArrayList<Option>>() {
            @Override
            public void onSuccess(ArrayList<Option> data) {
                mView.onOptionsGetSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onOptionsGetFailed(error);
            }
        });
    }

    /**
     * 获取路线列表
     */
    public void getRouteList(int pageNum, int perPage, Option option, String keyword) {
        params.clear();
        // With a null option, the tag_id key is left out entirely.
        if (option != null) {
            params.put("tag_id", String.valueOf(option.getId()));
        }
        params.put("keyword", keyword);
        params.put("page_num", String.valueOf(pageNum));
        params.put("per_page", String.valueOf(perPage));
        // The position is read from AppStatusTracker at call time; getLatLng must return a
        // non-null value or these lines throw.
        params.put("latitude", String.valueOf(AppStatusTracker.getInstance().getLatLng().latitude));
        params.put("longitude", String.valueOf(AppStatusTracker.getInstance().getLatLng().longitude));
        getList(HttpUrlUtils.getRouteList(), params, "route_array", RouteEty.class);
    }


}
