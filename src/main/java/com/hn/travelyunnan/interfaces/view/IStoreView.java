/*
 * Store screen callbacks: the interface extends the raw IBaseListView, so list items arrive as an
 * untyped ArrayList, while banners and the filter each have their own success and failure pair.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.FilterEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.widget.banner.Banner;

import java.util.ArrayList;

public interface IStoreView extends IBaseListView {

    void onBannerListGetSuccess(ArrayList<Banner> data);

    void onBannerListGetFailed(Error error);

    void onFilterGetSuccess(FilterEty data);

    void onFilterGetFailed(Error error);
}
