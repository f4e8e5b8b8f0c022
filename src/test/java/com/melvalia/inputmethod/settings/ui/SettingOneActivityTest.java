/*
 * Tests the update and share rows of the settings home. checkUpdate serves a version file from a
 * temporary content folder, clicks the update row through clickRow, and waits until a toast or a
 * download request appears. The newer-version test then does the downloads provider's and package
 * manager's work by hand: it writes the package where the request points, marks the request
 * successful, registers matching signatures and announces the change on the downloads URI. After
 * that the app must start an install view of the package through its file provider. The share test
 * installs a package and expects a SEND intent aimed at it.
 */
package com.melvalia.inputmethod.settings.ui;

import static org.junit.Assert.assertEquals;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.Start;
import com.melvalia.inputmethod.http.UrlBuilder;
import com.melvalia.inputmethod.imecontrol.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingOneActivityTest {

    /**
     * The home's update row, checked against a stand-in whose newest version is given.
     */
    private static SettingOneActivity checkUpdate(int newestVersion) throws Exception {
        // Each call gets its own content folder, which holds update/version.txt with the given
        // number as text, such as "99".
        File content = Files.createTempDirectory("content").toFile();
        new File(content, "update").mkdirs();
        Files.write(new File(content, "update/version.txt").toPath(), String.valueOf(newestVersion).getBytes());
        // The property is set before the server starts and cleared in finally, so the folder
        // applies only to this check.
        System.setProperty("server.content", content.getPath());
        ContentServer server = ContentServer.startIfAbsent();
        try {
            SettingOneActivity activity = clickRow(R.string.setting_name_update);
            // Either outcome ends the wait: a toast when no update is offered, or a queued
            // download when one is.
            KeyboardHost.waitFor(() -> ShadowToast.getLatestToast() != null
                    || Shadows.shadowOf(downloads(activity)).getRequestCount() > 0);
            return activity;
        } finally {
            // Cleanup runs even when the click or the wait fails. The activity is returned after
            // the server has stopped, so callers can inspect only what has already happened.
            System.clearProperty("server.content");
            if (server != null) {
                server.stop();
            }
        }
    }

    /**
     * Opens the settings home and clicks its row of that name.
     */
    private static SettingOneActivity clickRow(int nameResId) {
        SettingOneActivity activity = Robolectric.buildActivity(SettingOneActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The list position is taken to be the index into settingBeans. Every row whose name
        // matches gets clicked, and a name that is not found clicks nothing.
        for (int i = 0; i < activity.settingBeans.size(); i++) {
            if (activity.settingBeans.get(i).nameResId == nameResId) {
                list.performItemClick(null, i, i);
            }
        }
        return activity;
    }

    private static DownloadManager downloads(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void withTheSameVersionOnTheServerTheUpdateRowSaysThereIsNone() throws Exception {
        // Version 1 is expected not to count as newer, so the row shows the update_none toast and
        // queues no download.
        SettingOneActivity activity = checkUpdate(1);
        assertEquals(activity.getString(R.string.update_none), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Shadows.shadowOf(downloads(activity)).getRequestCount());
    }

    @Test
    public void withANewerVersionTheUpdateRowDownloadsTheServersPackage() throws Exception {
        // The device's part: its shared storage (Download lies in it), where the package goes, and
        // its downloads provider.
        Start.holdSharedStorage();
        SettingOneActivity activity = checkUpdate(99);
        // Exactly one request is expected, and it is looked up by the id the activity kept in
        // downloadId.
        assertEquals(1, Shadows.shadowOf(downloads(activity)).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(
                Shadows.shadowOf(downloads(activity)).getRequest(activity.downloadId));
        // The package is fetched from the server's files/update path under BASE_URL.
        assertEquals(UrlBuilder.BASE_URL + "files/update/update.apk", request.getUri().toString());

        // The downloads provider's part: the package lands where the request says, done.
        File apk = new File(request.getDestination().getPath());
        // The destination's folders may not exist yet in the shared storage set up above.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "package".getBytes());
        // The success status, together with the file title set next, gives the activity a finished
        // download to act on.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // As the provider does for a request without a title, the download is named by its file.
        Shadows.shadowOf(downloads(activity)).getRequest(activity.downloadId).setTitle(apk.getName());
        // The file provider took its roots when the app started: this test's storage counts.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The package manager's part: the archive is this app, signed as the installed one.
        PackageManager packages = activity.getPackageManager();
        // The same Signature object goes on the archive here and on the installed package below,
        // so the two compare equal.
        Signature signature = new Signature(new byte[]{1, 2, 3});
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[]{signature};
        Shadows.shadowOf(packages).setPackageArchiveInfo(apk.getPath(), archive);
        // getInternalMutablePackageInfo edits the installed package's record in place.
        Shadows.shadowOf(packages).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{signature};
        // Notifying the downloads URI is the signal, and idling the main looper then lets the
        // activity react to it.
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        ShadowLooper.idleMainLooper();
        // The install intent is taken from the application's started activities, not from the
        // activity's own.
        Intent install = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI from the app's file provider under its download root, not a
        // file path.
        assertEquals("content://com.hitap.inputmethod.indic.fileprovider/download/update.apk", install.getDataString());
    }

    @Test
    public void theShareRowSendsTheServersLinkToTheFacebookApp() throws Exception {
        // The device's part: the Facebook app is installed.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        ContentServer server = ContentServer.startIfAbsent();
        try {
            SettingOneActivity activity = clickRow(R.string.setting_name_share);
            // A one-element array holds the intent because the lambda can only capture effectively
            // final locals; the wait both polls for the intent and stores it.
            final android.content.Intent[] started = new android.content.Intent[1];
            KeyboardHost.waitFor(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
            android.content.Intent share = started[0];
            assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
            assertEquals("com.facebook.katana", share.getPackage());
            // EXTRA_TEXT must carry the link supplied by the server.
            assertEquals("https://www.melvalia.example/keyboard", share.getStringExtra(android.content.Intent.EXTRA_TEXT));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
