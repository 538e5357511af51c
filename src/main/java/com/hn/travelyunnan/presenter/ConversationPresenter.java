/*
 * Pages through the current user's conversations and deletes one by its message id, reporting each
 * outcome to the view.
 */
package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.ConversationEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IConversationView;
import com.hn.travelyunnan.model.BaseModel;
import com.hn.travelyunnan.network.HttpUrlUtils;

public class ConversationPresenter extends BaseListPresenter<IConversationView> {
    private BaseModel model = new BaseModel();
    public ConversationPresenter(IConversationView iConversationView) {
        super(iConversationView);
    }

    public void getConversationList(int pageNum, int pageSize) {
        params.clear();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        params.put("page_num", String.valueOf(pageNum));
        params.put("per_page", String.valueOf(pageSize));
        // The params overload is used instead of the paged one because the paged one clears params
        // and would drop customer_id.
        getList(HttpUrlUtils.getConversationList(), params, "msg_array", ConversationEty.class);
    }

    public void delete(String messageId) {
        params.clear();
        params.put("message_id", messageId);
        // The raw ICallBack ignores the response body; only success or failure matters, and
        // failure goes to the view's general onFailed.
        model.post(HttpUrlUtils.deleteConversation(), params, new ICallBack() {
            @Override
            public void onSuccess(Object response) {
                mView.onDeleteSuccess();
            }

            @Override
            public void onFailed(Error error) {
                mView.onFailed(error);
            }
        });
    }
}
