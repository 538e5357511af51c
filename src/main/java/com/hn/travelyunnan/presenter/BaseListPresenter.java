/*
 * Fetches one page of a list from a URL and hands the parsed items to the view. The paged overload
 * rewrites the shared params with page_num and per_page, then both overloads send the params
 * through the list model along with the JSON array key and item class. The callback forwards the
 * list, or the error, to the view.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.model.IBaseListModel;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.model.BaseListModel;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseListPresenter<V extends IBaseListView> extends BasePresenter<V> {
    protected IBaseListModel baseListModel = new BaseListModel();

    /**
     * Generics make this cast unchecked at runtime. The view given must implement the subclass's V
     * interface, or the first call a subclass makes on mView throws.
     */
    @SuppressWarnings("unchecked")
    public BaseListPresenter(IBaseListView mView) {
        super((V) mView);
    }

    public void getList(String url, int pageNum, int pageSize, String arrayKey, Class clazz) {
        params.clear();
        params.put("page_num", String.valueOf(pageNum));
        params.put("per_page", String.valueOf(pageSize));
        getList(url, params, arrayKey, clazz);
    }

    public void getList(String url, HashMap<String, String> params, String arrayKey, Class clazz) {
        baseListModel.getDataList(url, params, arrayKey, clazz, new ICallBack<ArrayList<?>>() {
            @Override
            public void onSuccess(ArrayList<?> response) {
                mView.onDataListGetSuccess(response);
            }

            @Override
            public void onFailed(Error error) {
                mView.onDataListGetFailed(error);
            }
        });
    }
}
