/*
 * Handles the OK tap: optionally reopens the wallpaper preview, then finishes the crop activity
 * either way.
 */
package com.melvalia.inputmethod.wallpaper;

import android.content.Intent;
import android.view.View;

final class CropOkClickListener implements View.OnClickListener
{

    CropOkClickListener(CropImage cropImage)
    {
        this.cropImage = cropImage;
    }

    public final void onClick(View view)
    {
        // goBack decides whether the preview is started; the uri, path, cropRect and rotation go
        // out unchanged under the same extra keys the save button uses.
        if (cropImage.goBack)
        {
            Intent intent = new Intent();
            intent.setClass(cropImage.getApplicationContext(), WallpaperThemePreview.class);
            intent.setData(cropImage.imageUri);
            intent.putExtra("cropImagePath", cropImage.cropImagePath);
            intent.putExtra("cropRect", cropImage.cropRect);
            intent.putExtra("digree", cropImage.rotationDegrees);
            cropImage.startActivity(intent);
        }
        cropImage.finish();
    }

    final CropImage cropImage;
}
