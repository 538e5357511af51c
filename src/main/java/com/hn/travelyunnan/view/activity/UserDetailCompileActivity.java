/*
 * Lets the signed-in user edit their profile and pick up to six gallery photos. Starting values
 * come from the cached user in AppStatusTracker. The three text fields are read only when the
 * toolbar confirm is tapped. Gender, birthday and the self-introduction are kept current by their
 * own listeners and by the result from UserIntroduceCompileActivity. Saving goes through
 * ProfilePresenter, which answers via onSaveSuccess or onSaveFailed; on success the cached user is
 * updated and an EventBus event is posted. Photos are taken or picked through CameraProxy, so
 * activity results and permission results are passed on to it.
 */
package com.hn.travelyunnan.view.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.MessageEvent;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserCompileView;
import com.hn.travelyunnan.presenter.ProfilePresenter;
import com.hn.travelyunnan.tool.camera.CameraProxy;
import com.hn.travelyunnan.tool.camera.CameraResult;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.view.fragment.DatePickerFragment;
import com.hn.travelyunnan.widget.imageview.RoundImageView;
import com.hn.travelyunnan.widget.item.ClearEditText;
import com.hn.travelyunnan.widget.optiondialog.BottomOptionDialog;
import com.hn.travelyunnan.widget.optiondialog.OnOptionSelectedListener;
import com.hn.travelyunnan.widget.optiondialog.Option;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑用户具体信息
 */
public class UserDetailCompileActivity extends BaseActivity<ProfilePresenter> implements IUserCompileView, View.OnClickListener,
        CameraResult, OnOptionSelectedListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Working copy of the profile that is sent on save; gender is held as "1" for male and "0" for
     * female, the form handed to the presenter.
     */
    private String nickName,gender,birthday,hometown,profession,introduce;
    private ClearEditText mNickNameEt,mHometownEt,mProfessionEt;
    private RadioGroup mGenderGroup;
    private TextView mBirthdayTv;

    private GridLayout mGalleryContainer;
    private CameraProxy mCamera;
    private BottomOptionDialog mBottomOptionDialog;
    /**
     * The tile the option dialog was last opened for; camera results and deletion act on this
     * tile.
     */
    private RoundImageView currentPicView;

    /**
     * A single list reused for the dialog, cleared and refilled on each tile click.
     */
    private ArrayList<Option> options = new ArrayList<>();
    private LoadingDialog mLoadingDialog;

    @Override
    protected void setUpContentView() {
        // The one confirm item leads to onMenuClick, which starts the save.
        setContentView(R.layout.activity_user_detail_compile, R.string.title_user_detail_compile, new ToolbarMenu[]{
                        new ToolbarMenu(1, -2, "确认", Color.parseColor("#4cddf3"))
                },
                Mode.MODE_BACK
        );
    }

    @Override
    protected ProfilePresenter initializePresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    protected void initializeView() {
        mGalleryContainer = findViewById(R.id.mUserDetailCompileGalleryContainer);
        // The gallery starts with one empty placeholder tile, and more are appended as tiles are
        // filled.
        mGalleryContainer.addView(createPictureImageView());

        mNickNameEt = findViewById(R.id.mUserNickNameEt);
        mBirthdayTv = findViewById(R.id.mUserDetailCompileBirthDayTv);
        mBirthdayTv.setOnClickListener(this);
        mHometownEt = findViewById(R.id.mUserHometownEt);
        mProfessionEt = findViewById(R.id.mUserProfessionEt);
        mGenderGroup = findViewById(R.id.mUserGenderGroup);
        mGenderGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.mUserDescBtn).setOnClickListener(this);

        mBottomOptionDialog = new BottomOptionDialog(this);
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initializeData() {
        mCamera = new CameraProxy(this, this);
        UserEty user = AppStatusTracker.getInstance().getUser();
        nickName = user.getNick_name();
        // Any sex value other than "男" maps to "0", and getSex must return a non-null value here.
        gender = user.getSex().equals("男") ? "1" : "0";
        birthday = user.getBirthday();
        hometown = user.getHome_town();
        profession = user.getProfession();
        introduce = user.getIntroduce();

        mNickNameEt.setText(nickName);
        mBirthdayTv.setText(birthday);
        mHometownEt.setText(hometown);
        mProfessionEt.setText(profession);
        mGenderGroup.check(gender.equals("0") ? R.id.mUserGenderGirlRb : R.id.mUserGenderBoyRb);
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView view, ToolbarMenu menu) {
        super.onMenuClick(view, menu);
        // The dialog stays up until onSaveSuccess or onSaveFailed dismisses it.
        mLoadingDialog.show();
        // Only the three text fields are read here, because gender, birthday and introduce were
        // already updated by their listeners and by onActivityResult.
        nickName = mNickNameEt.getText().toString();
        hometown = mHometownEt.getText().toString();
        profession = mProfessionEt.getText().toString();
        mPresenter.save(nickName, gender, birthday, hometown, profession, introduce);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the result code UserIntroduceCompileActivity sets on confirm. Any other result,
        // including leaving that screen without confirming, is passed to the camera proxy instead.
        if(resultCode == 111){
            introduce = data.getStringExtra("introduce");
        }else {
            mCamera.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera proxy gets every permission result, whatever the request code.
        mCamera.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds an empty gallery tile sized so that three tiles plus their left margins fill the
     * screen width, less the container's padding.
     */
    private RoundImageView createPictureImageView() {
        RoundImageView imageView = new RoundImageView(this);
        // Tag 0 marks an empty placeholder and tag 1 a filled tile; the click listener and the
        // append logic both read it.
        imageView.setTag(0);
        int spaceSize = ScreenUtils.dp2px(getApplicationContext(), 5);
        // Example: with a 1080 px screen, no padding and 5 dp converting to 15 px, each tile is
        // (1080 - 45) / 3 = 345 px, and three tiles with 15 px margins take exactly 1080 px.
        // Integer division may leave a few pixels unused on other widths.
        int viewSize = (ScreenUtils.getScreenWidth(getApplicationContext())
                - mGalleryContainer.getPaddingLeft()
                - mGalleryContainer.getPaddingRight()
                - 3 * spaceSize)
                / 3;
        // GridLayout.LayoutParams is required so the margins below can be set; the two casts rely
        // on it.
        ViewGroup.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = viewSize;
        layoutParams.height = viewSize;
        ((GridLayout.LayoutParams) layoutParams).leftMargin = spaceSize;
        ((GridLayout.LayoutParams) layoutParams).topMargin = spaceSize;
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(onGalleryClickListener);
        imageView.setImageResource(R.mipmap.pic_add);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mUserDetailCompileBirthDayTv:
                showDatePickerDialog();
                break;
            case R.id.mUserDescBtn :
                Intent intent = new Intent(getApplicationContext(), UserIntroduceCompileActivity.class);
                intent.putExtra("introduce", introduce);
                // onActivityResult matches on the result code, which the introduce screen also
                // sets to 111.
                startActivityForResult(intent, 111);
                break;
        }
    }

    private View.OnClickListener onGalleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Remembered so that the option chosen later applies to this tile.
            currentPicView = (RoundImageView) v;
            options.clear();
            options.add(new Option(1, "拍照"));
            options.add(new Option(2, "从相册选择"));
            // Delete is offered only for filled tiles (tag 1). Option ids 1 to 3 must match the
            // cases in onOptionSelected.
            if ((Integer) v.getTag() == 1) {
                options.add(new Option(3, "删除"));
            }
            mBottomOptionDialog.setOptions(options);
            mBottomOptionDialog.setOnOptionSelectedListener(UserDetailCompileActivity.this);
            mBottomOptionDialog.show();
        }
    };

    private void showDatePickerDialog() {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. Parts are not zero-padded, so
                // month 0 and day 5 end the string with "-1-5".
                birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
                mBirthdayTv.setText(birthday);
            }
        });
        newFragment.show(getFragmentManager(), "DatePickerFragment");
    }

    @Override
    public void onCameraSuccess(File file) {
        // Decodes the picked file into the tile that opened the dialog and marks that tile filled.
        currentPicView.setImageBitmap(mCamera.getBitmapFromUri(Uri.fromFile(file)));
        currentPicView.setTag(1);
        //如果最后一张已被填充，则再次添加一张新的
        View lastImageView = mGalleryContainer.getChildAt(mGalleryContainer.getChildCount() - 1);
        int picViewState = (int) lastImageView.getTag();
        // A placeholder is appended only while there are fewer than six tiles and the last one is
        // filled. Refilling an earlier tile leaves the trailing placeholder as it is. Example:
        // five filled tiles plus a placeholder make six children, so filling the sixth adds
        // nothing.
        if (mGalleryContainer.getChildCount() < 6 && picViewState == 1) {
            mGalleryContainer.addView(createPictureImageView());
        }
    }

    @Override
    public void onCameraFailed(String errorMsg) {
        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOptionSelected(Option option) {
        switch (option.getId()) {
            case 1:
                mCamera.getPhoto2CameraCrop();
                break;
            case 2:
                mCamera.getPhoto2AlbumCrop();
                break;
            case 3:
                // Only filled tiles offer delete, so the removed tile is always a filled one.
                mGalleryContainer.removeView(currentPicView);
                //如果最后一张已被填充，则再次添加一张新的
                View lastImageView = mGalleryContainer.getChildAt(mGalleryContainer.getChildCount() - 1);
                int picViewState = (int) lastImageView.getTag();
                // Example: with six filled tiles, removing one leaves five with a filled last
                // tile, so a placeholder is added back. Otherwise the trailing placeholder is
                // already there.
                if (picViewState == 1) {
                    mGalleryContainer.addView(createPictureImageView());
                }
                break;
        }
        // The dialog closes after any option, including ids not matched above.
        mBottomOptionDialog.dismiss();
    }

    @Override
    public void onUploadAvatarSuccess(String avatarPath) {

    }

    @Override
    public void onUploadAvatarFailed(Error error) {

    }

    @Override
    public void onSaveSuccess() {
        mLoadingDialog.dismiss();
        //将新的个人信息缓存到appStatusTracker里面
        AppStatusTracker.getInstance().getUser().setNick_name(nickName);
        // Maps "0" back to "女" and anything else to "男", the reverse of the mapping in
        // initializeData.
        AppStatusTracker.getInstance().getUser().setSex(gender.equals("0") ? "女" : "男");
        AppStatusTracker.getInstance().getUser().setBirthday(birthday);
        AppStatusTracker.getInstance().getUser().setHome_town(hometown);
        AppStatusTracker.getInstance().getUser().setProfession(profession);
        AppStatusTracker.getInstance().getUser().setIntroduce(introduce);
        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
        // ACTION_UPDATE_USER tells subscribers that the profile changed.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.ACTION_UPDATE_USER));
    }

    @Override
    public void onSaveFailed(Error error) {
        mLoadingDialog.dismiss();
        // The fields keep the edited values, so confirming again resends them.
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps gender in step with the radio group; any other id leaves it unchanged.
        switch (checkedId) {
            case R.id.mUserGenderBoyRb:
                gender = "1";
                break;
            case R.id.mUserGenderGirlRb:
                gender = "0";
                break;
        }
    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }
}
