/*
 * Callback telling whether a compression run succeeded or failed, without details.
 */
package com.hn.travelyunnan.widget.videoclip;

public interface CompressVideoListener {
    void onSuccess();

    void onFailure();
}
