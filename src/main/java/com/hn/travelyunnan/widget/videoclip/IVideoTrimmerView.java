package com.hn.travelyunnan.widget.videoclip;

/**
 * Declares a single teardown hook, onDestroy, for its implementers.
 */
public interface IVideoTrimmerView {
    void onDestroy();
}
