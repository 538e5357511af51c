/*
 * Drives a seller list screen for an IStoreView: it loads banners for an area, the filter choices
 * for a seller type, and filtered pages of sellers. Banners and filters have their own view
 * callbacks. Seller pages are passed to the inherited getList with the seller_list key. Only
 * getStoreList uses the params map, and it clears the map first.
 */
package com.hn.travelyunnan.presenter;

import com.amap.api.maps.model.LatLng;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.FilterEty;
import com.hn.travelyunnan.entity.SellerEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IStoreView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.widget.banner.Banner;

import java.util.ArrayList;

public class StorePresenter extends BaseListPresenter<IStoreView> {
    /**
     * Used only for the filter request; banners use baseListModel and seller pages use getList.
     */
    private BaseModel model;


    public StorePresenter(IStoreView view) {
        super(view);
        model = new BaseModel();
    }

    /**
     * 获取banner
     */
    public void getBanner(String areaCode) {
        // The area code is part of the URL, so null is passed for the parameters; banners are read
        // from carousel_array.
        baseListModel.getDataList(HttpUrlUtils.getStoreBanner(areaCode), null, "carousel_array", Banner.class, new ICallBack<ArrayList<Banner>>() {
            @Override
            public void onSuccess(ArrayList<Banner> data) {
                mView.onBannerListGetSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onBannerListGetFailed(error);
            }
        });
    }


    /**
     * 获取筛选项list
     */

    public void getFilterOptions(String type) {
        // No parameters are sent, and the whole reply is parsed into a single FilterEty.
        model.post(HttpUrlUtils.getStoreListFilter(type), null, "", FilterEty.class, new ICallBack<FilterEty>() {
            @Override
            public void onSuccess(FilterEty data) {
                mView.onFilterGetSuccess(data);
            }

            @Override
            public void onFailed(Error error) {
                mView.onFilterGetFailed(error);
            }
        });
    }

    /**
     * 获取商家列表
     */
    public void getStoreList(String type, String sortId, String characteristicId, String cityCode,String districtCode, String ordering, String lowPrice, String highPrice, int pageNum, int perPage) {
        // Every filter key is always put, whatever its value, so the caller controls which filters
        // apply through the values it passes.
        params.clear();
        LatLng latLng = AppStatusTracker.getInstance().getLatLng();
        params.put("latitude", String.valueOf(latLng.latitude));
        params.put("longitude", String.valueOf(latLng.longitude));
        // The page values are sent as strings; page 2 of size 20, for example, sends page_num=2
        // and per_page=20.
        params.put("page_num", String.valueOf(pageNum));
        params.put("per_page", String.valueOf(perPage));
        params.put("sort_id", sortId);
        params.put("characteristic_id", characteristicId);
        params.put("city_code", cityCode);
        params.put("district_code", districtCode);
        params.put("ordering", ordering);
        params.put("low_price", lowPrice);
        params.put("high_price", highPrice);
        // type picks the list endpoint, and sellers are parsed from seller_list as SellerEty.
        getList(HttpUrlUtils.getStoreList(type), params, "seller_list", SellerEty.class);
    }

}
