/*
 * Drives the background service's timed tasks against the local server and checks what they
 * announce or post. startServer points the server.posted property at a fresh temporary folder
 * before the server starts, posted reads that same property back, and runTasks creates the service
 * so that its tasks run. Other tests in this package use the three helpers in that order.
 * notifications reads the texts of every notification shown so far from the notification manager's
 * shadow.
 */
package com.melvalia.inputmethod.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.melvalia.inputmethod.db.DbManager;
import com.melvalia.inputmethod.imecontrol.KeyboardHost;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationServiceTest {

    /**
     * The service starts as on the app's first start, and its timer's tasks run.
     */
    static void runTasks() {
        // The reset comes before create so the service starts from a time of 0; the first test
        // calls this twice, and each call builds a new service.
        AppSettings.setLastStartTaskTime(0);
        Robolectric.buildService(MyNotificationService.class).create();
    }

    private static List<String> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification shown : Shadows.shadowOf(manager).getAllNotifications()) {
            // A notification with no text adds the string "null" through String.valueOf, not a
            // null entry.
            texts.add(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    /**
     * The stand-in, keeping what is posted to it in a folder of this test's own.
     */
    static ContentServer startServer() throws Exception {
        // This must run before posted is called, because with the property unset, new File(null)
        // throws.
        System.setProperty("server.posted", Files.createTempDirectory("posted").toString());
        return ContentServer.startIfAbsent();
    }

    /**
     * What the stand-in kept of the posts to api/.../name.
     */
    static List<String> posted(String name) throws Exception {
        List<String> bodies = new ArrayList<>();
        File[] files = new File(System.getProperty("server.posted")).listFiles();
        // listFiles returns null when the folder is missing or unreadable, and that case is
        // treated as no posts.
        for (File file : files != null ? files : new File[0]) {
            // The dash in the prefix keeps names apart, so posted("device") matches a file named
            // device-… but not one named devices-….
            if (file.getName().startsWith(name + "-")) {
                // Each kept body is read as UTF-8 and then URL-decoded, so encoded fields compare
                // as plain text.
                bodies.add(java.net.URLDecoder.decode(new String(Files.readAllBytes(file.toPath()), "UTF-8"), "UTF-8"));
            }
        }
        return bodies;
    }

    @Test
    public void aNewerLanguageLayoutOnTheServerIsAnnouncedAndWithDataSavingTheDeviceInfoGoesInstead() throws Exception {
        ContentServer server = startServer();
        try {
            LanBean spanish = new LanBean();
            spanish.abbreviation = "es";
            spanish.iniVersion = 1;
            // A saved Spanish entry with layout version 1 gives the service an installed language
            // to compare with the server.
            DbManager.getInstance().saveLanguage(spanish);
            runTasks();
            KeyboardHost.waitFor(() -> notifications().stream().anyMatch(text -> text.contains("es")));
            assertTrue(notifications().toString(), notifications().contains("New layouts are ready for: es. Tap to update."));
            // The first run must post no device info, since background data is not yet restricted.
            assertTrue(posted("device").isEmpty());

            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With data saving on, the next run is expected to post the device info.
            Shadows.shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
            runTasks();
            KeyboardHost.waitFor(() -> !posted("device").isEmpty());
            // The first run posted nothing, so exactly one post means it came from the second run.
            assertEquals(1, posted("device").size());
            assertTrue(posted("device").get(0).startsWith("POST ") && posted("device").get(0).contains("width="));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    @Test
    public void withTheUsageStatisticsSwitchOffNoStatisticsAreSent() throws Exception {
        ContentServer server = startServer();
        try {
            AppSettings.setUpload(false);
            runTasks();
            KeyboardHost.waitFor(() -> !posted("active").isEmpty());
            assertTrue(posted("active").isEmpty());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
