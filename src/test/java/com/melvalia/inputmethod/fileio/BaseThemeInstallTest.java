/*
 * Checks under Robolectric that starting the application writes the base theme's layout and skin
 * files into the theme directory and sets the base-config-ready flag. It then checks that a
 * repeated onCreate with the same stored version code leaves a deleted layout file missing, while
 * a stored version code of 0 makes the next onCreate write it again.
 */
package com.melvalia.inputmethod.fileio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.AppContext;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BaseThemeInstallTest {

    @Test
    public void firstLaunchInstallsTheBaseThemeAndAnOlderVersionReinstallsIt() {
        // Robolectric has already created the application and run its onCreate before the test
        // body, so the files checked below come from that first launch.
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        File layout = new File(ScreenConfig.themeQDir, "layout/qwerty.ini");
        assertTrue(layout.isFile());
        assertTrue(new File(ScreenConfig.themeQDir, "layout/digit_qwerty.ini").isFile());
        assertTrue(new File(ScreenConfig.themeQDir, "layout/symbol_qwerty.ini").isFile());
        assertTrue(new File(ScreenConfig.themeQDir, "res/phoneSkin.ini").isFile());
        assertTrue(AppContext.baseConfigReady);

        // A second launch of the same version leaves the installed files alone.
        assertTrue(layout.delete());
        // The layout file was just deleted, so its absence afterwards shows that this launch
        // skipped the install.
        app.onCreate();
        assertFalse(layout.exists());

        // After an upgrade the next launch installs the base theme again.
        AppSettings.setIntByResId(R.string.pref_version_code, 0);
        // With the stored version code reset to 0, as after an upgrade, this onCreate writes the
        // deleted layout file back.
        app.onCreate();
        assertTrue(layout.isFile());
    }
}
