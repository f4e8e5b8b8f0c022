/*
 * Lazily creates one shared HttpUtils on first call; synchronization makes concurrent first
 * callers get the same instance.
 */
package com.melvalia.inputmethod.settings.net;

import com.lidroid.xutils.HttpUtils;

/**
 * The app's one HttpUtils for file downloads.
 */
public final class HttpUtilsProvider {
    private static HttpUtils httpUtils;

    public static synchronized HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }
}
