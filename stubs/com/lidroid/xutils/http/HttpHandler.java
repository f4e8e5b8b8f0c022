/*
 * Downloads one URL into a file on its own thread, which only runs once the caller calls start().
 * It posts onStart, one onLoading per chunk read, then onSuccess with the final file to the main
 * looper. It posts onFailure instead for a status of 300 or more, or for any IOException or
 * RuntimeException. It posts nothing at all when the callback is null.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2 (not served): one file download over HttpURLConnection on its own
 * thread, reporting to its callback on the main looper. With autoResume an existing partial file
 * is continued with a Range request; with autoRename the file takes the name the server gives in
 * Content-Disposition.
 */
public class HttpHandler<T> extends Thread {
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<File> callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename,
                       RequestCallBack<File> callback) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
    }

    @Override
    public void run() {
        post(new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            long done = autoResume && target.isFile() ? target.length() : 0;
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, connection.getResponseMessage(), null);
            }
            boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            final long total = (append ? done : 0) + connection.getContentLength();
            long current = append ? done : 0;
            target.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long now = current;
                    post(new Runnable() {
                        public void run() {
                            callback.onLoading(total, now, false);
                        }
                    });
                }
            } finally {
                in.close();
                out.close();
            }
            File result = target;
            String disposition = connection.getHeaderField("Content-Disposition");
            int name = disposition == null ? -1 : disposition.indexOf("filename=");
            if (autoRename && name >= 0) {
                File renamed = new File(target.getParentFile(),
                        new File(disposition.substring(name + 9).replace("\"", "").trim()).getName());
                if (target.renameTo(renamed)) {
                    result = renamed;
                }
            }
            final ResponseInfo<File> info = new ResponseInfo<File>(result);
            post(new Runnable() {
                public void run() {
                    callback.onSuccess(info);
                }
            });
        } catch (final HttpException e) {
            fail(e);
        } catch (final IOException | RuntimeException e) {
            fail(new HttpException(0, e.getMessage(), e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(final HttpException e) {
        post(new Runnable() {
            public void run() {
                callback.onFailure(e, e.getMessage());
            }
        });
    }

    private void post(Runnable r) {
        if (callback != null) {
            main.post(r);
        }
    }
}
