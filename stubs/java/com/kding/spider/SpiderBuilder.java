/**
 * Stand-in for the kding spider library (private): fetches a URL over HTTP on a background thread with a timeout
 * and calls back on the main Looper.
 */
package com.kding.spider;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SpiderBuilder {

    private int timeout = 10000;
    private SpiderCallback callback;
    private String url;

    public SpiderBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public SpiderBuilder setCallback(SpiderCallback callback) {
        this.callback = callback;
        return this;
    }

    public SpiderBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public void fetch() {
        final String target = url;
        final SpiderCallback cb = callback;
        final int millis = timeout;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final SpiderResult result = new SpiderResult(get(target, millis));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onSuccess(target, result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onError(e);
                            }
                        }
                    });
                }
            }
        }, "spider").start();
    }

    private static String get(String target, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + target);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    public interface SpiderCallback {

        void onSuccess(String url, SpiderResult result);

        void onError(Exception e);
    }
}
