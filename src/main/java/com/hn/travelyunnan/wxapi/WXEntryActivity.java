/*
 * Receives the SDK's callbacks. Each intent that starts or reaches the activity goes to
 * IWXAPI.handleIntent, which calls onReq or onResp, and both of those finish the activity.
 */
package com.hn.travelyunnan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hn.travelyunnan.entity.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 微信回调界面：微信授权登录后由微信 SDK 打开，把授权 code 以 MessageEvent 10003 发给登录页。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // When the SDK cannot handle the intent, no callback will come, so the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest callback intent when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * 只有授权成功才把 code 交给登录页；取消或拒绝时直接关闭。
     */
    @Override
    public void onResp(BaseResp resp) {
        // The type check comes before the cast, so only a successful auth response is read as
        // SendAuth.Resp.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("code", ((SendAuth.Resp) resp).code);
            // The post goes to EventBus's default bus, so the code reaches only subscribers
            // registered for MessageEvent at that moment.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTION_WX_AUTH, data));
        }
        finish();
    }
}
