/*
 * Shows the signed-in user's profile tab and lets the user replace their avatar. Profile values
 * come from the user held by AppStatusTracker and are written into the views by setupData.
 * setupData runs once when the data is first initialized, and again whenever an ACTION_UPDATE_USER
 * event arrives on EventBus. Taps on the menu rows and counters open other activities. A tap on
 * the avatar opens a camera-or-album dialog, and CameraProxy handles the capture. The returned
 * file is uploaded through ProfilePresenter, which reports back through onUploadAvatarSuccess or
 * onUploadAvatarFailed.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.core.ITabFragment;
import com.hn.travelyunnan.entity.MessageEvent;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IProfileView;
import com.hn.travelyunnan.presenter.ProfilePresenter;
import com.hn.travelyunnan.tool.camera.CameraProxy;
import com.hn.travelyunnan.tool.camera.CameraResult;
import com.hn.travelyunnan.view.activity.UserAttentionAndFansListActivity;
import com.hn.travelyunnan.view.activity.UserCollectionListActivity;
import com.hn.travelyunnan.view.activity.UserCommentListActivity;
import com.hn.travelyunnan.view.activity.UserDetailCompileActivity;
import com.hn.travelyunnan.view.activity.UserRouteListActivity;
import com.hn.travelyunnan.view.activity.UserServiceActivity;
import com.hn.travelyunnan.view.activity.UserSettingActivity;
import com.hn.travelyunnan.view.activity.UserShowingListActivity;
import com.hn.travelyunnan.widget.optiondialog.BottomOptionDialog;
import com.hn.travelyunnan.widget.optiondialog.OnOptionSelectedListener;
import com.hn.travelyunnan.widget.optiondialog.Option;
import com.hn.travelyunnan.widget.progress.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for ProfilePresenter, the click handler for its own views, the listener for the
 * option dialog, and the CameraResult receiver for CameraProxy.
 */
public class TabFragmentProfile extends BaseFragment<ProfilePresenter> implements IProfileView, ITabFragment,
        View.OnClickListener, OnOptionSelectedListener, CameraResult {
    private ImageView mUserPhotoIv;
    private TextView mUserNameTv;
    private TextView mUserIdTv;
    private TextView mUserAgeTv;
    private TextView mUserConstellationTv;
    private TextView mUserSummaryTv;
    private TextView mUserDescTv;
    private TextView mUserAttentionTv;
    private TextView mUserFansTv;
    /**
     * Built on the first avatar tap and reused for every later tap.
     */
    private BottomOptionDialog dialog;
    /**
     * Created lazily on the first option choice and released in onDestroy, so it stays null until
     * the user picks camera or album.
     */
    private CameraProxy mCamera;
    private LoadingDialog mLoadingDialog;
    /**
     * Holds the file from the last successful capture, so onUploadAvatarSuccess can show it once
     * the upload finishes.
     */
    private File imageFile;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, the whole fragment lifetime rather than
        // just the view lifetime, and onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check skips the release when the user never opened the avatar options.
        if(mCamera != null){
            mCamera.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // refresh the shown profile when this action is posted
        if (event.action == MessageEvent.ACTION_UPDATE_USER) {
            setupData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the layout_ attributes on its root are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_profile, null);
    }

    @Override
    protected void initializeView(View view) {
        mUserPhotoIv = view.findViewById(R.id.mUserPhotoIv);
        mUserPhotoIv.setOnClickListener(this);
        mUserNameTv = view.findViewById(R.id.mProfileUserNameTv);
        mUserIdTv = view.findViewById(R.id.mUserIdTv);
        mUserAgeTv = view.findViewById(R.id.mUserAgeTv);
        mUserConstellationTv = view.findViewById(R.id.mUserConstellationTv);
        mUserSummaryTv = view.findViewById(R.id.mUserSummaryTv);
        mUserDescTv = view.findViewById(R.id.mUserDescTv);
        mUserAttentionTv = view.findViewById(R.id.mUserAttentionCountTv);
        mUserAttentionTv.setOnClickListener(this);
        mUserFansTv = view.findViewById(R.id.mUserFansCountTv);
        mUserFansTv.setOnClickListener(this);
        view.findViewById(R.id.mCompileUserBtn).setOnClickListener(this);
        view.findViewById(R.id.mProfileMenuRouteBtn).setOnClickListener(this);
        view.findViewById(R.id.mProfileMenuShowingBtn).setOnClickListener(this);
        view.findViewById(R.id.mProfileMenuCollectionBtn).setOnClickListener(this);
        view.findViewById(R.id.mProfileMenuCommentBtn).setOnClickListener(this);
        view.findViewById(R.id.mProfileMenuSettingBtn).setOnClickListener(this);
        view.findViewById(R.id.mProfileMenuServiceBtn).setOnClickListener(this);
        // This dialog stays on screen while an avatar upload is in progress; both upload callbacks
        // dismiss it.
        mLoadingDialog = new LoadingDialog(getContext());
    }

    @Override
    protected void initializeData() {
        setupData();
    }

    /**
     * Reads the current user fresh on each call, so edits stored in AppStatusTracker show up on
     * the next refresh. The method expects a user to be present. Values are concatenated as
     * returned, so a null String field shows as the text null.
     */
    private void setupData() {
        UserEty user = AppStatusTracker.getInstance().getUser();
        Glide.with(this).load(user.getAvatar()).into(mUserPhotoIv);
        mUserNameTv.setText(user.getNick_name());
        mUserIdTv.setText("ID：" + AppStatusTracker.getInstance().getUserId());
        // Html.fromHtml builds the summary as: from [hometown] of [profession], with both values
        // drawn in the highlight font colour.
        mUserSummaryTv.setText(Html.fromHtml("来自 <font color='#ffc9c9'>" + user.getHome_town() + "</font> 的 <font color='#ffc9c9'>" + user.getProfession() + "</font>"));
        mUserDescTv.setText("签名：" + user.getIntroduce());
        // The count is followed by a newline and then the label, so each counter shows the number
        // on one line and the label below it.
        mUserAttentionTv.setText(user.getFollowing() + "\n关注");
        mUserFansTv.setText(user.getFollowed() + "\n粉丝");
        mUserAgeTv.setText(user.getAge());
        mUserConstellationTv.setText(user.getConstellation());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mCamera is created lazily in onOptionSelected, so it is null when a result reaches a
        // fragment recreated while the camera or album was open; that result is dropped.
        if (mCamera != null) {
            mCamera.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same lazy-creation rule as onActivityResult: permission results are forwarded to the
        // camera that requested them, which a recreated fragment does not have yet.
        if (mCamera != null) {
            mCamera.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected ProfilePresenter initializePresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCompileUserBtn:
                startActivity(new Intent(getContext(), UserDetailCompileActivity.class));
                break;
            case R.id.mUserAttentionCountTv:
                // Index 0 opens the attention list and index 1 opens the fans list. Both go to the
                // same activity through toFansListActivity.
                toFansListActivity(0);
                break;
            case R.id.mUserFansCountTv:
                toFansListActivity(1);
                break;
            case R.id.mProfileMenuRouteBtn:
                startActivity(new Intent(getContext(), UserRouteListActivity.class));
                break;
            case R.id.mProfileMenuShowingBtn:
                startActivity(new Intent(getContext(), UserShowingListActivity.class));
                break;
            case R.id.mProfileMenuCollectionBtn:
                startActivity(new Intent(getContext(), UserCollectionListActivity.class));
                break;
            case R.id.mProfileMenuCommentBtn:
                startActivity(new Intent(getContext(), UserCommentListActivity.class));
                break;
            case R.id.mProfileMenuSettingBtn:
                startActivity(new Intent(getContext(), UserSettingActivity.class));
                break;

            case R.id.mProfileMenuServiceBtn:
                startActivity(new Intent(getContext(), UserServiceActivity.class));
                break;
            case R.id.mUserPhotoIv:
                // The option ids 0 and 1 must match the cases in onOptionSelected. With any other
                // id, the dialog only closes.
                if (dialog == null) {
                    dialog = new BottomOptionDialog(getContext());
                    ArrayList<Option> options = new ArrayList<>();
                    options.add(new Option(0, "拍照"));
                    options.add(new Option(1, "从相册选取"));
                    dialog.setOptions(options);
                    dialog.setOnOptionSelectedListener(this);
                }
                dialog.show();
                break;
        }
    }

    /**
     * Passes the tab index and the current user's id as the extras "index" and "id". The fan
     * counter, for example, sends index 1 with that id.
     */
    private void toFansListActivity(int index) {
        Intent intent = new Intent(getContext(), UserAttentionAndFansListActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("id", AppStatusTracker.getInstance().getUserId());
        startActivity(intent);
    }

    @Override
    public void onOptionSelected(Option option) {
        if (mCamera == null) {
            // This fragment is passed twice: as the first argument and as the CameraResult
            // receiver, so capture results come back to onCameraSuccess or onCameraFailed.
            mCamera = new CameraProxy(this, this);
        }
        switch (option.getId()) {
            case 0:
                mCamera.getPhoto2CameraCrop();
                break;
            case 1:
                mCamera.getPhoto2AlbumCrop();
                break;
        }
        // The dialog is dismissed only after the capture has been started, whichever option was
        // chosen.
        dialog.dismiss();
    }


    @Override
    public void onCameraSuccess(File file) {
        // The file must be stored before the upload starts, because the success callback reads
        // imageFile to display the new avatar.
        imageFile = file;
        mLoadingDialog.show();
        // The presenter ends the flow by calling either onUploadAvatarSuccess or
        // onUploadAvatarFailed, and each of those closes the loading dialog.
        mPresenter.uploadAvatar(file);
    }

    @Override
    public void onCameraFailed(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadAvatarSuccess(String avatarUrl) {
        mLoadingDialog.dismiss();
        // Updating the cached user means the next setupData, for example after an
        // ACTION_UPDATE_USER event, loads the new avatar URL instead of the old one.
        AppStatusTracker.getInstance().getUser().setAvatar(avatarUrl);
        // Shows the local captured file rather than fetching the uploaded URL. This relies on
        // mCamera and imageFile, which were both set earlier in this same capture flow.
        mUserPhotoIv.setImageBitmap(mCamera.getBitmapFromUri(Uri.fromFile(imageFile)));
    }

    @Override
    public void onUploadAvatarFailed(Error e) {
        mLoadingDialog.dismiss();
        // Shows the presenter's error message briefly and leaves the current avatar unchanged.
        Toast.makeText(getContext(), e.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public BaseFragment getFragment() {
        // Returns this fragment itself to satisfy ITabFragment, so the tab container can host it.
        return this;
    }
}
