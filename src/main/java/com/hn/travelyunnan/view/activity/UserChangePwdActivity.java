/*
 * Collects a new password twice, checks it locally, and passes it to UserPresenter, whose result
 * comes back through the IUserView callbacks. onSubmitClick shows the loading dialog before
 * calling setupPassword. onSuccess and onFailed each dismiss it and show a toast, so the dialog
 * stays up until one of them is called.
 */
package com.hn.travelyunnan.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserView;
import com.hn.travelyunnan.presenter.UserPresenter;
import com.hn.travelyunnan.widget.item.ClearEditText;
import com.hn.travelyunnan.widget.progress.LoadingDialog;

public class UserChangePwdActivity extends BaseActivity<UserPresenter> implements IUserView {

    private ClearEditText mPasswordEt;
    private ClearEditText mPasswordAgainEt;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_change_pwd, R.string.title_user_change_pwd, Mode.MODE_BACK);
    }

    @Override
    protected UserPresenter initializePresenter() {
        return new UserPresenter(this);
    }

    @Override
    protected void initializeView() {
        mLoadingDialog = new LoadingDialog(this);
        mPasswordEt = findViewById(R.id.mUserSetupPasswordEt_1);
        mPasswordAgainEt = findViewById(R.id.mUserSetupPasswordEt_2);
    }

    @Override
    protected void initializeData() {

    }

    /**
     * Has the public void (View) shape that a layout's onClick attribute can bind to.
     */
    public void onSubmitClick(View v) {
        String password = mPasswordEt.getText().toString();
        String passwordAgain = mPasswordAgainEt.getText().toString();

        // The empty check comes first, so two empty fields report "密码不能为空" rather than a mismatch.
        // TextUtils.isEmpty only rejects empty text, so a password of spaces passes.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this.getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(passwordAgain)) {
            Toast.makeText(this.getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is shown before the request so that the callbacks below always have one
            // to dismiss.
            mLoadingDialog.show();
            mPresenter.setupPassword(password);
        }
    }

    @Override
    public void onSuccess() {
        mLoadingDialog.dismiss();
        Toast.makeText(this.getApplicationContext(), "密码设置成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(Error error) {
        mLoadingDialog.dismiss();
        // The toast shows the message carried by the presenter's Error.
        Toast.makeText(this.getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMsgSendSuccess() {

    }

    @Override
    public void onMsgSendFailed(Error error) {

    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }
}
