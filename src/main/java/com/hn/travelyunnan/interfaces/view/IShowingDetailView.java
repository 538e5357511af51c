package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 晒图详情页对外提供接口
 */

public interface IShowingDetailView {

    void onDataGetSuccess(ShowingEty data);

    void onDataGetFailed(Error error);

    /**
     * Receives the action that succeeded: 0 a like, any other value an unlike.
     */
    void onLikeSuccess(int action);
}
