/*
 * Decides the path at app launch. On a first start it tells the view and sets a flag. Otherwise it
 * looks in shared preferences for a saved user id and, if one exists, fetches that profile to
 * restore the session in AppStatusTracker. Every branch except first start ends with
 * onCheckFinished.
 */
package com.hn.travelyunnan.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IWelcomeView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.util.SharedPreferenceUtil;

public class WelcomePresenter extends BasePresenter<IWelcomeView> {
    private BaseModel model;
    public WelcomePresenter(IWelcomeView view) {
        super(view);
        model = new BaseModel();
    }

    public void checkIsFirstStart(Context context){
        boolean isFirstStart = SharedPreferenceUtil.getInstance(context).getBoolean("first_start_flag");
        // A false flag is treated as a first start.
        if(!isFirstStart){
            mView.onFirstStart();
            // The flag is saved after onFirstStart, so later launches take the checkIsLogin
            // branch.
            SharedPreferenceUtil.getInstance(context).save("first_start_flag",true);
        }else{
            checkIsLogin(context);
        }
    }

    public void checkIsLogin(Context context){
        String userId = SharedPreferenceUtil.getInstance(context).getString("user_id");
        // An empty or missing stored id means nobody was logged in, so the check ends at once.
        if(!TextUtils.isEmpty(userId)){
            _getUser(context, userId);
        }else{
            mView.onCheckFinished();
        }
    }

    private void _getUser(Context context, String userId){
        params.clear();
        params.put("my_id",userId);

        // The id and profile are committed only on success, in the same order as the login flow:
        // save the id, set it on the tracker, then call onLogin.
        model.post(HttpUrlUtils.getUserInfo(), params, "customer_info", UserEty.class, new ICallBack<UserEty>() {
            @Override
            public void onSuccess(UserEty ety) {
                SharedPreferenceUtil.getInstance(context).save("user_id",userId);
                AppStatusTracker.getInstance().setUserId(userId);
                AppStatusTracker.getInstance().onLogin(ety);
                mView.onCheckFinished();
            }

            @Override
            public void onFailed(Error error) {
                // A failed profile fetch still ends the check, just without restoring the session,
                // so launch proceeds either way.
                mView.onCheckFinished();
            }
        });
    }
}
