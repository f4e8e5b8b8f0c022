/*
 * Opens the settings panel from the candidate bar's settings icon and checks what its cells do:
 * the panel takes the keyboard's place and goes on a second tap, Languages and More start their
 * settings screens, and Resize shows a frame whose drag changes the keyboard height. Cells are
 * found by their text, and drags are replayed as synthetic touch streams on the resize view. The
 * height set through the frame carries into the next host started, so a later start sees it until
 * Reset.
 */
package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalia.inputmethod.candidatesetting.CanSettingView;
import com.melvalia.inputmethod.keyboard.KeyboardStateHolder;
import com.melvalia.inputmethod.keyboard.PanelType;
import com.melvalia.inputmethod.settings.ui.SettingLanActivity;
import com.melvalia.inputmethod.settings.ui.SettingOneActivity;
import com.melvalia.inputmethod.ui.IconIndex;
import com.melvalia.inputmethod.ui.KeyboardResizeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

    /**
     * The settings panel's cell with this name.
     */
    private static View cell(CanSettingView panel, String name) {
        // Each grid child is taken as one cell and matched on its first TextView's text, so every
        // cell must hold a TextView.
        ViewGroup grid = (ViewGroup) KeyboardHost.find(panel, android.widget.GridView.class);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = KeyboardHost.find(grid.getChildAt(i), TextView.class);
            if (name.contentEquals(text.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static void drag(KeyboardResizeView view, float x, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Four moves, each a quarter of the way and 10 ms apart, then the up at 50 ms; with fromY
        // 100 and toY 60 the moves land at 90, 80, 70 and 60.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void press(KeyboardResizeView view, String button) {
        // The button's bounds come from the named Rect field, and a drag of zero length at its
        // centre serves as a tap.
        Rect rect = ReflectionHelpers.getField(view, button);
        drag(view, rect.centerX(), rect.centerY(), rect.centerY());
    }

    /**
     * Settings, then Resize: the resize frame over the keyboard.
     */
    private static KeyboardResizeView adjust(KeyboardHost host) {
        host.tapFunctionIcon(IconIndex.SETTINGS);
        // The click is followed by idling and a layout so the resize frame is attached and
        // measured before it is searched for.
        cell(KeyboardHost.find(host.input, CanSettingView.class), "Resize").performClick();
        ShadowLooper.idleMainLooper();
        host.layout();
        return KeyboardHost.find(host.input, KeyboardResizeView.class);
    }

    @Test
    public void theSettingsIconShowsThePanelInTheKeyboardsPlaceAndAgainBringsTheKeysBack() {
        KeyboardHost host = KeyboardHost.start();
        host.tapFunctionIcon(IconIndex.SETTINGS);
        CanSettingView panel = KeyboardHost.find(host.input, CanSettingView.class);
        assertNotNull(panel);
        // The keyboard view is detached while the panel shows and re-attached when the icon is
        // tapped again.
        assertNull("the keys make way", host.view.getParent());
        assertSame(PanelType.SETTING_VIEW_SHOWN, KeyboardStateHolder.getInstance().currentPanel);
        assertNotNull(cell(panel, "Languages"));
        assertNull("fly words stays out", cell(panel, "Fly words"));

        host.tapFunctionIcon(IconIndex.SETTINGS);
        assertNull(KeyboardHost.find(host.input, CanSettingView.class));
        assertNotNull(host.view.getParent());
        assertSame(PanelType.KEYBOARD_VIEW_SHOWN, KeyboardStateHolder.getInstance().currentPanel);
    }

    @Test
    public void languagesAndMoreOpenTheirScreensAndTheKeysComeBack() {
        KeyboardHost host = KeyboardHost.start();
        host.tapFunctionIcon(IconIndex.SETTINGS);
        cell(KeyboardHost.find(host.input, CanSettingView.class), "Languages").performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity consumes the intent, so the later call sees only the one started
        // by More.
        Intent languages = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingLanActivity.class.getName(), languages.getComponent().getClassName());
        assertNotNull(host.view.getParent());

        host.tapFunctionIcon(IconIndex.SETTINGS);
        cell(KeyboardHost.find(host.input, CanSettingView.class), "More").performClick();
        ShadowLooper.idleMainLooper();
        Intent more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingOneActivity.class.getName(), more.getComponent().getClassName());
        // More marks its caller with the extra call_from set to 1, and the panel is gone
        // afterwards.
        assertEquals(1, more.getIntExtra("call_from", 0));
        assertNull(KeyboardHost.find(host.input, CanSettingView.class));
    }

    @Test
    public void resizingTheTopBoundMakesTheKeyboardTallerAndKeepsItUntilReset() {
        KeyboardHost host = KeyboardHost.start();
        int height = host.layout().getLayoutHeight();
        KeyboardResizeView view = adjust(host);
        assertNotNull("the frame shows over the keys", view);
        assertNotNull(host.view.getParent());
        Rect frame = ReflectionHelpers.getField(view, "resizeRect");
        // The drag starts 4 px inside the frame's top edge and 10 px in from its left, then pulls
        // the edge 40 px above where it began.
        drag(view, frame.left + 10, frame.top + 4, frame.top - 40);
        int taller = host.layout().getLayoutHeight();
        assertTrue(height + " -> " + taller, taller > height);
        press(view, "okButtonRect");
        assertNull("OK takes the frame away", KeyboardHost.find(host.input, KeyboardResizeView.class));

        // A fresh host reads the height kept after OK; Reset then returns it to the height first
        // measured.
        KeyboardHost again = KeyboardHost.start();
        assertEquals("kept when the keyboard starts again", taller, again.layout().getLayoutHeight());
        press(adjust(again), "resetButtonRect");
        assertEquals(height, again.layout().getLayoutHeight());
    }
}
