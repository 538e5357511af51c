/*
 * The user's route list callbacks with RouteEty items, plus success and failure for deleting one
 * item.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 个人志列表对外接口
 */

public interface IUserRouteListView extends IBaseListView<RouteEty> {
    void onItemDeleteSuccess();

    void onItemDeleteFailed(Error error);
}
