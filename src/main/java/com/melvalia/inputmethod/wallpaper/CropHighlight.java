/*
 * Holds the state of one crop rectangle drawn over an image: the rectangle in image coordinates,
 * the image-to-view matrix, aspect ratio, flags and paints. getDisplayRect and mapRectToView go
 * from image to view coordinates through matrix, and mapRectToImage goes back through its inverse.
 * matrix and cropRect must be set before any mapping, as CropRectInitializer does right after
 * construction.
 */
package com.melvalia.inputmethod.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.hitap.inputmethod.indic.R;

final class CropHighlight
{
    Matrix inverseMatrix;

    public CropHighlight(View view)
    {
        this.mode = CropMode.None;
        this.ready = false;
        this.locked = false;
        this.shadowPaint = new Paint();
        this.dimPaint = new Paint();
        this.borderPaint = new Paint();
        this.handlePaint = new Paint();
        this.view = view;
        cropIcon = this.view.getResources().getDrawable(R.drawable.crop_icon);
        cropIconBitmap = ScreenConfig.getBitmapFromDrawable(cropIcon);
    }

    public final void setMode(CropMode mode1)
    {
        // Redraws the view only when the mode actually changes.
        if (mode1 != mode)
        {
            mode = mode1;
            view.invalidate();
        }
    }

    final Rect getDisplayRect()
    {
        // Maps the image-space crop rect into view space and rounds each edge, so a mapped left of
        // 10.5 becomes 11.
        RectF rectf = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        matrix.mapRect(rectf);
        return new Rect(Math.round(rectf.left), Math.round(rectf.top), Math.round(rectf.right), Math.round(rectf.bottom));
    }

    final RectF mapRectToView(RectF rectf)
    {
        RectF rectf1 = new RectF(rectf);
        matrix.mapRect(rectf1);
        return rectf1;
    }

    final RectF mapRectToImage(Rect rect)
    {
        RectF rectf = new RectF(rect);
        // The inverse matrix is computed once and then reused
        if (inverseMatrix == null)
        {
            // If matrix cannot be inverted, this new identity matrix stays as it is, so the rect
            // comes back unmapped now and on later calls.
            inverseMatrix = new Matrix();
            if (matrix.invert(inverseMatrix))
            {
                inverseMatrix.mapRect(rectf);
            }
        } else
        {
            inverseMatrix.mapRect(rectf);
        }
        return rectf;
    }

    public final void updateDisplayRect()
    {
        displayRect = getDisplayRect();
    }

    CropMode mode;
    Matrix matrix;
    RectF cropRect;
    RectF imageRect;
    float aspectRatio;
    boolean ready;
    boolean locked;
    Rect displayRect;
    boolean showGrid;
    final Paint shadowPaint;
    final Paint dimPaint;
    final Paint borderPaint;
    private final Paint handlePaint;
    View view;
    Drawable cropIcon;
    Bitmap cropIconBitmap;
    boolean dragging;
    int rotation;
}
