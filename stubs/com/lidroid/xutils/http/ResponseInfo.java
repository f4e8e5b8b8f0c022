package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (not served): what a finished request produced.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
