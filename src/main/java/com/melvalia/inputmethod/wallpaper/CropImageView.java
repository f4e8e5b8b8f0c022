/*
 * Draws a picture through a matrix that turns it by its stored degrees, fits it and centres it,
 * and keeps CropHighlight objects that each hold a copy of that matrix. fitToView builds the
 * matrix and runs on layout changes and on each added highlight. A touch down grabs the first
 * highlight hit, each move is mapped back into picture units and applied to its cropRect within
 * its imageRect, and up or cancel lets it go.
 */
package com.melvalia.inputmethod.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture (turned by its EXIF rotation) fitted into the view, with the crop highlights
 * over it: the picture outside a highlight is dimmed; dragging inside moves it, dragging its
 * corner icon resizes it at its aspect ratio.
 */
public class CropImageView extends ImageView {
    CropImage cropImage;
    int cropMode;
    final List<CropHighlight> highlights = new ArrayList<CropHighlight>();
    /**
     * Degrees the picture is turned by; fitToView swaps width and height only for 90 and 270.
     */
    private int rotation;
    /**
     * The previous touch point on screen, so each move applies only the change since the last
     * event.
     */
    private float lastX;
    private float lastY;
    /**
     * The highlight grabbed at the last down, or null when no drag is going on.
     */
    private CropHighlight moving;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    void setImageBitmapRotated(Bitmap bitmap, int degrees) {
        rotation = degrees;
        setImageBitmap(bitmap);
    }

    /**
     * The picture's scale on screen; 1 until it is fitted.
     */
    float getScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // The hypotenuse keeps the scale when the matrix turns the picture: at 90 degrees and
        // scale 0.5, MSCALE_X is 0 and MSKEW_Y is 0.5, giving 0.5.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Turns the picture and scales it to fit the view, centred; the highlights follow.
     */
    void fitToView() {
        // Before layout the view has no size; onLayout calls this again once it has.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = getDrawable().getIntrinsicWidth();
        int height = getDrawable().getIntrinsicHeight();
        boolean turned = rotation == 90 || rotation == 270;
        float shownWidth = turned ? height : width;
        float shownHeight = turned ? width : height;
        // For a 4000x3000 picture at 90 degrees in a 1080x1920 view, shown is 3000x4000 and scale
        // is min(0.36, 0.48) = 0.36, so it fills the width.
        float scale = Math.min(getWidth() / shownWidth, getHeight() / shownHeight);
        Matrix matrix = new Matrix();
        // Centring at the origin first makes the turn and the scale happen about the picture's
        // centre; the last step moves that centre to the view's.
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
        for (CropHighlight highlight : highlights) {
            highlight.matrix = new Matrix(matrix);
            highlight.inverseMatrix = null;
            highlight.updateDisplayRect();
        }
        invalidate();
    }

    void addHighlight(CropHighlight highlight) {
        highlights.add(highlight);
        // A highlight made before the view was laid out takes the fitted matrix.
        fitToView();
        // fitToView returns without invalidating when the view has no size or picture yet, so the
        // redraw is asked for here too.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitToView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropHighlight highlight : highlights) {
            Rect shown = highlight.getDisplayRect();
            canvas.save();
            // Clipping out the shown rect makes the full-view shadow cover only what lies outside
            // it.
            canvas.clipRect(shown, Region.Op.DIFFERENCE);
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlight.shadowPaint);
            canvas.restore();
            highlight.borderPaint.setColor(Color.WHITE);
            canvas.drawRect(shown, highlight.borderPaint);
            if (highlight.cropIconBitmap != null) {
                canvas.drawBitmap(highlight.cropIconBitmap, shown.right - highlight.cropIconBitmap.getWidth() / 2f,
                        shown.bottom - highlight.cropIconBitmap.getHeight() / 2f, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (CropHighlight highlight : highlights) {
                    Rect shown = highlight.getDisplayRect();
                    // The corner is tested first, so a touch inside the rect near that corner
                    // grows rather than moves; without an icon the reach is 48 pixels.
                    int reach = highlight.cropIconBitmap != null ? highlight.cropIconBitmap.getWidth() : 48;
                    if (Math.abs(event.getX() - shown.right) < reach && Math.abs(event.getY() - shown.bottom) < reach) {
                        highlight.setMode(CropMode.Grow);
                    } else if (shown.contains((int) event.getX(), (int) event.getY())) {
                        highlight.setMode(CropMode.Move);
                    } else {
                        continue;
                    }
                    moving = highlight;
                    moving.dragging = true;
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }
                // Down is consumed even when nothing is hit, so the rest of the gesture still
                // comes here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moving != null) {
                    drag(moving, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moving != null) {
                    moving.dragging = false;
                    moving.setMode(CropMode.None);
                    moving = null;
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves or grows the highlight by a drag of dx, dy on screen, kept inside the picture.
     */
    private void drag(CropHighlight highlight, float dx, float dy) {
        Matrix inverse = new Matrix();
        highlight.matrix.invert(inverse);
        float[] delta = {dx, dy};
        // mapVectors ignores translation, so only scale and turn apply: at scale 0.36 a 36-pixel
        // drag becomes 100 picture units.
        inverse.mapVectors(delta);
        RectF crop = new RectF(highlight.cropRect);
        RectF image = highlight.imageRect;
        if (highlight.mode == CropMode.Move) {
            // Each offset is clamped so the rect stops at the picture's edge: left 10, image left
            // 0 and a delta of -50 give -10.
            crop.offset(Math.max(image.left - crop.left, Math.min(delta[0], image.right - crop.right)),
                    Math.max(image.top - crop.top, Math.min(delta[1], image.bottom - crop.bottom)));
        } else if (highlight.mode == CropMode.Grow) {
            float ratio = crop.width() / crop.height();
            // Width is at least 32 and at most up to the picture's right edge; height follows at
            // the same ratio and is cut at the bottom, with width recomputed: a 200x100 rect grown
            // by 100 is 300x150, or 240x120 when only 120 is left below.
            float width = Math.max(32f, Math.min(crop.width() + delta[0], image.right - crop.left));
            float height = width / ratio;
            if (crop.top + height > image.bottom) {
                height = image.bottom - crop.top;
                width = height * ratio;
            }
            crop.right = crop.left + width;
            crop.bottom = crop.top + height;
        }
        highlight.cropRect = crop;
        highlight.updateDisplayRect();
        invalidate();
    }
}
