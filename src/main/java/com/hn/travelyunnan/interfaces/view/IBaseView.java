/*
 * Single-item counterpart of IBaseListView: success delivers one T, and failure delivers an Error.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 基接口
 */

public interface IBaseView<T> {
    void onDataGetSuccess(T data);

    void onDataGetFailed(Error error);
}
