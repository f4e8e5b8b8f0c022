package com.melvalia.inputmethod.settings.callback;

/**
 * Result of a request to the content server.
 */
public abstract class JsonCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError();
}
