/*
 * Callbacks for submitting an edited photo or video post, giving either success or an Error.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 晒图编辑页对外提供接口
 */

public interface IShowingCompileView {

    void onSubmitSuccess();

    void onSubmitFailed(Error error);
}
