/*
 * Collects a phone number, password and SMS code for registration and passes them to
 * UserPresenter, which answers through the IUserView callbacks. Clicks on the send-code and submit
 * buttons both need a non-empty phone first, and submit also checks the password and code. One
 * LoadingDialog is shown before each presenter call, and each of the four callbacks dismisses it,
 * whether the request succeeded or failed.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserView;
import com.hn.travelyunnan.presenter.UserPresenter;
import com.hn.travelyunnan.widget.button.RoundedButton;
import com.hn.travelyunnan.widget.item.ClearEditText;
import com.hn.travelyunnan.widget.item.LabelEditTextView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;

/**
 * 用户注册界面
 */

public class UserRegisterActivity extends BaseActivity<UserPresenter> implements IUserView, View.OnClickListener {

    private LoadingDialog mLoadingDialog;
    private LabelEditTextView mPhoneEt;
    private LabelEditTextView mPwdEt;
    private ClearEditText mMsgCodeEt;
    private RoundedButton mSendMsgCodeBtn;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_register, R.string.title_user_register, Mode.MODE_BACK);
    }

    @Override
    protected UserPresenter initializePresenter() {
        return new UserPresenter(this);
    }

    @Override
    protected void initializeView() {
        mPhoneEt = findViewById(R.id.mLoginAccountEt);
        mPwdEt = findViewById(R.id.mLoginPwdEt);
        mMsgCodeEt = findViewById(R.id.mLoginMsgCodeEt);
        mSendMsgCodeBtn = findViewById(R.id.mLoginSendMsgCodeBtn);

        mSendMsgCodeBtn.setOnClickListener(this);
        findViewById(R.id.mLoginSubmitBtn).setOnClickListener(this);

        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initializeData() {

    }


    @Override
    public void onClick(View v) {

        // The phone check runs before the switch, so it guards both buttons: with an empty phone
        // neither request starts and no dialog appears.
        String phone = mPhoneEt.getContent();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {

            case R.id.mLoginSendMsgCodeBtn:
                mLoadingDialog.show();
                mPresenter.sendMsg(phone);
                break;

            case R.id.mLoginSubmitBtn:
                String pwd = mPwdEt.getContent();
                // The code field is a ClearEditText read through getText, while the phone and
                // password come from LabelEditTextView.getContent.
                String msgCode = mMsgCodeEt.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(msgCode)) {
                    Toast.makeText(getApplicationContext(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Shown only after all three fields pass, so an early return never leaves an open
                // dialog that no callback would close.
                mLoadingDialog.show();
                mPresenter.register(getApplicationContext(), phone, pwd, msgCode);

                break;
        }
    }


    @Override
    public void onMsgSendSuccess() {
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), "短信验证码已发送至你的手机，请注意查收", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMsgSendFailed(Error error) {
        mLoadingDialog.dismiss();
        // The text shown is the presenter's error.message as it stands.
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        mLoadingDialog.dismiss();
        // finish removes this screen from the back stack, so pressing back from HomeActivity does
        // not return to the registration form.
        startActivity(new Intent(UserRegisterActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onFailed(Error error) {
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }
}
