/*
 * User page callbacks: a general success and failure pair, and a separate pair for sending a
 * message.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 我的页面对外提供接口
 */
public interface IUserView {
    void onFailed(Error error);

    void onSuccess();

    void onMsgSendSuccess();

    void onMsgSendFailed(Error error);
}
