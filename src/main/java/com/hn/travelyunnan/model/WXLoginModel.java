/*
 * Starts a WeChat authorization and fetches login data over HTTP. sendReq asks WeChat for the
 * snsapi_userinfo scope with a fixed state string. get performs an asynchronous GET and parses the
 * whole JSON body into clazz, failing with -2 "login failed" when the parsed entity is null or the
 * body is not valid JSON. Transport errors use the same -1, -2 and -3 mapping as the other models,
 * so -2 here can mean either no network or a failed login.
 */
package com.hn.travelyunnan.model;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.network.JsonUtils;
import com.hn.travelyunnan.network.NetworkUtil;
import com.hn.travelyunnan.network.OkHttpClientManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginModel {
    public void sendReq(IWXAPI api){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string is the same on every call.
        req.state = "travel_yn_wx_login";
        api.sendReq(req);
    }

    public void get(String url, final Class clazz, final ICallBack callBack) {
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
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
                // Unlike BaseModel, success is not judged by JsonUtils.isSuccess; any body that
                // maps to a non-null entity counts as a login.
                JSONObject object = null;
                try {
                    object = new JSONObject(body);
                    // The whole object is parsed into clazz, not a field read under a key.
                    Object entity = JsonUtils.getEntity(object,clazz);
                    if(entity!=null){
                        callBack.onSuccess(entity);
                    }else{
                        callBack.onFailed(new Error(-2, "登录失败"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is a failed login, as a null entity is.
                    e.printStackTrace();
                    // Malformed JSON gets the same -2 code and message as a null entity.
                    callBack.onFailed(new Error(-2, "登录失败"));
                }
            }
        });
    }
}
