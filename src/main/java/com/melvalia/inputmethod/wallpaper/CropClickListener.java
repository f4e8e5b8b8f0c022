/*
 * Sends the user back to CropImage with the same image URI and crop rectangle so the crop can be
 * redone, then finishes the preview.
 */
package com.melvalia.inputmethod.wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 裁剪事件
 */
final class CropClickListener implements View.OnClickListener
{

    final Uri uri;
    final WallpaperThemePreview preview;
    final int[] cropRect;

    CropClickListener(WallpaperThemePreview preview, Uri uri, int rect[])
    {
        this.preview = preview;
        this.uri = uri;
        cropRect = rect;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(preview.getApplicationContext(), CropImage.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("goback", true);
        intent.putExtra("cropRect", cropRect);
        preview.startActivity(intent);
        // Finishing right after the start means the preview is not left behind the crop screen.
        preview.finish();
    }
}
