/*
 * Single no-argument callback, onCompleted, used to signal that work has finished.
 */
package com.hn.travelyunnan.view.fragment;

public interface OnCompletedListener {

    void onCompleted();

}
