/*
 * Base for screens that receive a list of T, or an Error when fetching the list fails.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.interfaces.listener.Error;

import java.util.ArrayList;

/**
 * 列表基接口
 */

public interface IBaseListView<T> {
    void onDataListGetSuccess(ArrayList<T> data);

    void onDataListGetFailed(Error error);
}
