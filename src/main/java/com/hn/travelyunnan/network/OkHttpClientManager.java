/*
 * A single OkHttpClient, created lazily, runs every request asynchronously. The public static
 * methods only build a Request (plain GET, URL-encoded form, or multipart with files) and pass it
 * to deliver. deliver enqueues the request and posts the outcome to the main thread, as either
 * onResponse with the body text or onError with the request and the exception.
 */
package com.hn.travelyunnan.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp封装：异步GET、表单POST和文件上传，回调在主线程执行
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpClientManager() {
        // A call fails after 10 s without a connection, or after 30 s without data while reading
        // or 60 s while writing.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * synchronized, so two threads calling at the same moment cannot build two clients; the
     * instance then lives for the whole process.
     */
    private static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static void getAsyn(String url, ResultCallback callback) {
        getInstance().deliver(new Request.Builder().url(url).build(), callback);
    }

    public static void postAsyn(String url, ResultCallback callback, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings, because FormBody does not accept null. A
                // null map sends an empty form.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        getInstance().deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    /**
     * 多文件上传，files与fileKeys一一对应
     */
    public static void postAsyn(String url, ResultCallback callback, File[] files, String[] fileKeys, Param... params) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param param : params) {
            builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
        }
        // files and fileKeys are matched by index, so fileKeys must be at least as long as files.
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Files are checked while the body is built, and the first missing one throws, so
            // nothing is enqueued in that case.
            if (!file.exists()) {
                throw new IOException("file not found: " + file.getAbsolutePath());
            }
            builder.addFormDataPart(fileKeys[i], file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        getInstance().deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    /**
     * 单文件上传
     */
    public static void postAsyn(String url, ResultCallback callback, File file, String fileKey, Param... params) throws IOException {
        // Wraps the file and key in one-element arrays. For example, file a.jpg with key img sends
        // one part named img with file name a.jpg.
        postAsyn(url, callback, new File[]{file}, new String[]{fileKey}, params);
    }

    private void deliver(final Request request, final ResultCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The callback runs on the main thread, so it may update views directly.
                mDelivery.post(() -> callback.onError(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read into a string on the network thread, and the status
                    // code is not examined, so an HTTP error page also arrives through onResponse.
                    final String body = response.body().string();
                    mDelivery.post(() -> callback.onResponse(body));
                } catch (final IOException e) {
                    mDelivery.post(() -> callback.onError(request, e));
                } finally {
                    response.close();
                }
            }
        });
    }

    public static abstract class ResultCallback {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(String body);
    }

    /**
     * Key and value for a multipart text field; a null value is sent as an empty string.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
