/*
 * Captures cropView's current image matrix, then posts a CropRectInitializer on cropImage.handler
 * that reads it back from imageMatrix.
 */
package com.melvalia.inputmethod.wallpaper;

import android.graphics.Matrix;

final class ImageMatrixLoader implements Runnable
{

    ImageMatrixLoader(CropImage cropImage)
    {
        this.cropImage = cropImage;
    }

    public final void run()
    {
        imageMatrix = cropImage.cropView.getImageMatrix();
        cropImage.handler.post(new CropRectInitializer(this));
    }

    final CropImage cropImage;
    Matrix imageMatrix;
}
