/*
 * Loads one seller's detail for an IStoreDetailView. It posts the current position and the seller
 * id through a private BaseModel, then passes the parsed SellerEty or the error back to the view.
 */
package com.hn.travelyunnan.presenter;

import com.amap.api.maps.model.LatLng;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.SellerEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IStoreDetailView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class StoreDetailPresenter extends BasePresenter<IStoreDetailView> {
    private BaseModel model = new BaseModel();

    public StoreDetailPresenter(IStoreDetailView view) {
        super(view);
    }

    /**
     * 获取详情
     */

    public void getStoreDetail(String sellerId, final String type) {
        params.clear();
        // The position is read from AppStatusTracker at call time and must be non-null.
        LatLng latLng = AppStatusTracker.getInstance().getLatLng();
        params.put("latitude", String.valueOf(latLng.latitude));
        params.put("longitude", String.valueOf(latLng.longitude));
        params.put("seller_id", sellerId);
        // type selects both the endpoint and the reply field; for example, a type of "abc" reads
        // the SellerEty from abc_dict.
        model.post(HttpUrlUtils.getStoreDetail(type), params, type + "_dict", SellerEty.class, new ICallBack<SellerEty>() {
            @Override
            public void onSuccess(SellerEty data) {
                mView.onDataGetSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onDataGetFailed(error);
            }
        });
    }
}
