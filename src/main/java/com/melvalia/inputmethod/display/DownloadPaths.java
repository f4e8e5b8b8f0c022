/*
 * Joins ScreenConfig's external storage root with Android's standard downloads directory name,
 * slash-terminated.
 */
package com.melvalia.inputmethod.display;

import android.os.Environment;

public interface DownloadPaths {

    public static final String downloadDirName = Environment.DIRECTORY_DOWNLOADS;

    public static final String downloadDirPath =
            ScreenConfig.filesDirRoot + "/"+ downloadDirName + "/";
}
