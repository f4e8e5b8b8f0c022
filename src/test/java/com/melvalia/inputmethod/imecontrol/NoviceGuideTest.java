/*
 * Checks the first-run guide drawn over the input view when two languages are active: which tip
 * shows on each start, that a touch dismisses it, and where its text box lands. Native graphics
 * mode lets the guide be drawn frame by frame while its drawing calls are recorded.
 */
package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melvalia.inputmethod.keyboard.KeyParams;
import com.melvalia.inputmethod.keyboard.NoviceGuideView;
import com.melvalia.inputmethod.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoviceGuideTest {

    /**
     * Runs pending main-thread work and lays the input out before searching, so a guide added or
     * removed by that work is seen; returns null when none is shown.
     */
    private static NoviceGuideView guide(KeyboardHost host) {
        ShadowLooper.idleMainLooper();
        host.layout();
        return KeyboardHost.find(host.input, NoviceGuideView.class);
    }

    private static int tip(NoviceGuideView guide) {
        return ReflectionHelpers.getField(guide, "tipType");
    }

    @Test
    public void withTwoLanguagesTheFirstStartPointsAtTheLanguageKeyOnceATouchClosesItAndTheNextShowsTheSlideTipAboveItsKey() {
        AppSettings.getInstance().addActiveLanguage("es");
        AppSettings.setLanEnabled(2);
        KeyboardHost host = KeyboardHost.start();
        NoviceGuideView guide = guide(host);
        assertEquals(1, tip(guide));
        long down = SystemClock.uptimeMillis();
        host.input.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertNull(guide(host));
        // The next start shows the slide tip, not the language key again.
        KeyboardHost next = KeyboardHost.start();
        guide = guide(next);
        assertEquals(2, tip(guide));
        // Its last frame shows the text box above the key.
        final RectF[] box = new RectF[1];
        // Records the rounded rectangle being drawn, copied and mapped through the canvas's
        // current matrix into the guide's own coordinates.
        Canvas canvas = new Canvas(Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                box[0] = new RectF(rect);
                getMatrix().mapRect(box[0]);
            }
        };
        // The tip animates, so frames are drawn until the box appears, at most 100.
        for (int frame = 0; frame < 100 && box[0] == null; frame++) {
            guide.draw(canvas);
        }
        KeyParams key = next.view.getKey13();
        // The key's top is counted within the keyboard view, which sits under the candidate bar,
        // so the bar's height is added.
        float keyTop = next.ime.scrollCandidateView.getHeight() + key.top;
        int margin = ReflectionHelpers.getStaticField(NoviceGuideView.class, "tipMarginStart");
        assertEquals(keyTop - margin, box[0].bottom, 0.5f);
    }
}
