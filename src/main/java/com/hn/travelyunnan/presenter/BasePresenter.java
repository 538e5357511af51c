package com.hn.travelyunnan.presenter;

import com.hn.travelyunnan.interfaces.view.IBaseView;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashSet;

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
     * After this, a callback that still arrives reaches a stand-in for the screen's view
     * interfaces that ignores every call, so the destroyed screen is let go without a null view.
     */
    public void onDestroy() {
        LinkedHashSet<Class<?>> views = new LinkedHashSet<>();
        for (Class<?> c = mView.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (i.getPackage() == IBaseView.class.getPackage()) views.add(i);
            }
        }
        mView = (V) Proxy.newProxyInstance(getClass().getClassLoader(), views.toArray(new Class<?>[0]), (proxy, method, args) -> null);
    }
}
