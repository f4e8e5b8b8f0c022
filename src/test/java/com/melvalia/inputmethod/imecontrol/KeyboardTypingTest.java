/*
 * Drives the keyboard through KeyboardHost, tapping keys by code and checking the text field after
 * each step. Each test starts its own host, so the field begins empty.
 */
package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.melvalia.inputmethod.keyboard.KeyParams;
import com.melvalia.inputmethod.settings.AppSettings;
import com.melvalia.inputmethod.util.SwipeTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {

    /**
     * Each char widens to its key code, so "ok" taps the keys whose codes are 'o' and 'k'.
     */
    private static void type(KeyboardHost host, String letters) {
        for (char c : letters.toCharArray()) {
            host.tap(c);
        }
    }

    @Test
    public void lettersShiftAndDeleteEditTheField() {
        KeyboardHost host = KeyboardHost.start();
        type(host, "hello");
        assertEquals("hello", host.text());
        // Code -1 acts as shift here: only the next letter comes out upper case.
        host.tap(-1);
        host.tap('w');
        assertEquals("helloW", host.text());
        host.tap('x');
        assertEquals("the shift lasts one letter", "helloWx", host.text());
        host.tap(-5);
        assertEquals("helloW", host.text());
        // A held delete repeats.
        host.touch(host.key(-5), 1000);
        // Six characters stood before the hold, so two or fewer left means the held delete fired
        // at least four times.
        assertTrue(host.text(), host.text().length() <= 2);
    }

    @Test
    public void theDigitAndSymbolLayoutsTypeTheirKeysAndLeadBack() {
        KeyboardHost host = KeyboardHost.start();
        // Code -20 swaps to a layout without q, and a second tap brings the letters back; -29
        // leads on to the layout holding the tilde.
        host.tap(-20);
        assertNull(host.key('q'));
        type(host, "123/");
        assertEquals("123/", host.text());
        host.tap(-29);
        host.tap('~');
        assertEquals("123/~", host.text());
        host.tap(-20);
        assertNotNull(host.key('q'));
        type(host, "q,");
        assertEquals("123/~q,", host.text());
    }

    @Test
    public void aLongPressOffersTheAlternativesAndSlidingCommitsOne() {
        KeyboardHost host = KeyboardHost.start();
        KeyParams e = host.key('e');
        float x = e.left + e.width / 2f;
        float y = e.top + e.height / 2f;
        long down = SystemClock.uptimeMillis();
        host.view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 700 ms with no up event lets the long press fire and the preview switch to
        // listing the alternatives.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals("éèêë", host.previewItems());
        // Slide to the middle of the second item.
        SwipeTracker items = ReflectionHelpers.getField(host.view, "swipeTrackerField");
        // One and a half item widths past the first item's left edge is the middle of the second
        // item, "è".
        float target = items.itemLeft + 1.5f * items.itemWidth;
        // Four moves, each a quarter of the way, with the preview drawn after every step so it
        // lays out as the finger passes.
        for (int i = 1; i <= 4; i++) {
            host.view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (target - x) * i / 4f, y, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            host.drawPreview();
        }
        host.view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                target, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("è", host.text());
    }

    @Test
    public void aDoubleSpaceEndsTheSentenceWhenTheSettingIsOn() {
        KeyboardHost host = KeyboardHost.start();
        // The setting changes after the host has started, so the assertions show it is read when
        // the spaces are typed.
        AppSettings.setFpoint(true);
        type(host, "ok  ");
        assertEquals("ok. ", host.text());

        AppSettings.setFpoint(false);
        type(host, "no  ");
        assertEquals("ok. no  ", host.text());
    }
}
