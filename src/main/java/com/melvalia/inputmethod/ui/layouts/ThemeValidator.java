package com.melvalia.inputmethod.ui.layouts;

import java.io.File;
import java.io.IOException;

/**
 * A theme directory is complete when it holds the layout files the keyboard loads and its skin
 * folder.
 */
public final class ThemeValidator {
    static final String[] REQUIRED = {"layout/cands.ini", "layout/images.ini", "layout/template.ini"};

    /**
     * @throws IOException when the directory can't be read
     */
    public static boolean isValid(String dir) throws IOException {
        File root = new File(dir);
        if (!root.isDirectory()) {
            throw new IOException("no theme directory " + dir);
        }
        for (String name : REQUIRED) {
            if (!new File(root, name).isFile()) {
                return false;
            }
        }
        return new File(root, "res").isDirectory();
    }
}
