package com.hn.travelyunnan.presenter;

import java.util.HashMap;

/**
 * Holds the view and one params map that every request from this presenter reuses.
 */
public class BasePresenter<V> {
    protected V mView;
    protected HashMap<String, String> params;

    public BasePresenter(V mView) {
        this.mView = mView;
        params = new HashMap<>();
    }

    /**
     * After this, a callback that still arrives will hit a null view.
     */
    public void onDestroy() {
        mView = null;
    }
}
