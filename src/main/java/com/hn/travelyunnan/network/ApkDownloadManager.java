/*
 * Downloads a file with OkHttp on a background thread, streams it into the app's external download
 * folder, and on success opens the system installer for it. The OkHttp callbacks run off the main
 * thread, so the failure toast and install are posted to the main looper through mDelivery.
 */
package com.hn.travelyunnan.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用更新包下载：存到应用的下载目录，下载完成后经 FileProvider 交给系统安装。
 */
public class ApkDownloadManager {

    private final Context mContext;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    public ApkDownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void downloadAPK(String url, String fileName) {
        // HttpUrl.parse returns null for text that is not an http or https URL, and that case is
        // reported before any file is touched.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            Toast.makeText(mContext, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        final File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        Toast.makeText(mContext, "开始下载新版本", Toast.LENGTH_SHORT).show();
        new OkHttpClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mDelivery.post(() -> Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The file is opened before the status check. This is why an HTTP error also ends
                // in the catch, which deletes the partial file.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks. n is the number of bytes actually read, so the last,
                    // partial chunk is written exactly.
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                } catch (IOException e) {
                    file.delete();
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // Reached only when the try finished without an exception, so install always gets
                // a fully written file.
                mDelivery.post(() -> install(file));
            }
        });
    }

    /**
     * 打开系统安装界面安装下载好的包。
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the FileProvider declared for the app (package name plus
        // .fileprovider); otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because mContext is the application context, not an activity. The
        // read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
