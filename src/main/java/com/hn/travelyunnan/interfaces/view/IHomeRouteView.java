/*
 * Home route screen callbacks: the main route list arrives through IBaseListView, while authors,
 * banners and hot routes each have their own success and failure pair. The attention action
 * reports success without data.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.AuthorEty;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.widget.banner.Banner;

import java.util.ArrayList;

/**
 * 首页路线列表对外提供接口
 */

public interface IHomeRouteView extends IBaseListView<RouteEty>{

    void onAuthorListGetSuccess(ArrayList<AuthorEty> data);

    void onAuthorListGetFailed(Error error);

    void onBannerListGetSuccess(ArrayList<Banner> data);

    void onBannerListGetFailed(Error error);

    void onHotListGetSuccess(ArrayList<RouteEty> data);

    void onHotListGetFailed(Error error);

    void onAttentionSuccess();

    void onAttentionFailed(Error error);
}
