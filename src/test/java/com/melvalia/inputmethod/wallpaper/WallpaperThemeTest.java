/*
 * End-to-end Robolectric tests of making a wallpaper keyboard theme, with native graphics so that
 * bitmaps, canvases and PNG files hold real pixels. picture() writes a PNG that is red on its left
 * half and blue on its right. make() walks that file through the same screens a user would: the
 * manager's picker result, CropImage's OK, then the preview's seek bars and save. It returns once
 * the theme is installed. drawn() restarts the keyboard and samples one pixel of its view. The
 * tests check the saved file, the stored preferences and how the chosen settings change the drawn
 * colours.
 */
package com.melvalia.inputmethod.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.KeyboardHost;
import com.melvalia.inputmethod.service.ThemeInstallService;
import com.melvalia.inputmethod.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperThemeTest {

    /**
     * A picture of two halves, red and blue.
     */
    private static File picture() throws Exception {
        // Columns 0 to 199 stay red from drawColor, and columns 200 to 399 are painted blue, so a
        // sample near either edge of the drawn keyboard tells which side of the picture lies
        // there.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.RED);
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect and the two colours survive
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The wallpaper theme made as a user does: the picture picked, cropped (OK), the preview's
     * transparency and brightness set, saved; waits for its install.
     */
    private static void make(File picture, int alpha, int brightness) throws Exception {
        // The system's part: the preview's bindService reaches the theme install service.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ThemeInstallService.class),
                Robolectric.setupService(ThemeInstallService.class).onBind(null));
        // setup() is expected to make the manager ask at once for a picture with
        // ACTION_GET_CONTENT; the test checks that request and then answers it with the file's Uri
        // as RESULT_OK.
        WallpaperThemeManager manager = Robolectric.buildActivity(WallpaperThemeManager.class).setup().get();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        Shadows.shadowOf(manager).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The manager reacts to the result by starting CropImage, and that intent is used to build
        // the crop screen.
        CropImage crop = Robolectric.buildActivity(CropImage.class,
                Shadows.shadowOf(manager).getNextStartedActivity()).setup().get();
        // OK is clicked only once cropHelper exists, since the crop screen sets it up after
        // setup() returns.
        KeyboardHost.waitFor(() -> crop.cropHelper != null);
        crop.findViewById(R.id.crop_image_ok).performClick();
        WallpaperThemePreview preview = Robolectric.buildActivity(WallpaperThemePreview.class,
                Shadows.shadowOf(crop).getNextStartedActivity()).setup().get();
        ((SeekBar) preview.findViewById(R.id.wallpaper_transparent)).setProgress(alpha);
        ((SeekBar) preview.findViewById(R.id.wallpaper_brightness)).setProgress(brightness);
        // Saving needs the install service's binder, so the test waits until the preview holds it.
        KeyboardHost.waitFor(() -> preview.remoteService != null);
        preview.findViewById(R.id.wallpaper_ok).performClick();
        // Done only when the save thread has ended and ".wallpaper" is the current theme, so every
        // later step sees the installed theme.
        KeyboardHost.waitFor(() -> !preview.saveThread.isAlive() && ".wallpaper".equals(AppSettings.getCurrentTheme()));
    }

    /**
     * The keyboard started again, drawn: the colour at x, y of its view.
     */
    private static int drawn(float x, float y) {
        // A fresh start on each call lets the keyboard read the theme that was just saved.
        KeyboardHost host = KeyboardHost.start();
        Bitmap bitmap = Bitmap.createBitmap(host.view.getWidth(), host.view.getHeight(), Bitmap.Config.ARGB_8888);
        host.view.draw(new Canvas(bitmap));
        // x and y are fractions of the view's size; for a view 1000 px wide, x 0.99 reads column
        // 990.
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    @Test
    public void aPictureCroppedAndSavedIsDrawnBehindTheKeys() throws Exception {
        make(picture(), 180, 128);
        assertTrue(new File(ScreenConfig.wallpaperDir, ScreenConfig.wallpaperBgName).length() > 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(180, prefs.getInt("pref_wallpaper_theme_alpha", -1));
        // The brightness bar was set to 128 but 0 is stored, so the saved brightness is not the
        // raw bar position.
        assertEquals(0, prefs.getInt("pref_wallpaper_theme_brightness", -1));
        // Red near the left edge and blue near the right show that the picture spans the
        // keyboard's width in its own left-to-right order.
        int left = drawn(0.01f, 0.01f);
        int right = drawn(0.99f, 0.01f);
        assertTrue(Color.red(left) > Color.blue(left));
        assertTrue(Color.blue(right) > Color.red(right));
    }

    @Test
    public void theBrightnessAndTransparencySetChangeWhatIsDrawn() throws Exception {
        File picture = picture();
        make(picture, 180, 128);
        // Point (0.01, 0.01) is taken as a gap between keys and (0.05, 0.1) as a key; the later
        // samples are compared against these two.
        int gap = drawn(0.01f, 0.01f);
        int key = drawn(0.05f, 0.1f);
        // Each call to make() repeats the whole flow and installs the theme again with the new
        // settings; brightness 255 must give a greener gap than 128.
        make(picture, 180, 255);
        int brighter = drawn(0.01f, 0.01f);
        assertTrue(Color.green(brighter) > Color.green(gap));
        // Alpha 40 instead of 180 must change the colour drawn on the key.
        make(picture, 40, 128);
        int clearer = drawn(0.05f, 0.1f);
        assertNotEquals(key, clearer);
    }
}
