/*
 * Callbacks for a route editing screen, in success and failure pairs for three requests: loading
 * stores, loading a route as a key-value map, and saving, which returns a string.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.StoreEty;
import com.hn.travelyunnan.interfaces.listener.Error;

import java.util.ArrayList;
import java.util.HashMap;

public interface ICompileRouteView {
    void onStoreListGetSuccess(ArrayList<StoreEty> data);

    void onStoreListGetFailed(Error error);

    void onRouteGetSuccess(HashMap<String,Object> data);

    void onRouteGetFailed(Error error);

    void onSaveSuccess(String data);

    void onSaveFailed(Error error);
}
