/*
 * Plain holder whose public canvas and bitmap start null, tied to one picker view.
 */
package com.melvalia.inputmethod.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Holds a canvas and its bitmap for a ColorPickerView. */
final class PickerDrawHolder
{
    public Canvas canvas;
    public Bitmap bitmap;
    
    final ColorPickerView pickerView;
    
    private PickerDrawHolder(final ColorPickerView colorPickerView)
    {
        this.pickerView = colorPickerView;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    PickerDrawHolder(final ColorPickerView colorPickerView, byte unused)
    {
        this(colorPickerView);
    }
}
