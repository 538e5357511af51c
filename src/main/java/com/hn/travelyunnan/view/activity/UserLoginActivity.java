/*
 * Signs the user in either with a phone number and SMS code or with an account and password; a
 * two-tab switcher chooses which input rows show and which login type is sent. Requests go through
 * UserPresenter, whose answers come back via onMsgSendSuccess/onMsgSendFailed and
 * onSuccess/onFailed, each of which closes the loading dialog. WeChat login starts from a button
 * click and finishes through an EventBus event, so the activity stays registered with EventBus
 * from onCreate to onDestroy. The "action" extra decides whether a successful login also opens
 * HomeActivity.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.MessageEvent;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserView;
import com.hn.travelyunnan.presenter.UserPresenter;
import com.hn.travelyunnan.widget.item.ClearEditText;
import com.hn.travelyunnan.widget.item.LabelEditTextView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.viewgroup.Indicator;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户登录Activity
 */
public class UserLoginActivity extends BaseActivity<UserPresenter> implements IUserView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, Indicator.OnSwitchedListener {

    private Indicator mSwitchLayout;//切换登录布局
    private LabelEditTextView mPhoneEt, mAccountEt, mPwdEt;
    private View mPwdRow, mMsgCodeRow;
    private LoadingDialog mLoadingDialog;
    private ClearEditText mMsgCodeEt;

    /**
     * Tab order matters: index 0 is SMS login and index 1 is password login, as onSwitched
     * expects.
     */
    private String[] tabs = new String[]{"验证码登录", "密码登录"};
    /**
     * 1 means SMS-code login and 2 means password login. It starts at 1 to match the first tab and
     * is passed to the presenter as is.
     */
    private int loginType = 1;
    private int action = 1;//标识该登录窗口是启动页面启动还是正常流程启动(
                          //启动页面启动：0；正常流程启动：1)

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        //反注册eventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(MessageEvent event){
        // A registration closes this screen. A WeChat auth carries a code in event.data that is
        // exchanged for an access token. event.data must hold a "code" String.
        if(event.action == MessageEvent.ACTION_USER_REGISTER){
            finish();
        }else if(event.action == MessageEvent.ACTION_WX_AUTH) {
            // Only onSuccess, onFailed and the SMS callbacks dismiss this dialog.
            mLoadingDialog.show();
            String code = (String) event.data.get("code");
            mPresenter.getAccessToken(code);
        }
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_login, R.string.empty, Mode.MODE_BACK);
    }

    @Override
    protected UserPresenter initializePresenter() {
        return new UserPresenter(this);
    }

    @Override
    protected void initializeView() {
        mSwitchLayout = findViewById(R.id.mSwitchLayout);
        // Passes the tab labels, an opaque near-black text colour, size 16 and an opaque accent
        // colour.
        mSwitchLayout.setupData(tabs, 0xFF030303, 16, 0xFF4CDDF3);
        mSwitchLayout.setOnSwitchedListener(this);

        mPhoneEt = findViewById(R.id.mLoginPhoneRow);
        mAccountEt = findViewById(R.id.mLoginAccountRow);
        mPwdEt = findViewById(R.id.mLoginPwdRowEt);
        mPwdRow = findViewById(R.id.mLoginPwdRow);
        mMsgCodeRow = findViewById(R.id.mLoginMsgCodeRow);
        mMsgCodeEt = findViewById(R.id.mLoginMsgCodeEt);

        findViewById(R.id.mLoginSubmitBtn).setOnClickListener(this);
        findViewById(R.id.mLoginSendMsgCodeBtn).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.mLoginPwdRowCb)).setOnCheckedChangeListener(this);
        //第三方登录按钮点击监听器
        findViewById(R.id.mUserLoginQQBtn).setOnClickListener(mThirdPartyLoginClickListener);
        findViewById(R.id.mUserLoginWXBtn).setOnClickListener(mThirdPartyLoginClickListener);
        findViewById(R.id.mUserLoginSinaBtn).setOnClickListener(mThirdPartyLoginClickListener);

        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initializeData() {
        // Defaults to 1 when the caller sets no extra.
        action = getIntent().getIntExtra("action", 1);
    }

    @Override
    public void onSwitched(int index) {
        // Shows only the rows for the chosen mode; an index other than 0 or 1 changes nothing.
        switch (index) {
            case 0:
                loginType = 1;
                mPhoneEt.setVisibility(View.VISIBLE);
                mMsgCodeRow.setVisibility(View.VISIBLE);
                mAccountEt.setVisibility(View.GONE);
                mPwdRow.setVisibility(View.GONE);
                break;
            case 1:
                loginType = 2;
                mPhoneEt.setVisibility(View.GONE);
                mMsgCodeRow.setVisibility(View.GONE);
                mAccountEt.setVisibility(View.VISIBLE);
                mPwdRow.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons first require the identity field of the current mode: the phone row for SMS
        // login, or the account row for password login.
        LabelEditTextView editTextView = (loginType == 1) ? mPhoneEt : mAccountEt;

        String phoneNumber = editTextView.getContent();
        // The same phone-number prompt is shown when the account field is empty in password mode.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.mLoginSendMsgCodeBtn:
                mLoadingDialog.show();
                mPresenter.sendMsg(phoneNumber);
                break;
            case R.id.mLoginSubmitBtn:
                String msgCode = mMsgCodeEt.getText().toString();
                String pwd = mPwdEt.getContent();
                if (loginType == 1 && TextUtils.isEmpty(msgCode)) {
                    Toast.makeText(getApplicationContext(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loginType == 2 && TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                mLoadingDialog.show();
                // Both the password and the SMS code are passed whatever the mode, together with
                // loginType.
                mPresenter.login(getApplicationContext(), loginType, phoneNumber, pwd, msgCode);
                break;
        }
    }

    /**
     * 注册点击
     */
    public void onRegisterClick(View v) {
        // If an ACTION_USER_REGISTER event arrives later, onEvent closes this login screen too.
        startActivity(new Intent(this, UserRegisterActivity.class));
    }

    /**
     * 发送短信成功
     */
    @Override
    public void onMsgSendSuccess() {
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), "短信验证码已发送至你的手机，请注意查收", Toast.LENGTH_SHORT).show();
    }

    /**
     * 发送短信失败
     * @param error
     */
    @Override
    public void onMsgSendFailed(Error error) {
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录请求返回结果：成功
     */
    @Override
    public void onSuccess() {
        mLoadingDialog.dismiss();
        // When action is 0, HomeActivity is started before this screen finishes; otherwise the
        // screen just finishes.
        if(action == 0){
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    /**
     * 登录请求返回结果：失败
     */
    @Override
    public void onFailed(Error error) {
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 当密码可视状态改变时的回调
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            mPwdEt.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPwdEt.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }

    /**
     * 第三方登录按钮点击监听器
     */
    View.OnClickListener mThirdPartyLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.mUserLoginQQBtn:

                    break;
                case R.id.mUserLoginWXBtn:
                    // The WeChat API object is created per click with the shown app ID. The result
                    // comes back through EventBus as an ACTION_WX_AUTH event.
                    mPresenter.loginWithWX(WXAPIFactory.createWXAPI(UserLoginActivity.this, "YOUR_WX_APP_ID", true));
                    break;
                case R.id.mUserLoginSinaBtn:

                    break;
            }
        }
    };
}
