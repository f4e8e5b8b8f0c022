/*
 * Unchecked exception naming the APK entry or library that was absent.
 */
package com.melvalia.inputmethod.engine;

final class NativeLibNotFoundException extends RuntimeException {
    public NativeLibNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
