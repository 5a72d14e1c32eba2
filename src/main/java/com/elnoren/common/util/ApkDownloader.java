/*
 * Downloads an APK over HTTP with OkHttp, writes it to a fixed file in external storage while
 * reporting percent progress, then launches the system installer on that file. download enqueues
 * an asynchronous call, so the listener methods are invoked on OkHttp's background thread, not the
 * caller's. A completed download goes straight to installApk, which builds a FileProvider content
 * URI on Android N and later and a plain file URI before that.
 */
package com.elnoren.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.elnoren.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * APK下载工具类
 *
 */

public class ApkDownloader {
    /**
     * Fixed target name, so each download replaces the previous one at the same path.
     */
    String apkFileName = "NTMU.apk";

    /**
     * Used to resolve the FileProvider authority string and to start the installer activity.
     */
    private Context context;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    /**
     * Returns at once and reports only progress or errors through listener; there is no success
     * callback, because a finished download triggers installApk instead.
     */
    public void download(String urlStr, final DownloadListener listener) {

        Request request = new Request.Builder()
                .url(urlStr)
                .build();

        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures such as no connection or a timeout end here, before any
                // file is touched.
                listener.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = new File(Environment.getExternalStorageDirectory(), apkFileName);

                // Any earlier download at this path is removed before the new one is written.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    is = response.body().byteStream();
                    // Non-2xx responses become an IOException so that they reach onError through
                    // the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: 512000 of 2048000 bytes gives 512000 / 2048000 * 100 = 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onProgress(progress);
                    }
                    // Flushes written bytes before the installer starts; the stream itself is
                    // closed only in finally, after installApk has returned.
                    fos.flush();

                    //install
                    installApk(file);

                } catch (Exception e) {
                    // Every exception, including HTTP errors and failures while starting the
                    // installer, is reported as its toString text.
                    listener.onError(e.toString());
                } finally {
                    // Each close has its own try, so a failing close on one stream does not skip
                    // the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 安装apk
     */
    private void installApk(File file) {
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, context.getString(R.string.common_authorities), file);
            // The package-archive MIME type is what routes this intent to the system installer.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Starting from the application context rather than an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, which both branches set.
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Both callbacks arrive on OkHttp's background thread, so implementers must post any UI work
     * to the main thread themselves.
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onError(String msg);
    }

}
