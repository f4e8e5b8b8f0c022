/*
 * Checks a server for a newer app build and downloads the package. checkUpdate adds a GET request
 * with channel id, language and package name to the shared Volley queue, and
 * UpdateResponseListener and UpdateErrorListener relay the JSON result or the failure to the
 * caller. downloadUpdate shows a dialog and stops when there is no network or the SD card is not
 * mounted. Otherwise it hands the URL to the system DownloadManager when the downloads provider is
 * enabled. If that provider is not enabled, or the attempt throws, it downloads with HttpUtils.
 */
package com.melvalia.inputmethod.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.melvalia.inputmethod.AppConstants;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.DownloadPaths;
import com.melvalia.inputmethod.http.UrlBuilder;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.callback.JsonCallback;
import com.melvalia.inputmethod.settings.network.RequestQueueHolder;
import com.melvalia.inputmethod.settings.ui.widget.DialogBuilder;
import com.melvalia.inputmethod.settings.ui.widget.SimpleDialog;
import com.melvalia.inputmethod.settings.ui.widget.SimpleDialogBuilder;
import com.melvalia.inputmethod.settings.ui.widget.SimpleDialogButtonListener;
import com.melvalia.inputmethod.util.AppUtils;
import com.melvalia.inputmethod.util.NetworkUtils;
import com.hitap.inputmethod.indic.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UpdateManager {


    private static UpdateManager instance;


    protected UpdateManager() {
    }


    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }

        return instance;
    }


    /**
     * Set only by the HttpUtils path in downloadUpdate and replaced on each such download; it
     * stays null while downloads go through DownloadManager.
     */
    public HttpHandler<File> downloadHandler;

    public final void checkUpdate(Context context, JsonCallback<JSONObject> listener) {
        String url = AppConstants.CHECK_UPDATE_URL;

        final Map<String, String> params = new HashMap<String, String>();
        String language = AppSettings.getInstance().language;
        // An empty or missing language setting is sent as en.
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        params.put("channelId", AppUtils.getMetaDataString(AppContext.getInstance().getContext(), "JIAYUNET_CHANNEL"));
        params.put("abbreviation", language);
        params.put("packageName", context.getPackageName());
        url = UrlBuilder.build(url, params);

        // Method 0 is Volley's GET, sent with no body; the URL already carries the parameters
        // built above.
        JsonObjectRequest request = new JsonObjectRequest(0, url, (org.json.JSONObject) null, new UpdateResponseListener(this, listener), new UpdateErrorListener(this, listener));
        RequestQueueHolder.getInstance();
        RequestQueueHolder.addRequest(request);

    }


    public final long downloadUpdate(Context context, String url, String apkName, RequestCallBack<File> listener) {
        // Stays -1 unless DownloadManager accepts the request. So -1 is returned for the early
        // exits and also when the HttpUtils path starts a download.
        long downloadId = -1;

        // 网络未连接
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
            // Builds the no-network dialog by hand from the builder's fields: message, width and
            // single button text. A click listener is attached only because buttonAction is
            // non-null.
            SimpleDialogBuilder builder = new SimpleDialogBuilder(context);
            builder.message = (String) builder.context.getText(R.string.network_disable_tips);
            builder.cancelable = true;
            NetworkDialogCancelListener cancelListener = new NetworkDialogCancelListener(this);
            builder.buttonText = (String) builder.context.getText(R.string.cancel);
            builder.buttonAction = cancelListener;
            LayoutInflater inflater = (LayoutInflater) builder.context.getSystemService("layout_inflater");
            SimpleDialog dialog = new SimpleDialog(builder.context);
            View view = inflater.inflate(R.layout.network_dialog, null);
            view.findViewById(R.id.dialog_content).getLayoutParams().width = builder.width;
            ((TextView) view.findViewById(R.id.dialog_message)).setText(builder.message);
            if (builder.buttonText != null) {
                ((Button) view.findViewById(R.id.operate_one)).setText(builder.buttonText);
                if (builder.buttonAction != null) {
                    ((Button) view.findViewById(R.id.operate_one)).setOnClickListener(new SimpleDialogButtonListener(builder, dialog));
                }
            }
            dialog.setContentView(view);
            dialog.setCancelable(builder.cancelable);
            dialog.show();

            return downloadId;
        }

        // sd卡未挂载
        if (!AppUtils.isSdCardMounted()) {
            (new DialogBuilder(context)
                    .setTitle(R.string.soft_update)
                    .setMessage(R.string.can_not_update)
                    .setPositiveButton(R.string.ok, new UpdateDialogOkListener(this)))
                    .show();

            return downloadId;
        }


        // Checked after the dialogs, so a missing URL still gets a dialog when the network or
        // storage is unavailable.
        if (url == null || "".equals(url)) {
            return downloadId;
        }


        // Reads whether the platform's downloads provider package is enabled; only the default or
        // enabled state leads to DownloadManager.
        int systemDownloadExist = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");


        if (systemDownloadExist == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || systemDownloadExist == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            try {
                // Recorded before the request is enqueued, so it stays set even if a later step
                // throws and the fallback runs.
                AppSettings.getInstance().markDownloaded();

                // Removes an earlier file of the same name from the public Downloads directory
                // before the new request is made.
                File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
                if (outFile.exists()) {
                    outFile.delete();
                }

                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);

                // Wi-Fi and mobile data are allowed; roaming is not.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);

                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // The MIME type comes from the URL's extension, so a URL ending in .apk gets the
                // platform's mapping for apk. An unknown extension yields null.
                String mimeTypeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                request.setMimeType(mimeTypeString);

                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);

                request.setDestinationInExternalPublicDir(DownloadPaths.downloadDirName, apkName);

                DownloadManager downloadManager = (DownloadManager)context.getSystemService("download");

                // The returned id is the DownloadManager handle for querying or removing this
                // download.
                downloadId = downloadManager.enqueue(request);

                return downloadId;
            } catch (Exception e) {
                // ignore
            }
        }


        HttpUtils httpUtils = new HttpUtils();

        File dirFile = new File(DownloadPaths.downloadDirPath);

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // Built by plain concatenation, so downloadDirPath must end with a path separator.
        File outFile = new File(DownloadPaths.downloadDirPath + apkName);

        if (outFile.exists()) {
            outFile.delete();
        }

        // Progress and completion are reported to listener, and the handler is kept in
        // downloadHandler.
        downloadHandler = httpUtils.download(url, outFile.getAbsolutePath(), true, true, listener);

        return downloadId;
    }
}
