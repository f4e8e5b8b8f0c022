package com.melvalia.inputmethod.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.hitap.inputmethod.indic.R;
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

    /**
     * The system's contacts provider, as the host holds it: one contact.
     */
    public static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPathSegments().size() == 1) {
                MatrixCursor ids = new MatrixCursor(new String[] {"_id"});
                ids.addRow(new Object[] {7});
                return ids;
            }
            MatrixCursor data = new MatrixCursor(new String[] {"data1", "mimetype"});
            data.addRow(new Object[] {"Maria Lopez", "vnd.android.cursor.item/name"});
            data.addRow(new Object[] {"5551234", "vnd.android.cursor.item/phone_v2"});
            data.addRow(new Object[] {"maria@example.com", "vnd.android.cursor.item/email_v2"});
            return data;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static SettingMailListImportActivity open() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MailListImportService.class),
                Robolectric.setupService(MailListImportService.class).onBind(null));
        return Robolectric.buildActivity(SettingMailListImportActivity.class).setup().get();
    }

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
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(activity.getString(R.string.mail_list_imported, 1), ShadowToast.getTextOfLatestToast());
        assertTrue(candidates("mar"), candidates("mar").contains("Maria Lopez"));

        // Its candidate opens the contact's entries; insert types the chosen (first) one.
        KeyboardHost host = KeyboardHost.start();
        for (char c : "mar".toCharArray()) {
            host.tap(c);
        }
        host.layout();
        host.input.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(host.input.getWidth(),
                host.input.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        int index = host.ime.scrollCandidateView.getCandidates().items.indexOf("Maria Lopez");
        java.util.List<android.graphics.RectF> cells = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(host.ime.scrollCandidateView, "candidateView"), "candidateRects");
        float x = cells.get(index).centerX();
        float y = host.ime.scrollCandidateView.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        host.ime.scrollCandidateView.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        host.ime.scrollCandidateView.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 30, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        host.layout();
        host.input.findViewById(R.id.ll_insert).performClick();
        assertEquals("5551234", host.text());

        activity.findViewById(R.id.mail_list_clear).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(candidates("mar").contains("Maria Lopez"));
    }

    @Test
    public void withoutThePermissionTheImportSaysWhyAndImportsNothing() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        SettingMailListImportActivity activity = open();
        activity.findViewById(R.id.mail_list_import).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.mail_list_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(candidates("mar").contains("Maria Lopez"));
    }
}
