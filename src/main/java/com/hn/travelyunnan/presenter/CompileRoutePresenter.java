/*
 * Loads a route for editing, saves it, and lists nearby stores, each by posting params to a URL
 * and reporting the outcome to the view. Loading parses two parts of one response, the trip_mode
 * list of options and the route_data entity, and hands both over in a single map. Saving posts the
 * route as a JSON string with the user id and publish flag, and the route_id from the reply is
 * passed back.
 */
package com.hn.travelyunnan.presenter;

import android.text.TextUtils;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.OptionEty;
import com.hn.travelyunnan.entity.RouteCompilerEty;
import com.hn.travelyunnan.entity.StoreEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.ICompileRouteView;
import com.hn.travelyunnan.model.BaseListModel;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.network.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CompileRoutePresenter extends BasePresenter<ICompileRouteView> {
    private BaseModel model = new BaseModel();
    private BaseListModel baseListModel = new BaseListModel();

    public CompileRoutePresenter(ICompileRouteView view) {
        super(view);
    }

    public void getCompileRoute(String routeId) {
        params.clear();
        // With a null or empty id no route_id is sent, so the request goes out with empty params.
        if(!TextUtils.isEmpty(routeId)) {
            params.put("route_id", routeId);
        }

        model.post(HttpUrlUtils.getCompileRoute(), params, new ICallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // The view reads this map by the keys ways (an ArrayList of OptionEty) and route
                // (a RouteCompilerEty), so renaming a key here needs the same change in the view.
                HashMap<String, Object> data = new HashMap<>();
                data.put("ways", JsonUtils.getList(response, "trip_mode", OptionEty.class));
                data.put("route", JsonUtils.getEntity(response, "route_data", RouteCompilerEty.class));
                mView.onRouteGetSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onRouteGetFailed(error);
            }
        });
    }

    public void save(boolean isPublish, String json) {
        params.clear();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        // String.valueOf sends the flag as the text true or false.
        params.put("is_publish", String.valueOf(isPublish));
        params.put("route_json_data", json);
        // The route_id key and String class are passed to the model, and the resulting String is
        // handed to the view as the saved route's id.
        model.post(HttpUrlUtils.saveRoute(), params, "route_id", String.class, new ICallBack<String>() {
            @Override
            public void onSuccess(String routeId) {
                mView.onSaveSuccess(routeId);
            }

            @Override
            public void onFailed(Error error) {
                mView.onSaveFailed(error);
            }
        });
    }

    public void getStoreList(String lng, String lat) {
        params.put("longitude", lng);
        params.put("latitude", lat);
        // Stores are read from the related_seller_array field and parsed as StoreEty.
        baseListModel.getDataList(HttpUrlUtils.getCompileStoreList(), params, "related_seller_array", StoreEty.class, new ICallBack<ArrayList<StoreEty>>() {
            @Override
            public void onSuccess(ArrayList<StoreEty> response) {
                mView.onStoreListGetSuccess(response);
            }

            @Override
            public void onFailed(Error error) {
                mView.onStoreListGetFailed(error);
            }
        });
    }
}
