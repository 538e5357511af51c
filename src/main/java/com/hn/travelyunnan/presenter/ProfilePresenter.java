/*
 * Uploads a new avatar file and saves the user's profile fields, sending the current user id with
 * each request and reporting results to the view.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IProfileView;
import com.hn.travelyunnan.interfaces.view.IUserCompileView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.model.FileUploadModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

import java.io.File;

public class ProfilePresenter extends BasePresenter<IProfileView> {
    private BaseModel model = new BaseModel();
    private FileUploadModel fileUploadModel = new FileUploadModel();
    public ProfilePresenter(IProfileView view) {
        super(view);
    }

    public void uploadAvatar(File file) {
        params.clear();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        // The file is sent under the field name file together with customer_id, and the String the
        // model returns is passed to the view.
        fileUploadModel.uploadPic(HttpUrlUtils.uploadAvatar(), file, "file", params, new ICallBack<String>() {
            @Override
            public void onSuccess(String response) {
                mView.onUploadAvatarSuccess(response);
            }

            @Override
            public void onFailed(Error error) {
                mView.onUploadAvatarFailed(error);
            }
        });
    }

    public void save(String nickName, String gender, String birthday, String homeTown, String profession, String introduction) {
        params.clear();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        // Keys follow the server's names: nickName is camel case while the rest use underscores,
        // gender goes as sex, and introduction as introduce.
        params.put("nickName", nickName);
        params.put("sex", gender);
        params.put("birthday", birthday);
        params.put("home_town", homeTown);
        params.put("profession", profession);
        params.put("introduce", introduction);
        // Save results go to IUserCompileView methods, so the view must implement that interface
        // as well as IProfileView. After onDestroy the proxy view still implements it, since it
        // takes the view's interfaces from that package.
        model.post(HttpUrlUtils.saveUserInfo(), params, new ICallBack() {
            @Override
            public void onSuccess(Object response) {
                ((IUserCompileView) mView).onSaveSuccess();
            }

            @Override
            public void onFailed(Error error) {
                ((IUserCompileView) mView).onSaveFailed(error);
            }
        });
    }
}
