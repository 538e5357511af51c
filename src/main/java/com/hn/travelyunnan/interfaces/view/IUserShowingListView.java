/*
 * Extends IShowingView, so it also receives banners, likes and sharing, plus success and failure
 * for deletion.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 个人分享列表对外提供接口
 */

public interface IUserShowingListView extends IShowingView{
    void onDeleteSuccess();

    void onDeleteFailed(Error error);
}
