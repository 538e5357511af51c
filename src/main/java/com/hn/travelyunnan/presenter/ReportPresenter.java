/*
 * Sends a report on an author's item with the current user id and text, and loads the list of
 * report reasons.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.ReportItemEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.interfaces.view.IReportView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class ReportPresenter extends BaseListPresenter<IReportView> {
    private BaseModel model = new BaseModel();

    /**
     * The view passed must also implement IReportView, which receives the report results.
     */
    public ReportPresenter(IBaseListView mView) {
        super(mView);
    }

    public void report(String authorId, String itemId, String text) {
        params.clear();
        params.put("author_id", authorId);
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("item_id", itemId);
        params.put("text", text);
        model.post(HttpUrlUtils.report(), params, new ICallBack() {
            @Override
            public void onSuccess(Object response) {
                mView.onReportSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onReportFailed(error);
            }
        });
    }

    public void getReportOptions() {
        // Options load as one fixed page, page 1 with 10 items from the items array, and arrive
        // through the generic list callbacks.
        getList(HttpUrlUtils.getReportOptionList(), 1, 10, "items", ReportItemEty.class);
    }
}
