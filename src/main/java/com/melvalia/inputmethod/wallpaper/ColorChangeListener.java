/*
 * Tints the preview's key-glyph drawable with the colour chosen in the colour picker by scaling
 * each channel of the drawable by the matching picked channel.
 */
package com.melvalia.inputmethod.wallpaper;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.melvalia.inputmethod.util.Logger;

/**
 * 读取字体颜色变化
 */
final class ColorChangeListener implements ValueListener
{

    final WallpaperThemePreview preview;

    ColorChangeListener(WallpaperThemePreview preview)
    {
        this.preview = preview;
    }

    public final void onValueChanged(int newColor)
    {
        int red = Color.red(newColor);
        int green = Color.green(newColor);
        int blue = Color.blue(newColor);
        int alpha = Color.alpha(newColor);
        Logger.debug("WallpaperThemePreview", (new StringBuilder("newColor = ")).append(newColor).append(" , red = ").append(red).append(" , green = ").append(green).append(" , blue = ").append(blue).append(" , alpha = ").append(alpha).toString());
        // This is a diagonal 4x5 matrix with no offsets. Each output channel is the input channel
        // times picked/128, so a picked value of 255 nearly doubles that channel, 128 leaves it
        // unchanged and 0 removes it. Alpha is scaled the same way.
        float[] colorMatrix = {
                (float) red / 128F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (float) green / 128F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 
                (float) blue / 128F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (float) alpha / 128F, 0.0F
        };
        ColorMatrix colorMatrix1 = new ColorMatrix();
        colorMatrix1.set(colorMatrix);
        preview.previewDrawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The tinted drawable is set on the ImageView again after its filter changes.
        preview.previewImage.setImageDrawable(preview.previewDrawable);
    }

}
