/*
 * Runs on a background thread. It writes the chosen bitmap as a PNG to the wallpaper file and
 * stores alpha, brightness and text colour in the default shared preferences. It then pushes those
 * values into ScreenConfig's colour matrices and asks the preview to apply the wallpaper theme.
 */
package com.melvalia.inputmethod.wallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.hitap.inputmethod.indic.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存
 */
final class WallpaperSaveTask implements Runnable
{

    final WallpaperThemePreview preview;
    final Bitmap bitmap;
    final int alpha;
    final int brightness;
    final int textColor;

    WallpaperSaveTask(WallpaperThemePreview preview, Bitmap bitmap, int alpha, int brightness, int textColor)
    {
        this.preview = preview;
        this.bitmap = bitmap;
        this.alpha = alpha;
        this.brightness = brightness;
        this.textColor = textColor;
    }

    /**
     * An exception during the write is swallowed, and the preferences are still stored and the
     * theme applied. The bitmap is the preview's sourceBitmap, and it is recycled here, so nothing
     * may draw it afterwards.
     */
    public final void run()
    {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(ScreenConfig.wallpaperDir
                    + ScreenConfig.wallpaperBgName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
            if (bitmap != null)
                bitmap.recycle();
        }

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(preview.getApplicationContext()).edit();
        editor.putInt(preview.getString(R.string.pref_wallpaper_theme_alpha),
                alpha);
        editor.putInt(
                preview.getString(R.string.pref_wallpaper_theme_brightness),
                brightness);
        editor.putInt(
                preview.getString(R.string.pref_wallpaper_theme_text_color),
                textColor);
        // commit writes synchronously, which blocks only this background thread.
        editor.commit();

        ScreenConfig.setColorMatrices(alpha, brightness, textColor);

        preview.applyTheme();
    }

}
