/*
 * Runs on cropImage.handler after ImageMatrixLoader has captured the view's image matrix, and
 * builds the crop highlight for the loaded bitmap. The rectangle comes from a saved cropRect array
 * when one exists and otherwise from a centred default; a copy of the matrix, the fixed aspect
 * ratio, paints and rotation are then set, and the highlight is added to cropView. It becomes
 * cropImage.cropHelper, which the save button reads, only when it is the only highlight.
 */
package com.melvalia.inputmethod.wallpaper;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

final class CropRectInitializer implements Runnable
{

    CropRectInitializer(final ImageMatrixLoader imageMatrixRunnable)
    {
        this.loader = imageMatrixRunnable;
    }

    public final void run()
    {
        ImageMatrixLoader parent = loader;
        // Without a bitmap nothing is added and cropHelper keeps its previous value.
        if (parent.cropImage.bitmap == null)
            return;
        final CropHighlight cropHighlight = new CropHighlight(parent.cropImage.cropView);
        int width = parent.cropImage.bitmap.getWidth();
        int height = parent.cropImage.bitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectf;
        if (parent.cropImage.cropRect == null)
        {
            // Default crop: centred, 4/5 of the image, at the fixed aspect ratio
            if (parent.cropImage.rotationDegrees == 90 || parent.cropImage.rotationDegrees == 270)
            {
                // For 90 or 270 degrees the crop is taller than wide: height 1000 gives cropHeight
                // 800 and cropWidth 618 (800 / 1.2930232 truncated), and width 700 centres it at
                // left 41, top 100.
                int cropHeight = (int) ((4F * (float) height) / 5F + 0.5D);
                int cropWidth = (int) ((float) cropHeight / 1.2930232F);
                int left = (width - cropWidth) / 2;
                int top = (height - cropHeight) / 2;
                rectf = new RectF(left, top, left + cropWidth, top + cropHeight);
            } else
            {
                int cropWidth = (int) ((4F * (float) width) / 5F + 0.5D);
                int cropHeight = (int) ((float) cropWidth / 1.2930232F);
                int left = (width - cropWidth) / 2;
                int top = (height - cropHeight) / 2;
                rectf = new RectF(left, top, left + cropWidth, top + cropHeight);
            }
        } else
        {
            // Saved values are read as left, top, right, bottom, the order CropSaveClickListener
            // writes.
            rectf = new RectF(parent.cropImage.cropRect[0], parent.cropImage.cropRect[1], parent.cropImage.cropRect[2], parent.cropImage.cropRect[3]);
        }
        Matrix matrix = parent.imageMatrix;
        cropHighlight.matrix = new Matrix(matrix);
        cropHighlight.cropRect = rectf;
        cropHighlight.imageRect = new RectF(rect);
        cropHighlight.ready = true;
        cropHighlight.locked = false;
        cropHighlight.aspectRatio = 1.2930232F;
        cropHighlight.displayRect = cropHighlight.getDisplayRect();
        cropHighlight.shadowPaint.setARGB(128, 0, 0, 0);
        cropHighlight.dimPaint.setARGB(128, 0, 0, 0);
        cropHighlight.borderPaint.setStrokeWidth(3F);
        cropHighlight.borderPaint.setStyle(Paint.Style.STROKE);
        cropHighlight.borderPaint.setAntiAlias(true);
        cropHighlight.mode = CropMode.None;
        cropHighlight.rotation = parent.cropImage.rotationDegrees;
        parent.cropImage.cropView.addHighlight(cropHighlight);
        loader.cropImage.cropView.invalidate();
        // With more than one highlight cropHelper is left unchanged.
        if (loader.cropImage.cropView.highlights.size() == 1)
        {
            loader.cropImage.cropHelper = loader.cropImage.cropView.highlights.get(0);
            if (loader.cropImage.cropHelper != null)
                loader.cropImage.cropHelper.updateDisplayRect();
        }
    }

    final ImageMatrixLoader loader;
}
