package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.melvalia.inputmethod.ui.KeyboardResizeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeyboardResizeTest {

    private static KeyboardResizeView resizeView(KeyboardHost host) {
        host.ime.showKeyboardResize();
        return shown(host);
    }

    private static KeyboardResizeView shown(KeyboardHost host) {
        host.layout();
        ViewGroup root = (ViewGroup) host.input;
        return root.getChildAt(root.getChildCount() - 1) instanceof KeyboardResizeView
                ? (KeyboardResizeView) root.getChildAt(root.getChildCount() - 1) : null;
    }

    private static void drag(KeyboardResizeView view, float x, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void press(KeyboardResizeView view, String button) {
        Rect rect = ReflectionHelpers.getField(view, button);
        drag(view, rect.centerX(), rect.centerY(), rect.centerY());
    }

    @Test
    public void draggingTheTopBoundMakesTheKeyboardTallerUntilReset() {
        KeyboardHost host = KeyboardHost.start();
        int height = host.layout().getLayoutHeight();
        KeyboardResizeView view = resizeView(host);
        Rect frame = ReflectionHelpers.getField(view, "resizeRect");
        drag(view, frame.left + 10, frame.top + 4, frame.top - 40);
        int taller = host.layout().getLayoutHeight();
        assertTrue(height + " -> " + taller, taller > height);
        press(view, "okButtonRect");
        assertNull("OK takes the frame away", shown(host));

        KeyboardHost again = KeyboardHost.start();
        assertEquals("kept when the keyboard starts again", taller, again.layout().getLayoutHeight());
        press(resizeView(again), "resetButtonRect");
        assertEquals(height, again.layout().getLayoutHeight());
    }
}
