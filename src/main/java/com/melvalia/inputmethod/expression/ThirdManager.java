/*
 * Keeps one pack directory under the app's files folder and lists its thumb and image folders
 * sorted by name. It starts at most one download at a time. The download is saved as third.tmp
 * inside the pack folder and handed to ThirdDownloadCallback with this manager. The AppContext
 * instance must exist before the first getInstance call, because the constructor reads its files
 * folder.
 */
package com.melvalia.inputmethod.expression;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.http.UrlBuilder;
import com.melvalia.inputmethod.settings.data.ThemeRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 第三方表情包：从服务器下载并解压到 files/.third/（thumb/ 缩略图，image/ 原图，labels.txt 可分享的应用包名）
 */
public final class ThirdManager {
    private static ThirdManager instance;
    private final String thirdDir;
    /**
     * Set on the first download call; while it is true, further calls only replace the callback.
     */
    boolean downloading;
    /**
     * Holds only the latest caller's callback; each download call overwrites it, even when no new
     * download starts.
     */
    RequestCallBack<File> callback;

    public static synchronized ThirdManager getInstance() {
        if (instance == null) {
            instance = new ThirdManager();
        }
        return instance;
    }

    private ThirdManager() {
        // Ends with a slash so that file names can be appended directly, as with third.tmp below.
        thirdDir = AppContext.getInstance().getFilesDir().getAbsolutePath() + "/.third/";
        new File(thirdDir).mkdirs();
    }

    public String getDir() {
        return thirdDir;
    }

    public boolean hasImages() {
        // Reads the thumb folder from disk on every call.
        return !getImages().isEmpty();
    }

    public List<File> getImages() {
        return list("thumb");
    }

    public List<File> getExtraImages() {
        return list("image");
    }

    private List<File> list(String folder) {
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // list. The sort is by path name, so "10.png" comes before "2.png".
        File[] files = new File(thirdDir, folder).listFiles();
        List<File> list = new ArrayList<File>();
        if (files != null) {
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        return list;
    }

    /**
     * Downloads the pack once at a time; the callback hears when it is unzipped.
     */
    public void download(RequestCallBack<File> callback) {
        this.callback = callback;
        if (!downloading) {
            downloading = true;
            String zipPath = thirdDir + "third.tmp";
            // The download callback gets the manager, the zip path and the pack folder.
            ThemeRepository.downloadFile(UrlBuilder.BASE_URL + "files/third.zip", zipPath,
                    new ThirdDownloadCallback(this, zipPath, thirdDir));
        }
    }
}
