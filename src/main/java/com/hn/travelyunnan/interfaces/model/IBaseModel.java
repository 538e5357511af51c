/*
 * Declares GET and POST requests that both take a URL, a key, a target class and a raw callback;
 * only post also takes parameters.
 */
package com.hn.travelyunnan.interfaces.model;

import com.hn.travelyunnan.interfaces.listener.ICallBack;

import java.util.HashMap;

/**
 * 请求基接口
 */
public interface IBaseModel {
    void get(String url,String key,Class clazz,ICallBack callBack);

    void post(String url, HashMap<String,String> params,String key,Class clazz,ICallBack callBack);
}
