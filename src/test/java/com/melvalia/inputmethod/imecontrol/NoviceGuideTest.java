package com.melvalia.inputmethod.imecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.melvalia.inputmethod.keyboard.NoviceGuideView;
import com.melvalia.inputmethod.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NoviceGuideTest {

    private static NoviceGuideView guide(KeyboardHost host) {
        ShadowLooper.idleMainLooper();
        host.layout();
        return KeyboardHost.find(host.input, NoviceGuideView.class);
    }

    private static int tip(NoviceGuideView guide) {
        return ReflectionHelpers.getField(guide, "tipType");
    }

    @Test
    public void withTwoLanguagesTheFirstStartPointsAtTheLanguageKeyOnceAndATouchClosesIt() {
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
        assertEquals(2, tip(guide(KeyboardHost.start())));
    }
}
