/*
 * Runs each GET on a new thread and posts the result back to the main looper, where the callback
 * runs. The body is read in full as UTF-8. A status other than 200, a timeout or an I/O error
 * yields null instead.
 */
package com.xf.utils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步GET请求，把返回内容（任何失败时为null）交给主线程的回调
 */
public class HttpUtils {

    /**
     * The limit applies to connecting and to reading separately, so a stalled server can hold the
     * thread about 15 s in each phase.
     */
    private static final int TIMEOUT = 15000;

    public static void request(final String url, final HttpCallback callback) {
        // The handler is created before the thread starts and is bound to the main looper, so the
        // callback never runs on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = get(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
