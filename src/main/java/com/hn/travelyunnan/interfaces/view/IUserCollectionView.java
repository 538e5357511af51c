/*
 * Collection list callbacks on a raw IBaseListView, plus success and failure for deleting an item.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 我的收藏列表对外接口
 */

public interface IUserCollectionView extends IBaseListView {
    void onItemDeleteSuccess();

    void onItemDeleteFailed(Error error);
}
