/*
 * Receives results from the remote theme service. When a result comes from this preview with
 * status 1, it posts handler messages 2 and 3 one second later.
 */
package com.melvalia.inputmethod.wallpaper;

import com.melvalia.inputmethod.service.CallbackStub;
import com.melvalia.inputmethod.service.Params;
import com.melvalia.inputmethod.util.Logger;

final class PreviewResultListener extends CallbackStub
{

    final WallpaperThemePreview preview;

    PreviewResultListener(WallpaperThemePreview preview)
    {
        this.preview = preview;
    }

    @Override
    public final void onResult(Params params)
    {
        Logger.debug("WallpaperThemePreview", " result : " + params);
        // The caller name matched here is the same simple class name that applyTheme passes to
        // ThemeApplier.
        if (WallpaperThemePreview.class.getSimpleName().equals(params.caller)
                && params.status == 1) {
            preview.handler.sendEmptyMessageDelayed(2, 1000L);
            preview.handler.sendEmptyMessageDelayed(3, 1000L);
        }
    }
}
