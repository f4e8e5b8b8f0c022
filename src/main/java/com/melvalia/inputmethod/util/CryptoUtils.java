package com.melvalia.inputmethod.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in that decodes nothing: theme packages and the bundled resources are plain zip files
 * here, so "decrypting" copies them unchanged, and there are no keys.
 */
public class CryptoUtils {

    public static String getKey() {
        return null;
    }

    public static String getSecretKey() {
        return null;
    }

    /**
     * Writes in (length bytes long) to path. The key is not used.
     */
    public static void decryptToFile(InputStream in, String path, String key, long length) throws IOException {
        try {
            FileUtils.writeStreamToFile(in, path);
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    /**
     * Copies file to path; null when it can't be read. The key is not used.
     */
    public static File decryptFile(File file, String path, String key) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            FileUtils.writeStreamToFile(in, path);
            return new File(path);
        } catch (Exception e) {
            Logger.error("CryptoUtils", "copy " + file + " failed", e);
            return null;
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }
}
