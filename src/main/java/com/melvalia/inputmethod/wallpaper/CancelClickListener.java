/*
 * Closes the preview when Cancel is pressed, but ignores the press while a save is running.
 */
package com.melvalia.inputmethod.wallpaper;

import android.view.View;

/**
 * 取消
 */
final class CancelClickListener implements View.OnClickListener
{

    final WallpaperThemePreview preview;

    CancelClickListener(WallpaperThemePreview preview)
    {
        this.preview = preview;
    }

    public final void onClick(View view)
    {
        if(!preview.isSaving)
            preview.finish();
    }
}
