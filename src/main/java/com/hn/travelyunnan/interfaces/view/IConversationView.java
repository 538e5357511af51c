/*
 * Conversation list callbacks: the list comes through IBaseListView, and there are also a general
 * failure callback and a deletion success callback.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.ConversationEty;
import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 会话列表对外提供接口
 */

public interface IConversationView extends IBaseListView<ConversationEty> {

    void onFailed(Error error);

    void onDeleteSuccess();
}
