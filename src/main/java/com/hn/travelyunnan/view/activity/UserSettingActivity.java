/*
 * Builds the user settings rows, routes row clicks to the account screen or to clearing the cache
 * directory, and logs out through UserPresenter. Rows are made as descriptors in one group and
 * handed to RowContainer, with this activity as the click listener. Logout is confirmed in a
 * dialog. The presenter's onSuccess then clears the saved user_id, tells AppStatusTracker and
 * calls the base logout, while onFailed only shows the error. The SMS callbacks of IUserView are
 * left empty here.
 */
package com.hn.travelyunnan.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserView;
import com.hn.travelyunnan.presenter.UserPresenter;
import com.hn.travelyunnan.util.SharedPreferenceUtil;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.rowview.NormalRowDescriptor;
import com.hn.travelyunnan.widget.rowview.SwitchRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.BaseRowDescriptor;
import com.hn.travelyunnan.widget.rowview.base.OnRowClickListener;
import com.hn.travelyunnan.widget.rowview.base.RowContainer;
import com.hn.travelyunnan.widget.rowview.base.RowGroupDescriptor;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户设置界面
 */

public class UserSettingActivity extends BaseActivity<UserPresenter> implements IUserView, OnRowClickListener {

    private RowContainer mRowContainer;
    private ArrayList<BaseRowDescriptor> descriptors;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_setting, R.string.title_user_setting, Mode.MODE_BACK);
    }

    @Override
    protected UserPresenter initializePresenter() {
        return new UserPresenter(this);
    }

    @Override
    protected void initializeView() {
        mLoadingDialog = new LoadingDialog(this);
        mRowContainer = findViewById(R.id.mRowContainer);
    }

    @Override
    protected void initializeData() {

        ArrayList<RowGroupDescriptor> groupDescriptors = new ArrayList<>();

        // Kept in a field; holds the rows in display order: account security, distance switch,
        // clear cache.
        descriptors = new ArrayList<>();

        // onRowClick goes by each row's action: 0 the account security row, 2 the cache row.
        NormalRowDescriptor descriptor = new NormalRowDescriptor(-1, "账号安全", null, true, 0);
        descriptors.add(descriptor);

        SwitchRowDescriptor switchRowDescriptor = new SwitchRowDescriptor("关闭距离显示", new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        descriptors.add(switchRowDescriptor);

        descriptor = new NormalRowDescriptor(-1, "清理缓存", null, true, 2);
        descriptors.add(descriptor);

        groupDescriptors.add(new RowGroupDescriptor(descriptors));

        mRowContainer.initializeData(groupDescriptors, this);
        mRowContainer.notifyDataSetChanged();
    }

    @Override
    public void onRowClick(int position) {

        // Any other value does nothing here.
        if(position == 0){
            startActivity(new Intent(this, UserAccountActivity.class));
        }else if(position == 2){
            deleteFiles(getCacheDir());
            // The toast is shown whether or not every delete succeeded.
            Toast.makeText(getApplicationContext(), "缓存已清理", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除目录下的所有文件，目录本身保留
     */
    private void deleteFiles(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, and the method
        // then stops.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Children are removed first because File.delete fails on a non-empty directory; a
            // failed delete is ignored.
            if (file.isDirectory()) deleteFiles(file);
            file.delete();
        }
    }


    /**
     * Takes a View so it can serve as a click handler. The dialog's negative button has a null
     * listener and only closes the dialog.
     */
    public void onExitClick(View v) {

        new AlertDialog.Builder(this).setMessage("是否要退出当前登录账号？").
                setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shown before the request so that onSuccess or onFailed has a dialog to
                        // dismiss.
                        mLoadingDialog.show();
                        mPresenter.logout();
                    }
                }).create().show();
    }

    @Override
    public void onMsgSendSuccess() {

    }

    @Override
    public void onMsgSendFailed(Error error) {

    }

    @Override
    public void onSuccess() {
        mLoadingDialog.dismiss();
        // The stored user_id is cleared before the tracker is told of the logout and the base
        // logout runs.
        SharedPreferenceUtil.getInstance(getApplicationContext()).save("user_id", "");
        AppStatusTracker.getInstance().onLogOut();
        logout();
    }

    @Override
    public void onFailed(Error error) {

        // Only the dialog is closed and the error shown; the user stays logged in on this screen.
        mLoadingDialog.dismiss();

        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }

}
