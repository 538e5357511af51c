/*
 * Generic result callback: onSuccess delivers typed data, and onFailed delivers an Error.
 */
package com.hn.travelyunnan.interfaces.listener;

/**
 * 请求通用回调接口
 */
public interface ICallBack<T> {
    void onSuccess(T data);

    void onFailed(Error error);
}
