/*
 * Keeps the preview's key background transparency in step with a seek bar, and clears the
 * preview's canAdjustAlpha flag when the user first touches the bar.
 */
package com.melvalia.inputmethod.wallpaper;

import android.widget.SeekBar;

/**
 * 透明度
 */
final class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener
{

    final WallpaperThemePreview preview;

    AlphaSeekListener(WallpaperThemePreview preview)
    {
        this.preview = preview;
    }

    /**
     * The progress value goes straight into Drawable.setAlpha, so a progress of 180 gives 180 of
     * 255 opacity.
     */
    public final void onProgressChanged(SeekBar seekBar, int alpha, boolean fromUser)
    {
        preview.alpha = alpha;
        preview.backgroundDrawable.setAlpha(preview.alpha);
        preview.previewImage.setBackgroundDrawable(preview.backgroundDrawable);
    }

    public final void onStartTrackingTouch(SeekBar seekBar)
    {

        if(preview.canAdjustAlpha)
            preview.canAdjustAlpha = false;
    }

    public final void onStopTrackingTouch(SeekBar seekBar)
    {

    }
}
