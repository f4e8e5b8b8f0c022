package com.melvalia.inputmethod.fileio;

import android.content.Context;

import com.melvalia.inputmethod.util.DirUtils;
import com.melvalia.inputmethod.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Installs a theme archive: it is unpacked into extractPath, its tree copied over dstDir, then the
 * files the archive holds for this screen (folder named like "1080x1920") or, on a large screen,
 * in the folder "large" are copied over those. extractPath is removed afterwards.
 */
final class ThemeExtractor {

    static boolean extract(Context context, String screenSize, String archive, String dstDir,
                           boolean largeScreen, String extractPath) throws IOException {
        File tmp = new File(extractPath);
        FileUtils.deleteRecursively(tmp);
        try {
            if (!FileUtils.unzipFile(archive, extractPath) || !DirUtils.copyDirectory(extractPath, dstDir)) {
                return false;
            }
            if (largeScreen) {
                DirUtils.copyDirectory(extractPath + "large", dstDir);
            }
            DirUtils.copyDirectory(extractPath + screenSize, dstDir);
            return true;
        } finally {
            FileUtils.deleteRecursively(tmp);
        }
    }
}
