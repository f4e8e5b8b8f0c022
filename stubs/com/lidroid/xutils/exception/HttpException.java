package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (not served): a failed HTTP transfer, with the status code when the
 * server answered (0 otherwise).
 */
public class HttpException extends Exception {
    public final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }
}
