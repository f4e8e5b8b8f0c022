/*
 * Exercises the languages screen against the local server. enableSpanish opens the screen, waits
 * for the merged list, picks the one offered language, confirms the dialog, and then waits for the
 * dictionary file to arrive. The first test uses the installed language in a keyboard host. The
 * second test starts no server, so the screen falls back to its offline state.
 */
package com.melvalia.inputmethod.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.KeyboardHost;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingLanActivityTest {
    /**
     * Only enableSpanish sets this, and it is stopped after each test, so a test that never starts
     * the server leaves it null.
     */
    private ContentServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens the languages screen and turns on the server's Spanish, downloading its files.
     */
    private SettingLanActivity enableSpanish() throws Exception {
        server = ContentServer.startIfAbsent();
        final SettingLanActivity activity = Robolectric.buildActivity(SettingLanActivity.class).setup().get();
        KeyboardHost.waitFor(() -> activity.mergedLanList != null);
        // Exactly one offered entry is expected, and it must be es.
        assertEquals(1, activity.mergedLanList.size());
        assertEquals("es", activity.mergedLanList.get(0).abbreviation);
        // The first row under the header.
        activity.downloadLanguagesList.performItemClick(null, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File words = new File(AppContext.languageDir, "libldb_es.so");
        // The wait ends when the library file exists and es has left the merged list.
        KeyboardHost.waitFor(() -> words.exists() && activity.mergedLanList.isEmpty());
        return activity;
    }

    @Test
    public void enablingTheServersSecondLanguageInstallsItAndTheLanguageKeySwitchesToIt() throws Exception {
        SettingLanActivity activity = enableSpanish();
        assertTrue(new File(AppContext.languageDir, "libldb_es.so").exists());
        assertTrue(new File(ScreenConfig.themeQDir, "layout/es_qwerty.ini").exists());
        // Active languages are kept as one comma-separated string, with en first.
        assertEquals("en,es", AppSettings.getInstance().getActiveLanguages());
        assertEquals(2, activity.languageList.size());
        assertTrue(activity.languageList.get(1).isUsed);

        KeyboardHost host = KeyboardHost.start();
        assertNull(host.key('ñ'));
        // Key code -23 toggles between the two active languages: the first tap brings in the ñ key
        // and the second takes it away.
        host.tap(-23);
        assertNotNull("the Spanish layout", host.key('ñ'));
        host.tap('c');
        host.tap('a');
        host.tap('s');
        // Typing cas on the Spanish layout must put casa first among the candidates.
        assertEquals("casa", host.ime.scrollCandidateView.getCandidates().getItem(0));
        host.tap(-23);
        assertNull("back to English", host.key('ñ'));
    }

    @Test
    public void withTheServerDownTheNetworkTipsShowBesideTheInstalledLanguages() throws Exception {
        final SettingLanActivity activity = Robolectric.buildActivity(SettingLanActivity.class).setup().get();
        // With no server started, the screen ends up showing the network tips, and en is still
        // first in the installed list.
        KeyboardHost.waitFor(() -> activity.networkTipsView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.networkTipsView.getVisibility());
        assertEquals("en", ((LanBean) activity.selectAdapter.getItem(0)).abbreviation);
    }
}
