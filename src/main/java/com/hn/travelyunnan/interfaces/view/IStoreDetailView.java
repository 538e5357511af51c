/*
 * Store detail callbacks: success delivers a SellerEty, and failure delivers an Error.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.SellerEty;
import com.hn.travelyunnan.interfaces.listener.Error;

public interface IStoreDetailView {
    void onDataGetSuccess(SellerEty data);

    void onDataGetFailed(Error error);
}
