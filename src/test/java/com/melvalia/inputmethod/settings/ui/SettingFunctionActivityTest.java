/*
 * Clicks rows of the function and keyboard settings screens by list position, then checks the
 * effect on AppSettings directly or on a keyboard host started afterwards. The row positions are
 * fixed numbers, so reordering a settings list changes which switch each test flips. The settings
 * outlive the activity, which is why a host started after the click sees the change.
 */
package com.melvalia.inputmethod.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.imecontrol.KeyboardHost;
import com.melvalia.inputmethod.keyboard.KeyParams;
import com.melvalia.inputmethod.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class SettingFunctionActivityTest {

    @Test
    public void theUsageStatisticsRowSwitchesTheUploadAndNothingElse() {
        SettingFunctionActivity activity = Robolectric.buildActivity(SettingFunctionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        boolean upload = AppSettings.isUpload();
        boolean fastInput = AppContext.getInstance().getConfig().emojiFastInput.get();
        // Position 6 flips upload. The emoji fast input value read before the click is compared
        // after it, to show that this row changes nothing else.
        list.performItemClick(null, 6, 6);
        assertEquals(!upload, AppSettings.isUpload());
        assertEquals(fastInput, AppContext.getInstance().getConfig().emojiFastInput.get());
    }

    @Test
    public void withAutoSpaceOffAChosenWordComesWithoutASpace() {
        // Position 4 turns auto space off before the host starts.
        SettingFunctionActivity activity = Robolectric.buildActivity(SettingFunctionActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 4, 4);
        KeyboardHost host = KeyboardHost.start();
        host.tap('t');
        host.tap('h');
        // Picks the first candidate after "th"; the text must begin with "th" and end without a
        // space.
        host.tapCandidate(0);
        assertTrue(host.text(), host.text().startsWith("th") && !host.text().endsWith(" "));
    }

    @Test
    public void withTheDoubleSpacePeriodOffTheKeyboardTypesTwoSpaces() {
        // Position 5 turns the double-space period off, so the expected text keeps both trailing
        // spaces.
        SettingFunctionActivity activity = Robolectric.buildActivity(SettingFunctionActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 5, 5);
        KeyboardHost host = KeyboardHost.start();
        for (char c : "ok  ".toCharArray()) {
            host.tap(c);
        }
        assertEquals("ok  ", host.text());
    }

    /**
     * Taps each character of text in order, then returns the host's whole text.
     */
    private static String type(KeyboardHost host, String text) {
        for (char c : text.toCharArray()) {
            host.tap(c);
        }
        return host.text();
    }

    @Test
    public void sentencesStartWithACapitalUntilTheCapitalsSwitchIsOff() {
        int sentences = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        // With sentence capitals on, both the first letter and the letter after ". " become
        // capitals.
        assertEquals("Hi. Ok", type(KeyboardHost.start(sentences), "hi. ok"));
        // Position 3 switches capitals off; a fresh host with the same input type then leaves "hi.
        // ok" exactly as typed.
        SettingFunctionActivity activity = Robolectric.buildActivity(SettingFunctionActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        assertEquals("hi. ok", type(KeyboardHost.start(sentences), "hi. ok"));
    }

    @Test
    public void withTheKeyPopupOffAPressShowsNoPreview() {
        // This one is the keyboard settings screen, where position 2 turns the key popup off.
        SettingKeyboardActivity activity = Robolectric.buildActivity(SettingKeyboardActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        KeyboardHost host = KeyboardHost.start();
        KeyParams e = host.key('e');
        long down = SystemClock.uptimeMillis();
        host.view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                e.left + e.width / 2f, e.top + e.height / 2f, 0));
        // Idling 700 ms of main looper time lets any delayed preview appear before the check, and
        // an empty string means no preview items.
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("", host.previewItems());
    }
}
