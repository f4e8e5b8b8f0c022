/*
 * Keeps one Volley request queue, built from the application context when getInstance first runs;
 * the queue sits in a static field, so addRequest calls getInstance first to make sure it exists
 * before adding.
 */
package com.melvalia.inputmethod.settings.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melvalia.inputmethod.AppContext;

/**
 * The app's one Volley request queue, created on first use.
 */
public final class RequestQueueHolder {
    private static RequestQueueHolder instance;
    private static RequestQueue queue;

    private RequestQueueHolder() {
        queue = Volley.newRequestQueue(AppContext.getInstance());
    }

    public static synchronized RequestQueueHolder getInstance() {
        if (instance == null) {
            instance = new RequestQueueHolder();
        }
        return instance;
    }

    public static void addRequest(Request<?> request) {
        getInstance();
        queue.add(request);
    }
}
