/*
 * Declares a list request that takes a URL, parameters, a key, a target class and a raw callback.
 */
package com.hn.travelyunnan.interfaces.model;

import com.hn.travelyunnan.interfaces.listener.ICallBack;

import java.util.HashMap;

/**
 * 列表请求基接口
 */

public interface IBaseListModel {

    void getDataList(String url, HashMap<String,String> params,String key,Class clazz,
                     ICallBack callBack);
}
