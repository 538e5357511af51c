/*
 * Video view that reports playback start and pause to one optional listener, which is always
 * called after the superclass has changed state.
 */
package com.hn.travelyunnan.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        super.start();
        // Skipped while no listener is set; otherwise it fires on every start call, even when
        // playback was already running.
        if (onPlayStateChangedListener != null)
            onPlayStateChangedListener.onVideoPlay();
    }

    @Override
    public void pause() {
        super.pause();
        if (onPlayStateChangedListener != null)
            onPlayStateChangedListener.onVideoPause();
    }


    /**
     * Only one listener is held: setting another replaces it, and setting null turns the
     * notifications off.
     */
    private OnPlayStateChangedListener onPlayStateChangedListener;

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener onPlayStateChangedListener) {
        this.onPlayStateChangedListener = onPlayStateChangedListener;
    }

    public interface OnPlayStateChangedListener {
        void onVideoPlay();

        void onVideoPause();
    }


}
