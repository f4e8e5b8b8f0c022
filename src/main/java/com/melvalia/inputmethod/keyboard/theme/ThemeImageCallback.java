/*
 * Image-load listener for the download dialog. Each loaded bitmap is set on the target view and
 * also copied to the dialog's preview image, when the dialog has one.
 */
package com.melvalia.inputmethod.keyboard.theme;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.inputmethod.settings.image.ImageLoadListener;

final class ThemeImageCallback extends ImageLoadListener {
    final ThemeDownloadDialog owner;

    ThemeImageCallback(ThemeDownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onImageLoadStart(View view) {
    }

    @Override
    public final void onImageLoaded(View view, Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);
        // The preview is invalidated so it redraws with the new bitmap.
        if (owner.previewImage != null) {
            owner.previewImage.setImageBitmap(bitmap);
            owner.previewImage.invalidate();
        }
    }
}
