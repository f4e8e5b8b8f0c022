/*
 * Covers importing contacts for typing suggestions. open puts one contact in a provider registered
 * under the platform's contacts authority, binds the import service in process, and then builds
 * the screen. After an import, typing the start of the contact's name offers it as a candidate,
 * and choosing that candidate leads to an insert control. Clearing the import, or importing
 * without the contacts permission, leaves no such candidate.
 */
package com.melvalia.inputmethod.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.view.View;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.Start;
import com.melvalia.inputmethod.expression.symbol.view.AsymmetricGridView;
import com.melvalia.inputmethod.imecontrol.KeyboardHost;
import com.melvalia.inputmethod.service.MailListImportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingMailListImportActivityTest {

    private static SettingMailListImportActivity open() {
        // The system's contacts provider holds one contact.
        Start.HeldContacts.rows = new String[] {"Maria Lopez:5551234:maria@example.com"};
        Robolectric.setupContentProvider(Start.HeldContacts.class, "com.android.contacts");
        // Binding to MailListImportService then returns this set-up service's binder, so the
        // activity talks to a running instance.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MailListImportService.class),
                Robolectric.setupService(MailListImportService.class).onBind(null));
        return Robolectric.buildActivity(SettingMailListImportActivity.class).setup().get();
    }

    /**
     * Each call starts a fresh host, taps the prefix, and returns the candidate items in
     * List.toString form, such as [a, b].
     */
    private static String candidates(String prefix) {
        KeyboardHost host = KeyboardHost.start();
        for (char c : prefix.toCharArray()) {
            host.tap(c);
        }
        return String.valueOf(host.ime.scrollCandidateView.getCandidates().items);
    }

    @Test
    public void importedContactsAreOfferedWhileTypingUntilCleared() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SettingMailListImportActivity activity = open();
        activity.findViewById(R.id.mail_list_import).performClick();
        // The import ends with a toast whose expected text formats R.string.mail_list_imported
        // with a count of 1, for the one contact.
        KeyboardHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.mail_list_imported, 1), ShadowToast.getTextOfLatestToast());
        // candidates is called twice, once for the failure message and once for the check, so two
        // hosts are started.
        assertTrue(candidates("mar"), candidates("mar").contains("Maria Lopez"));

        // Its candidate opens the contact's entries; insert types the chosen (first) one.
        KeyboardHost host = KeyboardHost.start();
        for (char c : "mar".toCharArray()) {
            host.tap(c);
        }
        // indexOf returns -1 when the name is missing, so the index tapped depends on the
        // candidate being there.
        host.tapCandidate(host.ime.scrollCandidateView.getCandidates().items.indexOf("Maria Lopez"));
        host.layout();
        host.input.findViewById(R.id.ll_insert).performClick();
        // At this point the host's text holds only the contact's number.
        assertEquals("5551234", host.text());
        // So does a tap on it in the list the bar's arrow spreads over the keys.
        host.tap('m');
        host.tap('a');
        host.draw();
        // Two pixels short of the bar's right edge lands on the arrow, and draw is called on each
        // side of the tap.
        host.tapBar(host.ime.scrollCandidateView.getWidth() - 2);
        host.draw();
        // The name's cell (its text's parent) takes the tap.
        ((View) Start.find(KeyboardHost.find(host.input, AsymmetricGridView.class), "Maria Lopez").getParent())
                .performClick();
        host.layout();
        host.input.findViewById(R.id.ll_insert).performClick();
        // The second insert appends, so the text now holds the number twice.
        assertEquals("5551234" + "5551234", host.text());

        activity.findViewById(R.id.mail_list_clear).performClick();
        // Idling the main looper lets the clear finish before the candidates are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(candidates("mar").contains("Maria Lopez"));
    }

    @Test
    public void withoutThePermissionTheImportSaysWhyAndImportsNothing() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        SettingMailListImportActivity activity = open();
        activity.findViewById(R.id.mail_list_import).performClick();
        ShadowLooper.idleMainLooper();
        // With the permission denied, the latest toast is R.string.mail_list_permission rather
        // than a count.
        assertEquals(activity.getString(R.string.mail_list_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(candidates("mar").contains("Maria Lopez"));
    }
}
