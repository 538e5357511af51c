/*
 * Uploads one or several files as multipart POSTs, optionally shrinking images first and removing
 * the temporary copies when the request ends. uploadPic and uploadPics compress each picture into
 * a temp file through PictureUtil and FileUtil, then delegate to uploadFile or uploadFiles with
 * deletion switched on, so the deletions on those paths touch only the copies and never the
 * originals. Each outcome is a transport error, a server failure with the body's code and message,
 * or success. The temp file removal follows the callback in every branch, including an IOException
 * thrown while the request is being built.
 */
package com.hn.travelyunnan.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.network.JsonUtils;
import com.hn.travelyunnan.network.NetworkUtil;
import com.hn.travelyunnan.network.OkHttpClientManager;
import com.hn.travelyunnan.util.FileUtil;
import com.hn.travelyunnan.util.PictureUtil;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class FileUploadModel {
    /**
     * These are the target bounds given to PictureUtil.getSmallBitmap for every compressed
     * picture; they are private and have no setters.
     */
    private int picReqWidth = 360;
    private int picReqHeight = 600;

    /**
     * The compressed copy, not the given file, is uploaded, and because isDeleteFile is true it is
     * removed afterwards.
     */
    public void uploadPic(String url, File file, String fileKey,HashMap<String,String> params, ICallBack callBack) {
        uploadFile(url,compressPic(file),fileKey,true,params,callBack);
    }

    /**
     * Pass isDeleteFile as true only for temporary files, because after the response, the error or
     * a build failure the file is removed through PictureUtil.deleteTempFile.
     */
    public void uploadFile(String url, final File file, String fileKey, final boolean isDeleteFile, HashMap<String,String> params, final ICallBack callback) {
        try {
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    if (e.getClass() == SocketTimeoutException.class || e.getClass() == ConnectException.class) {
                        if (NetworkUtil.isNetworkAvailable(AppStatusTracker.getInstance().getContext())) {
                            //网络正常 服务器连接失败
                            callback.onFailed(new Error(-1, "服务器连接失败"));
                        } else {
                            //无网络
                            callback.onFailed(new Error(-2, "无网络，请检查你的网络连接"));
                        }
                    } else {
                        callback.onFailed(new Error(-3, e.getMessage()));
                    }
                    // This runs whichever error class occurred, so a failed upload still removes
                    // its temp file.
                    if(isDeleteFile) deleteTempFile(file);
                }

                @Override
                public void onResponse(String body) {
                    if(JsonUtils.isSuccess(body)){
                        // On success, only the "src" field of the body is handed back, as a
                        // string.
                        callback.onSuccess(JsonUtils.getString(body, "src"));
                    }else{
                        callback.onFailed(new Error(JsonUtils.getCode(body), JsonUtils.getMessage(body)));
                    }
                    if(isDeleteFile) deleteTempFile(file);
                }
            }, file,fileKey, map2param(params));
        } catch (IOException e) {
            e.printStackTrace();
            // A failure while building the request uses -1, the same code as an unreachable
            // server.
            callback.onFailed(new Error(-1,e.getMessage()));
            if(isDeleteFile) deleteTempFile(file);
        }
    }

    /**
     * The compressed copies keep the order of files, so fileKeys still matches them position by
     * position.
     */
    public void uploadPics(String url, File[] files, String[] fileKeys, HashMap<String, String> params, ICallBack callBack) {
        uploadFiles(url,compressFiles(files),fileKeys,true,params,callBack);
    }

    public void uploadFiles(String url, final File[] files, String[] fileKeys, final boolean isDeleteFiles, HashMap<String, String> params, final ICallBack callback){
        try {
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    if (e.getClass() == SocketTimeoutException.class || e.getClass() == ConnectException.class) {
                        if (NetworkUtil.isNetworkAvailable(AppStatusTracker.getInstance().getContext())) {
                            //网络正常 服务器连接失败
                            callback.onFailed(new Error(-1, "服务器连接失败"));
                        } else {
                            //无网络
                            callback.onFailed(new Error(-2, "无网络，请检查你的网络连接"));
                        }
                    } else {
                        callback.onFailed(new Error(-3, e.getMessage()));
                    }
                    if(isDeleteFiles) deleteTempFiles(files);
                }

                @Override
                public void onResponse(String body) {
                    if(JsonUtils.isSuccess(body)){
                        // A multi-file success passes null instead of any field from the body.
                        callback.onSuccess(null);
                    }else{
                        callback.onFailed(new Error(JsonUtils.getCode(body), JsonUtils.getMessage(body)));
                    }
                    if(isDeleteFiles) deleteTempFiles(files);
                }
            }, files,fileKeys, map2param(params));
        } catch (IOException e) {
            // As for a single file, a failure while building the request is reported as -1.
            e.printStackTrace();
            callback.onFailed(new Error(-1,e.getMessage()));
            if(isDeleteFiles) deleteTempFiles(files);
        }
    }

    /**
     * Decodes a down-sampled bitmap within picReqWidth by picReqHeight and saves it under a name
     * made of the current millisecond time followed by "temp".
     */
    private File compressPic(File file){
        Bitmap bitmap = PictureUtil.getSmallBitmap(file.getAbsolutePath(), picReqWidth, picReqHeight);
        File tempFile = FileUtil.saveBitmap(bitmap, System.currentTimeMillis() + "temp");
        // Logs the decoded bitmap's in-memory byte count, not the size of the saved file.
        Log.e("PicCompress","size:"+bitmap.getByteCount());
        return tempFile;
    }

    private void deleteTempFile(File file){
        PictureUtil.deleteTempFile(file.getAbsolutePath());
    }

    private File[] compressFiles(File[] files){
        // Compresses one picture after another on the calling thread and returns the copies in the
        // same order as the input.
        File[] compressFiles = new File[files.length];
        for (int i=0;i<files.length;i++){
            compressFiles[i] = compressPic(files[i]);
        }
        return compressFiles;
    }

    private void deleteTempFiles(File[] files){
        // Deletes every file given, so the upload methods reach it only when their delete flag is
        // true.
        for (File file : files){
            deleteTempFile(file);
        }
    }

    /**
     * Copies each map entry into an OkHttpClientManager.Param in the map's iteration order, so the
     * array length equals the map size and an empty map gives an empty array.
     */
    private OkHttpClientManager.Param[] map2param(HashMap<String,String> map){
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[map.entrySet().size()];
        int i = 0;
        for (Map.Entry<String,String> entry : map.entrySet()){
            params[i] = new OkHttpClientManager.Param(entry.getKey(),entry.getValue());
            i++;
        }
        return params;
    }
}
