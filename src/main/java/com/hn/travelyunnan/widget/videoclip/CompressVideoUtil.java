/*
 * Re-encodes a video through the FFmpeg wrapper library: video to H.264 with the ultrafast preset
 * at CRF 28, audio copied, and an existing output overwritten because of -y. Success or failure
 * reported by the library's response handler is passed on to the caller's listener, without the
 * output text.
 */
package com.hn.travelyunnan.widget.videoclip;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

public class CompressVideoUtil {
    public static void compress(Context context, String source, String out, final CompressVideoListener callback) {
        // One argument per entry, so a path with spaces stays a single argument.
        String[] command = {"-threads", "2", "-y", "-i", source, "-strict", "-2", "-vcodec", "libx264", "-preset", "ultrafast",
                "-crf", "28", "-acodec", "copy", "-ac", "2", out};
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            // execute returns before the run ends; the results arrive later through these handler
            // callbacks.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    callback.onFailure();
                }

                @Override
                public void onSuccess(String s) {
                    callback.onSuccess();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // When another FFmpeg command is running, this run fails.
            e.printStackTrace();
            callback.onFailure();
        }
    }
}
