/*
 * Sends asynchronous POST or GET requests and turns each reply into a value for the caller's
 * ICallBack; both verbs share the same error mapping and body decoding. Transport errors become -1
 * (network up, server unreachable), -2 (no network) or -3 (any other exception, with its message).
 * A successful body is decoded by key and clazz: the raw string when clazz is null, a whole-body
 * entity when key is empty, a single string field when clazz is String, and otherwise an entity
 * read under key. An unsuccessful body fails with the code and message taken from the body itself.
 */
package com.hn.travelyunnan.model;

import android.text.TextUtils;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.model.IBaseModel;
import com.hn.travelyunnan.network.JsonUtils;
import com.hn.travelyunnan.network.NetworkUtil;
import com.hn.travelyunnan.network.OkHttpClientManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import okhttp3.Request;

public class BaseModel implements IBaseModel {
    /**
     * A null clazz makes onResponse hand the raw body string to onSuccess, so the empty key is
     * never read on this path.
     */
    public void post(String url, HashMap<String, String> params, ICallBack callBack) {
        post(url,params,"",null,callBack);
    }

    @Override
    public void post(String url, HashMap<String, String> params, final String key, final Class clazz, final ICallBack callBack) {
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The classes are compared exactly, so subclasses of these exceptions are reported
                // as -3.
                if (e.getClass() == SocketTimeoutException.class || e.getClass() == ConnectException.class) {
                    if (NetworkUtil.isNetworkAvailable(AppStatusTracker.getInstance().getContext())) {
                        //网络正常 服务器连接失败
                        callBack.onFailed(new Error(-1, "服务器连接失败"));
                    } else {
                        //无网络
                        callBack.onFailed(new Error(-2, "无网络，请检查你的网络连接"));
                    }
                } else {
                    callBack.onFailed(new Error(-3, e.getMessage()));
                }
            }

            @Override
            public void onResponse(String body) {
                if(JsonUtils.isSuccess(body)){
                    // This is checked first, so a null clazz returns the raw body even when a key
                    // is given.
                    if(clazz == null){
                        callBack.onSuccess(body);
                    }else{
                        // An empty or null key parses the whole body into clazz. For example, key
                        // "" with an entity class lands here, while key "data" with the same class
                        // reaches the last branch.
                        if(TextUtils.isEmpty(key)){
                            callBack.onSuccess(JsonUtils.getEntity(body,clazz));
                        }else if(clazz == String.class){
                            callBack.onSuccess(JsonUtils.getString(body,key));
                        }else{
                            callBack.onSuccess(JsonUtils.getEntity(body,key,clazz));
                        }
                    }
                }else{
                    // The failure code comes from the body rather than being a fixed value, so
                    // callers can tell server errors apart from the negative transport codes.
                    callBack.onFailed(new Error(JsonUtils.getCode(body), JsonUtils.getMessage(body)));
                }
            }
        }, params);
    }

    /**
     * Decodes the reply exactly as post does but sends no form parameters, so any query has to be
     * part of url already.
     */
    @Override
    public void get(String url, final String key, final Class clazz, final ICallBack callBack) {
        // getAsyn takes no parameter map, unlike the postAsyn call above.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (e.getClass() == SocketTimeoutException.class || e.getClass() == ConnectException.class) {
                    if (NetworkUtil.isNetworkAvailable(AppStatusTracker.getInstance().getContext())) {
                        //网络正常 服务器连接失败
                        callBack.onFailed(new Error(-1, "服务器连接失败"));
                    } else {
                        //无网络
                        callBack.onFailed(new Error(-2, "无网络，请检查你的网络连接"));
                    }
                } else {
                    callBack.onFailed(new Error(-3, e.getMessage()));
                }
            }

            @Override
            public void onResponse(String body) {
                if(JsonUtils.isSuccess(body)){
                    if(clazz == null){
                        callBack.onSuccess(body);
                    }else{
                        if(TextUtils.isEmpty(key)){
                            callBack.onSuccess(JsonUtils.getEntity(body,clazz));
                        }else if(clazz == String.class){
                            callBack.onSuccess(JsonUtils.getString(body,key));
                        }else{
                            callBack.onSuccess(JsonUtils.getEntity(body,key,clazz));
                        }
                    }
                }else{
                    callBack.onFailed(new Error(JsonUtils.getCode(body), JsonUtils.getMessage(body)));
                }
            }
        });
    }
}
