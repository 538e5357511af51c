/*
 * Handles account actions for the sign-in screens: SMS codes, registration, phone login, password
 * setup, logout and WeChat login. Register and login post first, then pass the returned customer
 * id to _getUser. Only when that profile fetch succeeds is the id saved to shared preferences and
 * set in AppStatusTracker, and the view then gets onSuccess. WeChat login is a chain: loginWithWX
 * sends the SDK request, getAccessToken trades a code for a token, getWXUserInfo reads the
 * profile, and thirdPartyLogin submits it to the app server. Every step reuses the one inherited
 * params map and clears it first.
 */
package com.hn.travelyunnan.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.entity.WXAccessToken;
import com.hn.travelyunnan.entity.WXUserInfo;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IUserView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.model.WXLoginModel;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.util.DeviceUtil;
import com.hn.travelyunnan.util.SharedPreferenceUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class UserPresenter extends BasePresenter<IUserView> {
    private BaseModel model;
    private WXLoginModel wxLoginModel;
    public UserPresenter(IUserView view) {
        super(view);
        model = new BaseModel();
        wxLoginModel = new WXLoginModel();
    }

    public void sendMsg(String phoneNum){
        params.clear();
        params.put("phone_number",phoneNum);

        // Only success or failure matters here, so no result key or class is given.
        model.post(HttpUrlUtils.sendMsgCode(), params, "", null, new ICallBack<String>() {
            @Override
            public void onSuccess(String s) {
                mView.onMsgSendSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onMsgSendFailed(error);
            }
        });
    }

    public void register(Context context, String phoneNum, String password, String verifyCode){
        params.clear();
        params.put("phone_number",phoneNum);
        params.put("password",password);
        params.put("verify_code",verifyCode);
        params.put("device_name", DeviceUtil.getDeviceName());
        params.put("registration_id", JPushInterface.getRegistrationID(context));

        // Only the response's customer_id field is read, as a String, and it becomes the userId
        // passed to _getUser.
        model.post(HttpUrlUtils.userRegister(), params, "customer_id", String.class, new ICallBack<String>() {
            @Override
            public void onSuccess(String  s) {
                _getUser(context, s);
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    public void login(Context context, int loginType, String phoneNum, String password, String verifyCode){
        params.clear();
        params.put("login_type",String.valueOf(loginType));
        params.put("phone_number",phoneNum);
        params.put("password",password);
        // Both password and verifyCode are added whatever loginType is, and unlike register no
        // device_name is sent.
        params.put("verify_code",verifyCode);
        params.put("registration_id", JPushInterface.getRegistrationID(context));
        model.post(HttpUrlUtils.userLogin(), params, "customer_id", String.class, new ICallBack<String>() {
            @Override
            public void onSuccess(String s) {
                _getUser(context, s);
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }
    /**
     * Second step of register and login. It fetches the profile for the new id and commits the
     * session only on success, so a failed fetch stores no id and reports onFailed.
     */
    private void _getUser(Context context, String userId){
        params.clear();
        params.put("my_id",userId);

        model.post(HttpUrlUtils.getUserInfo(), params, "customer_info", UserEty.class, new ICallBack<UserEty>() {
            @Override
            public void onSuccess(UserEty ety) {
                // The id is saved and set on the tracker before onLogin receives the profile and
                // before the view hears of success.
                SharedPreferenceUtil.getInstance(context).save("user_id",userId);
                AppStatusTracker.getInstance().setUserId(userId);
                AppStatusTracker.getInstance().onLogin(ety);
                mView.onSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    public void loginWithQQ(){

    }

    public void loginWithSina(){

    }

    public void loginWithWX(IWXAPI iwxapi){
        // Reports error code -1 straight away when the WeChat app is not installed; otherwise it
        // hands the authorization request to wxLoginModel.
        if(!iwxapi.isWXAppInstalled()){
            mView.onFailed(new Error(-1,"未安装微信客户端"));
            return;
        }

        wxLoginModel.sendReq(iwxapi);
    }
    /**
     * Sets a new password for the current user id and reports through the same onSuccess and
     * onFailed callbacks as login.
     */
    public void setupPassword(String newPassword){
        params.clear();
        params.put("customer_id",AppStatusTracker.getInstance().getUserId());
        params.put("new_password",newPassword);

        model.post(HttpUrlUtils.userSetupPassword(), params, "", null, new ICallBack() {
            @Override
            public void onSuccess(Object o) {
                mView.onSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }
    /**
     * Posts the logout for the current user id and relays the result; this method does not change
     * the stored user id or the tracker's state.
     */
    public void logout(){
        params.clear();
        params.put("customer_id",AppStatusTracker.getInstance().getUserId());

        model.post(HttpUrlUtils.userLogout(), params, "", null, new ICallBack() {
            @Override
            public void onSuccess(Object o) {
                mView.onSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    /**
     * Exchanges a WeChat authorization code for an access token with a GET request to the WeChat
     * OAuth endpoint; code is the only caller-supplied part of the query.
     */
    public void getAccessToken(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" +
                code + "&grant_type=authorization_code";
        wxLoginModel.get(url, WXAccessToken.class, new ICallBack<WXAccessToken>() {
            @Override
            public void onSuccess(WXAccessToken wxAccessToken) {
                // An empty access token counts as a failure even when the request succeeded, and
                // is reported with error code -2.
                if(!TextUtils.isEmpty(wxAccessToken.getAccess_token())){
                    getWXUserInfo(wxAccessToken);
                }else{
                    mView.onFailed(new Error(-2,"登录失败"));
                }
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    /**
     * Uses both the access token and the openid from the previous step to request the WeChat user
     * profile.
     */
    public void getWXUserInfo(WXAccessToken wxAccessToken) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                wxAccessToken.getAccess_token() + "&openid=" + wxAccessToken.getOpenid();
        wxLoginModel.get(url, WXUserInfo.class, new ICallBack<WXUserInfo>() {
            @Override
            public void onSuccess(WXUserInfo wxUserInfo) {
                if(!TextUtils.isEmpty(wxUserInfo.getOpenid())){
                    // A sex value of 1 maps to one label and any other value maps to the other.
                    // The WeChat profile is then passed to thirdPartyLogin with type "wx".
                    thirdPartyLogin(wxUserInfo.getOpenid(),wxUserInfo.getNickname(),wxUserInfo.getAvatar(),
                            wxUserInfo.getSex()==1?"男":"女","wx");
                }else{
                    mView.onFailed(new Error(-2,"登录失败"));
                }
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }

    /**
     * Logs in a third-party account with the app server. The whole response is parsed as UserEty,
     * since the result key is empty, and the customer id taken from it is what gets stored. By
     * contrast, _getUser keeps the id it was given.
     */
    public void thirdPartyLogin(String openId, String username, String avatar, String sex, String loginType){
        params.clear();
        params.put("open_id",openId);
        params.put("username",username);
        params.put("avatar",avatar);
        params.put("sex",sex);
        params.put("login_type",loginType);
        params.put("device_name", DeviceUtil.getDeviceName());
        // mView is cast to Context here and in the success callback, so this method relies on a
        // view that is also a Context.
        params.put("registration_id", JPushInterface.getRegistrationID((Context) mView));

        model.post(HttpUrlUtils.thirdPartyLogin(), params, "", UserEty.class, new ICallBack<UserEty>() {
            @Override
            public void onSuccess(UserEty ety) {
                SharedPreferenceUtil.getInstance((Context) mView).save("user_id",ety.getCustomer_id());
                AppStatusTracker.getInstance().setUserId(ety.getCustomer_id());
                AppStatusTracker.getInstance().onLogin(ety);
                mView.onSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }
}
