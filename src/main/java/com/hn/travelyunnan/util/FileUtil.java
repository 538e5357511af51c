/*
 * Writes a bitmap as a JPEG into the app cache directory, which it reaches through the application
 * context held by AppStatusTracker.
 */
package com.hn.travelyunnan.util;

import android.graphics.Bitmap;

import com.hn.travelyunnan.core.AppStatusTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * 把图片以JPEG保存到应用缓存目录，文件名为 name + ".jpg"
     */
    public static File saveBitmap(Bitmap bitmap, String name) {
        // An existing file with the same name in the cache directory is overwritten.
        File file = new File(AppStatusTracker.getInstance().getContext().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            // A write failure is only printed, and the File object is returned in either case.
            e.printStackTrace();
        }
        return file;
    }
}
