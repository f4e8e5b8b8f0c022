/*
 * Puts a loaded theme preview into the view that asked, which has to be an ImageView; the start of
 * loading changes nothing.
 */
package com.melvalia.inputmethod.settings.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * A theme's preview picture into its ImageView.
 */
public final class PreviewImageLoader extends ImageLoadListener {

    @Override
    public void onImageLoadStart(View view) {
    }

    @Override
    public void onImageLoaded(View view, Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);
    }
}
