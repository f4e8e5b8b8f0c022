/*
 * Steps the keyboard setup screen through its states by changing the input method manager's shadow
 * and the secure default input method setting, then advancing the main looper. When the keyboard
 * is not enabled, the screen shows step one and opens the tips over the system input settings.
 * Once it is enabled but not chosen, step two becomes clickable. When it is enabled and chosen,
 * the screen starts the target named by the goWhere extra and finishes, or opens the settings home
 * if there is no target.
 */
package com.melvalia.inputmethod.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.hitap.inputmethod.indic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingSelectActivityTest {
    /**
     * The fully qualified class name of the input method service, used both in the enabled list
     * and in the secure setting.
     */
    private static final String IME = "com.melvalia.inputmethod.imecontrol.FunnyIME";

    private static void enableKeyboard() {
        Context app = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The enabled list holds only this app's keyboard.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), IME, "keyboard", null)));
    }

    private static void selectKeyboard() {
        Context app = RuntimeEnvironment.getApplication();
        // The default input method is stored in package/class form, built from this app's package
        // and IME.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", app.getPackageName() + "/" + IME);
    }

    @Test
    public void notEnabledOffersStepOneAndOpensTheSystemSettings() {
        SettingSelectActivity activity = Robolectric.buildActivity(SettingSelectActivity.class).setup().get();
        // Idling runs whatever the activity posted during setup.
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.select_step_enable), activity.firstButton.getText().toString());
        assertTrue(activity.firstButton.isClickable());
        assertFalse(activity.secondButton.isClickable());
        // The tips screen opens over the system settings screen.
        assertEquals(ChooseInputMethodTips.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Started intents come out in the order they were started, so the tips screen is read
        // before the system settings action.
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void enablingThenChoosingTheKeyboardMovesThroughTheStepsToTheTarget() {
        SettingSelectActivity activity = Robolectric.buildActivity(SettingSelectActivity.class,
                new Intent().putExtra("goWhere", "goToLanActivity")).setup().get();
        // Enabling after setup means the open screen has to notice the change; the one-second idle
        // lets its posted work run.
        enableKeyboard();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(activity.firstButton.isClickable());
        assertTrue(activity.secondButton.isClickable());
        assertEquals(activity.getString(R.string.select_inputmethod_title), activity.titleView.getText().toString());

        activity.secondButton.performClick();
        // The two starts made by the second button are taken off the queue, so the next read is
        // the target.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivity();
        selectKeyboard();
        // Two seconds of looper time pass before the target start is expected.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // goToLanActivity leads to the SettingLan action, and the screen finishes itself.
        assertEquals("com.melvalia.inputmethod.action.SettingLan", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enabledAndSelectedGoesOnToItsTarget() {
        enableKeyboard();
        selectKeyboard();
        SettingSelectActivity activity = Robolectric.buildActivity(SettingSelectActivity.class,
                new Intent().putExtra("goWhere", "goToOneActivity")).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // Because both steps were done before launch, the screen goes straight to the SettingOne
        // action.
        assertEquals("com.melvalia.inputmethod.action.SettingOne", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutATargetItOpensTheSettingsHome() {
        enableKeyboard();
        selectKeyboard();
        SettingSelectActivity activity = Robolectric.buildActivity(SettingSelectActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // With no goWhere extra, the home is started by explicit class rather than by action.
        assertEquals(SettingOneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
