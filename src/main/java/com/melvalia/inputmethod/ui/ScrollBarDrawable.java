package com.melvalia.inputmethod.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A scroll bar: a translucent track with a thumb whose size and place follow what is shown of
 * the content.
 */
public class ScrollBarDrawable extends Drawable {
    private static final int THICKNESS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int extent;
    private int offset;
    private int range;
    private int alpha = 255;

    public int getThickness() {
        return THICKNESS;
    }

    /**
     * The shown extent, the scroll offset and the whole content range, in pixels.
     */
    public void configure(int extent, int offset, int range) {
        this.extent = extent;
        this.offset = offset;
        this.range = range;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (range <= 0 || extent >= range) {
            return;
        }
        int length = Math.max(THICKNESS, bounds.height() * extent / range);
        int top = bounds.top + (bounds.height() - length) * Math.max(0, Math.min(offset, range - extent)) / (range - extent);
        paint.setColor(0x80000000);
        paint.setAlpha(alpha / 2);
        canvas.drawRect(bounds.left, top, bounds.right, top + length, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
