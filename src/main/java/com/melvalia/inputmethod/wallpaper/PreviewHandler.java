/*
 * Runs the wallpaper preview's steps on the handler's thread: the message code picks showing the
 * saving popups, dismissing them or finishing the preview, and any other code does nothing.
 */
package com.melvalia.inputmethod.wallpaper;

import android.os.Handler;
import android.os.Message;

/**
 * 1: the save starts, the saving window shows; 2: it closes; 3: the preview closes.
 */
final class PreviewHandler extends Handler
{
    final WallpaperThemePreview preview;

    PreviewHandler(WallpaperThemePreview preview)
    {
        this.preview = preview;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            preview.showSavingPopups();
            break;
        case 2:
            preview.dismissPopups();
            break;
        case 3:
            preview.finish();
            break;
        }
    }
}
