/*
 * Route list callbacks: routes come through IBaseListView, and filter options arrive as Option
 * items with their own failure callback.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.widget.optiondialog.Option;

import java.util.ArrayList;

/**
 * 路线列表对外提供接口
 */

public interface IRouteListView extends IBaseListView<RouteEty>{
    void onOptionsGetSuccess(ArrayList<Option> data);

    void onOptionsGetFailed(Error error);
}
