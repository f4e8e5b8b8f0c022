/*
 * For finally blocks: closing there can't throw and hide the result or error that came before.
 */
package com.melvalia.inputmethod.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * 关闭流，忽略空值与异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
