/*
 * Pairs a bitmap with a rotation in degrees and gives its size after rotating.
 */
package com.melvalia.inputmethod.wallpaper;

import android.graphics.Bitmap;

public final class RotatedBitmap
{

    public RotatedBitmap(Bitmap initialBitmapStub)
    {
        bitmap = initialBitmapStub;
        rotation = 0;
    }

    private boolean isSideways()
    {
        // Odd quarter turns swap sides: 90 gives 1 and 270 gives 3, while 180 gives 2.
        return rotation / 90 % 2 != 0;
    }

    public final int getRotatedWidth()
    {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public final int getRotatedHeight()
    {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    Bitmap bitmap;
    int rotation;
}
