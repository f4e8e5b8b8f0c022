/*
 * Seek bar listener whose three callbacks all ignore their arguments, for a bar whose movement
 * should change nothing.
 */
package com.melvalia.inputmethod.wallpaper;

import android.widget.SeekBar;

/**
 * Seekbar不做修改
 */
final class NoOpSeekListener implements SeekBar.OnSeekBarChangeListener
{

    final WallpaperThemePreview preview;

    NoOpSeekListener(WallpaperThemePreview preview)
    {
        this.preview = preview;
    }

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }
}
