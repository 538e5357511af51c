/*
 * Shared post list callbacks: banners and posts arrive together in one success call, likes report
 * an int action, and sharing has its own success and failure pair.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.widget.banner.Banner;

import java.util.ArrayList;

/**
 * 晒图列表页面对外提供接口
 */
public interface IShowingView {

    void onDataGetSuccess(ArrayList<Banner> banners, ArrayList<ShowingEty> data);

    void onDataGetFailed(Error error);

    void onLikeSuccess(int action);

    void onShareSuccess();

    void onShareFailed(Error error);
}
