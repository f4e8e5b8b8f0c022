/*
 * On the save tap, sends the current crop rectangle, rounded to whole pixels, plus uri, path and
 * rotation to the wallpaper preview, then finishes the crop activity.
 */
package com.melvalia.inputmethod.wallpaper;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

final class CropSaveClickListener implements View.OnClickListener
{

    CropSaveClickListener(CropImage cropImage)
    {
        this.cropImage = cropImage;
    }

    public final void onClick(View view)
    {
        // Acts only while cropped is false.
        if (!cropImage.cropped)
        {
            CropImage.markCropped(cropImage);
            Intent intent = new Intent();
            intent.setClass(cropImage.getApplicationContext(), WallpaperThemePreview.class);
            intent.setData(cropImage.imageUri);
            intent.putExtra("cropImagePath", cropImage.cropImagePath);
            CropHighlight cropHighlight = cropImage.cropHelper;
            // cropHelper must already be set by CropRectInitializer; each edge is rounded with
            // Math.round, so 10.5 becomes 11 and 10.4 becomes 10.
            Rect rect = new Rect(Math.round(cropHighlight.cropRect.left), Math.round(cropHighlight.cropRect.top), Math.round(cropHighlight.cropRect.right), Math.round(cropHighlight.cropRect.bottom));
            intent.putExtra("cropRect", new int[]
                    {
                            rect.left, rect.top, rect.right, rect.bottom
                    });
            intent.putExtra("digree", cropImage.rotationDegrees);
            cropImage.startActivity(intent);
            cropImage.finish();
        }
    }

    final CropImage cropImage;
}
