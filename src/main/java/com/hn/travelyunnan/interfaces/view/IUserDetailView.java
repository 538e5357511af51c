/*
 * Callbacks for another user's page: their routes come through IBaseListView, while their profile
 * and the attention action each have a success and failure pair.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 他人博主信息页面对外接口
 */

public interface IUserDetailView extends IBaseListView<RouteEty>{

    void onUserInfoGetSuccess(UserEty data);

    void onUserInfoGetFailed(Error error);

    void onAttentionSuccess();

    void onAttentionFailed(Error error);
}
