/*
 * Loads one page of a seller's special-food items by filling the shared params map and handing off
 * to the inherited getList, which reads the "items_array" field as SpecialFoodEty objects.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.entity.SpecialFoodEty;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class StoreSpecialListPresenter extends BaseListPresenter<IBaseListView> {
    public StoreSpecialListPresenter(IBaseListView view) {
        super(view);
    }

    public void getList(String sellerId, String routeState, int pageNum, int perPage){
        params.clear();
        params.put("seller_id",sellerId);
        params.put("page_num",String.valueOf(pageNum));
        params.put("per_page",String.valueOf(perPage));

        // routeState only selects the endpoint URL and is never sent as a request parameter.
        getList(HttpUrlUtils.getStoreSpecialList(routeState), params,"items_array", SpecialFoodEty.class);
    }
}
