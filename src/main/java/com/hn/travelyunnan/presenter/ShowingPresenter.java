/*
 * Loads the post feed (optionally with banners), toggles likes and shares posts to WeChat for an
 * IShowingView. The feed reply arrives as a raw string and is split locally into a banner list and
 * a post list, both delivered in one onDataGetSuccess call. Sharing first loads the cover bitmap
 * through ShareModel and sends the share only once the bitmap arrives. The model fields are
 * protected, so subclasses can send their own requests through them.
 */
package com.hn.travelyunnan.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IShowingView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.model.ShareModel;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.network.JsonUtils;
import com.hn.travelyunnan.widget.banner.Banner;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class ShowingPresenter extends BasePresenter<IShowingView> {
    protected BaseModel model;
    protected ShareModel shareModel;

    public ShowingPresenter(IShowingView view) {
        super(view);
        model = new BaseModel();
        shareModel = new ShareModel();
    }

    /**
     * 获取游记列表
     */
    public void getDataList(int pageNum, int perPage, boolean getBanner, final String loadMethod) {

        // The position is read before the parameters are built; getLatLng must return non-null or
        // the field reads below throw.
        LatLng latLng = AppStatusTracker.getInstance().getLatLng();
        params.clear();
        // Logged-out users send customer_id "0" here, whereas the detail screen sends an empty
        // string.
        params.put("customer_id", AppStatusTracker.getInstance().isLogin() ? AppStatusTracker.getInstance().getUserId() : "0");
        // The boolean is sent as "1" or "0".
        params.put("get_banner", getBanner ? "1" : "0");
        params.put("page_num", String.valueOf(pageNum));
        params.put("per_page", String.valueOf(perPage));
        // loadMethod is passed through unchanged; its allowed values are set by the caller.
        params.put("load_method",loadMethod);
        params.put("longitude", String.valueOf(latLng.longitude));
        params.put("latitude", String.valueOf(latLng.latitude));
        // This untyped overload delivers the body as a String, which is parsed below rather than
        // by the model.
        model.post(HttpUrlUtils.getShowingList(), params, new ICallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // Both lists come from the same reply: banners from carousel_array and posts from
                // share_array.
                ArrayList<Banner> carousel_array = JsonUtils.getList(data, "carousel_array", Banner.class);
                ArrayList<ShowingEty> dataList = JsonUtils.getList(data, "share_array", ShowingEty.class);
                mView.onDataGetSuccess(carousel_array, dataList);
            }

            @Override
            public void onFailed(Error error) {
                mView.onDataGetFailed(error);
            }
        });

    }

    /**
     * 点赞/取消
     */
    public void like(final String shareInfoId, final int action) {
        params.clear();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("share_info_id", shareInfoId);
        // Action 0 likes and any other value cancels; the same action is passed back to
        // onLikeSuccess.
        model.post(action == 0 ? HttpUrlUtils.showingLike() : HttpUrlUtils.showingCancelLike(), params, new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                mView.onLikeSuccess(action);
            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }

    /**
     * 分享到微信
     */
    public void shareToWX(Context context, final ShowingEty data, final int target) {
        // A new IWXAPI is created for every share from the supplied context.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        final String url = data.getShare_url();
        // If the cover fails to load, no share is sent and onShareFailed is reported.
        shareModel.getCoverBitmap(context, data.getCover(), new ICallBack<Bitmap>() {
            @Override
            public void onSuccess(Bitmap cover) {
                // The post's text takes the same argument slot that the route share fills with the
                // route title.
                shareModel.shareToWX(api,url,"来自玩转彩云的分享",data.getText(),cover,target);
                mView.onShareSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onShareFailed(error);
            }
        });
    }
}
