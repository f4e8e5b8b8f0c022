/*
 * Listener for the preview's brightness bar: each change runs the preview's adjusted drawable
 * through applyBrightness, stores the result back and shows it as the background layout's
 * background, and a touch on the bar clears canAdjustBrightness.
 */
package com.melvalia.inputmethod.wallpaper;

import android.widget.SeekBar;

/**
 * 亮度
 */
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final WallpaperThemePreview preview;

    BrightnessSeekListener(WallpaperThemePreview preview)
    {
        this.preview = preview;
    }

    /**
     * Progress 0..255 brightens or darkens the picture by progress - 128.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The stored result is the input of the next change.
        preview.adjustedDrawable = preview.applyBrightness(preview.adjustedDrawable, progress);
        preview.backgroundLayout.setBackgroundDrawable(preview.adjustedDrawable);
    }

    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        if(preview.canAdjustBrightness)
            preview.canAdjustBrightness = false;
    }

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
