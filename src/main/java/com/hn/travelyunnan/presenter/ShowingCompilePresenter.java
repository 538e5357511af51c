/*
 * Publishes a new post for a route with text, an optional location, and either pictures, one video
 * or no media. submit fills the params map and picks one of three upload paths to the same
 * createShowing endpoint. All three paths report through the shared callBack field, which forwards
 * to onSubmitSuccess or onSubmitFailed.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.AddressEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IShowingCompileView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.model.FileUploadModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

import java.io.File;

public class ShowingCompilePresenter extends BasePresenter<IShowingCompileView> {
    private BaseModel baseModel;
    private FileUploadModel fileUploadModel;

    public ShowingCompilePresenter(IShowingCompileView view) {
        super(view);
        baseModel = new BaseModel();
        fileUploadModel = new FileUploadModel();
    }

    /**
     * Shared by every submit path, so success and failure reach the view the same way whichever
     * upload is used.
     */
    private ICallBack callBack = new ICallBack() {
        @Override
        public void onSuccess(Object data) {
            mView.onSubmitSuccess();
        }

        @Override
        public void onFailed(Error error) {
            mView.onSubmitFailed(error);

        }
    };

    /**
     * 新建游记（支持多图片，单个视频）
     */
    public void submit(String routeId, File[] pics, File video, String text, AddressEty ety) {
        params.clear();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("route_id", routeId);
        params.put("text", text);
        // Without an AddressEty, latitude and longitude default to "0" and the address to empty,
        // so these keys are always present.
        params.put("latitude", (ety != null) ? ety.getLatitude() : "0");
        params.put("longitude", (ety != null) ? ety.getLongitude() : "0");
        params.put("address", (ety != null) ? ety.getAddressName() : "");
        // Pictures take priority: when pics is non-null the video is ignored even if both are
        // given, and an empty array still takes this path with no files.
        if (pics != null) {
            String[] keys = new String[pics.length];
            for (int i = 0; i < pics.length; i++) {
                // Every picture is sent under the same field name; three pictures, for example,
                // give keys {album, album, album}.
                keys[i] = "album";
            }
            fileUploadModel.uploadPics(HttpUrlUtils.createShowing(), pics, keys, params, callBack);
        } else if (video != null) {
            // Reached only when pics is null; the single video is sent under the video field.
            fileUploadModel.uploadFile(HttpUrlUtils.createShowing(), video, "video", false, params, callBack);
        } else {
            // With no media, the post is a plain form request to the same endpoint.
            baseModel.post(HttpUrlUtils.createShowing(), params, callBack);
        }
    }
}
