/*
 * Collects every image and video in the device's external MediaStore on a new background thread
 * and hands the caller one list with the newest item first. Images and videos are read in two
 * passes into a shared list: images carry a duration of 0 and videos carry their stored duration.
 * The list is then sorted by modified time with MediaComparator before onSuccess is called. The
 * callback runs on that worker thread, not on the caller's thread, so a UI caller has to move back
 * to the main thread itself.
 */
package com.hn.travelyunnan.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.interfaces.listener.ICallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PictureSelectModel {
    public void query(final Context context, final ICallBack callBack) {
        // Only the worker thread fills this list, and it is handed over once, after both passes
        // and the sort are done.
        final ArrayList<MediaEty> medias = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = context.getContentResolver();
                // The query sorts ascending by modified time, but the final order comes from sort
                // below, which covers the results of both queries.
                Cursor imageCursor = contentResolver.query(imageUri, new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_MODIFIED);
                // The cursor starts before the first row, so moveToNext visits every row, and an
                // empty result skips the loop entirely.
                while (imageCursor.moveToNext()) {
                    // 获取媒体资源路径
                    String url = imageCursor.getString(imageCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    long modified = imageCursor.getLong(imageCursor.getColumnIndex(
                            MediaStore.Images.Media.DATE_MODIFIED
                    ));
                    // Images have no length, so a duration of 0 is stored.
                    MediaEty ety = new MediaEty(MediaEty.Type.IMAGE, url, modified, 0);
                    medias.add(ety);
                }
                imageCursor.close();

                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Cursor videoCursor = contentResolver.query(videoUri, new String[]{MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media._ID}, null, null, MediaStore.Video.Media.DATE_MODIFIED);
                while (videoCursor.moveToNext()) {
                    // 获取媒体资源路径
                    String url = videoCursor.getString(videoCursor
                            .getColumnIndex(MediaStore.Video.Media.DATA));
                    long modified = videoCursor.getLong(videoCursor.getColumnIndex(
                            MediaStore.Video.Media.DATE_MODIFIED
                    ));
                    // DURATION is taken as MediaStore stores it, in milliseconds.
                    long duration = videoCursor.getLong(videoCursor.getColumnIndex(
                            MediaStore.Video.Media.DURATION
                    ));
                    MediaEty ety = new MediaEty(MediaEty.Type.VIDEO, url, modified, duration);
                    medias.add(ety);
                }
                videoCursor.close();
                // Sorting after both passes interleaves images and videos by time, instead of
                // leaving all images ahead of all videos.
                sort(medias);
                callBack.onSuccess(medias);
            }
        }).start();
    }

    private void sort(ArrayList<MediaEty> medias) {
        Collections.sort(medias, new MediaComparator());
    }

    //排序
    class MediaComparator implements Comparator<MediaEty> {
        @Override
        public int compare(MediaEty t1, MediaEty t2) {
            // The comparison is reversed to give descending order: with modified times 200 and
            // 100, the 200 item comes first. Equal times return 0, and Collections.sort is stable,
            // so such items keep their query order.
            if (t1.modified < t2.modified) {
                return 1;
            } else if (t1.modified > t2.modified) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
