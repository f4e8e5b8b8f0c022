/*
 * Reads a text file, copies a file, a directory tree or an asset, and recreates a deleted theme's
 * parent folder. Each copy goes through FileUtils' stream writers, and each opened stream is
 * closed quietly in a finally block.
 */
package com.melvalia.inputmethod.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DirUtils {

    /**
     * 读取文件全部文本，读不到时返回null
     */
    public static String readString(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file's length at this moment, so a file that shrinks
            // meanwhile ends the loop early at end of stream.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, and whitespace around the text, such as a
            // trailing newline, is trimmed.
            return new String(data, 0, read, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    public static void copyFile(String from, String to) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(from);
            FileUtils.writeStreamToFile(in, to);
        } catch (Exception e) {
            Logger.error("DirUtils", "copy " + from + " failed", e);
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    /**
     * 复制目录下全部文件（含子目录），源目录不存在时返回false
     */
    public static boolean copyDirectory(String from, String to) throws IOException {
        File[] children = new File(from).listFiles();
        // listFiles gives null for a missing path or a plain file, and then nothing is created at
        // the destination.
        if (children == null) {
            return false;
        }
        new File(to).mkdirs();
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                // A subdirectory's boolean result is ignored, while a failing file read throws
                // IOException and stops the whole copy.
                copyDirectory(child.getPath(), target.getPath());
            } else {
                FileInputStream in = new FileInputStream(child);
                try {
                    FileUtils.writeStreamToFile(in, target.getPath());
                } finally {
                    CloseUtils.closeQuietly(in);
                }
            }
        }
        return true;
    }

    /**
     * After a theme is deleted: the folder that held it stays (a theme is a package file, so
     * nothing is made in its place).
     */
    public static void createDir(File deleted) {
        // The path is made absolute first, because a relative File may have no parent.
        File parent = deleted.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /**
     * 复制assets中的文件到目录dir下，文件名为name
     */
    public static void copyAsset(Context context, String asset, String dir, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(asset);
            FileUtils.saveStreamToDir(in, dir, name);
        } catch (IOException e) {
            Logger.error("DirUtils", "copy asset " + asset + " failed", e);
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }
}
