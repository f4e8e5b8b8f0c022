package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Stand-in for xUtils 2 (not served): starts file downloads.
 */
public class HttpUtils {

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, false, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callback);
        // Each download gets a thread of its own, started here; xUtils instead runs its handlers
        // on a shared thread pool.
        handler.start();
        return handler;
    }
}
