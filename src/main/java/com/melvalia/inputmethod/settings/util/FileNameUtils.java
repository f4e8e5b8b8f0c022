/*
 * Strips a file extension; a dot before the last slash, as in "a.b/c", is left alone.
 */
package com.melvalia.inputmethod.settings.util;

public class FileNameUtils {

    /**
     * 去掉扩展名："a/b.res" -> "a/b"
     */
    public static String stripExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }
}
