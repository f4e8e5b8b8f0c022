/*
 * Starts a save when OK is pressed. It marks the preview as saving, posts message 1, deletes the
 * old wallpaper file, makes sure the folder exists, and runs WallpaperSaveTask on a new thread.
 */
package com.melvalia.inputmethod.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

import com.melvalia.inputmethod.display.ScreenConfig;

import java.io.File;

/**
 * 保存
 */
final class SaveClickListener implements View.OnClickListener
{

    final WallpaperThemePreview preview;

    SaveClickListener(WallpaperThemePreview preview)
    {
        this.preview = preview;
    }

    public final void onClick(View view)
    {
        // isSaving blocks further taps from starting a second save thread; CancelClickListener
        // checks the same flag.
        if(!preview.isSaving)
        {
            preview.isSaving = true;
            preview.handler.sendEmptyMessage(1);
            Bitmap bitmap = preview.sourceBitmap;
            // The settings are read here on the UI thread, so the save thread works on a fixed
            // snapshot of them.
            int alpha = preview.alpha;
            int brightness = preview.brightness;
            int textColor = preview.colorPicker.getColor();
            boolean enabled = ScreenConfig.isInputMethodEnabled(preview.getApplicationContext()) && ScreenConfig.isDefaultInputMethod(preview.getApplicationContext());
            if(!enabled)
            {
                // When this input method is not both enabled and the default,
                // ScreenConfig.getInstance is called before its wallpaper path fields are read.
                ScreenConfig.getInstance(preview.getApplicationContext());
            }
            File file = new File((new StringBuilder(ScreenConfig.wallpaperDir)).append(ScreenConfig.wallpaperBgName).toString());
            if(file.exists())
            {
                file.delete();
            }
            File dir = new File(ScreenConfig.wallpaperDir);
            if(!dir.exists())
            {
                dir.mkdirs();
            }
            preview.saveThread = new Thread(new WallpaperSaveTask(preview, bitmap, alpha, brightness, textColor));
            preview.saveThread.start();
        }
    }
}
