/*
 * Chooses a ColorMatrixColorFilter for skin drawables and colors from two global flags,
 * FunnyIME.inputPaused and FunnyIME.wallpaperThemeEnabled. Each apply method changes the drawable
 * it is given and returns that same object, or null for null input. Each one clears the old filter
 * first, so filters never stack and a drawable returns to its plain look once both flags are off.
 * dimColor does the paused darkening on a plain ARGB int for cases where there is no drawable.
 */
package com.melvalia.inputmethod.ui;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.FunnyIME;

public final class ColorFilters {
    /**
     * A 4x5 ColorMatrix in Android row order: R, G and B each keep their value minus 155 and alpha
     * is unchanged. Android clamps results to 0..255, so a channel of 100 becomes 0.
     */
    public static float[] darkMatrix = new float[]{1, 0, 0, 0, -155, 
	                          				      0, 1, 0, 0, -155, 
	                          				      0, 0, 1, 0, -155, 
    								              0, 0, 0, 1, 0};
    /**
     * Same layout as darkMatrix but subtracts 65: a channel of 200 becomes 135.
     */
    public static float[] dimMatrix = new float[]{1, 0, 0, 0, -65,
                                                  0, 1, 0, 0, -65,
                                                  0, 0, 1, 0, -65,
                                                  0, 0, 0, 1, 0};

    /**
     * Paused with wallpaper theme uses translateXRotateMatrix. Paused alone uses rotate90Matrix.
     * Wallpaper theme alone uses translateXMatrix. With neither flag set the drawable is left
     * unfiltered.
     */
    public static Drawable applyColorFilter(Drawable drawable) {
        Drawable outDrawable = null;
        if (drawable == null) {
        } else {
            outDrawable = drawable;
            outDrawable.clearColorFilter();
            if (FunnyIME.inputPaused && FunnyIME.wallpaperThemeEnabled) {
                outDrawable.setColorFilter(new ColorMatrixColorFilter(ScreenConfig.translateXRotateMatrix));
            } else if (FunnyIME.inputPaused) {
                outDrawable.setColorFilter(new ColorMatrixColorFilter(ScreenConfig.rotate90Matrix));
            } else {
            	if (FunnyIME.wallpaperThemeEnabled) {
                    outDrawable.setColorFilter(new ColorMatrixColorFilter(ScreenConfig.translateXMatrix));
                }
            }
        }
        return outDrawable;
    }

    /**
     * Changes the color only while input is paused, subtracting 90 from each of R, G and B,
     * clamping at 0 and keeping alpha. Example: argb(255, 200, 100, 50) becomes argb(255, 110, 10,
     * 0).
     */
    public static int dimColor(int color) {
        int outColor = color;
        if (FunnyIME.inputPaused) {
            int alpha = Color.alpha(color);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            red -= 90;
            green -= 90;
            blue -= 90;
            if (red < 0) {
                red = 0;
            }
            if (green < 0) {
                green = 0;
            }
            if (blue < 0) {
                blue = 0;
            }
            outColor = Color.argb(alpha, red, green, blue);
        }
        return outColor;
    }

    /**
     * Reacts only to inputPaused and ignores the wallpaper flag, so the result is either
     * rotate90Matrix or no filter.
     */
    public static Drawable applyDimFilter(Drawable drawable) {
        Drawable outDrawable = null;
        if (drawable == null) {
        } else {
            outDrawable = drawable;
            outDrawable.clearColorFilter();
            if (FunnyIME.inputPaused) {
                outDrawable.setColorFilter(new ColorMatrixColorFilter(ScreenConfig.rotate90Matrix));
            }
        }
        return outDrawable;
    }

    public static Drawable applyDefaultFilter(Drawable drawable) {
        return applyFilter(drawable, false);
    }

    /**
     * useAlpha chooses between two matrices in the wallpaper cases. Paused with wallpaper uses
     * rotateVMatrix, or rotateWMatrix when useAlpha is set. Paused alone uses rotate90Matrix in
     * both cases. Wallpaper alone uses alphaScaleMatrix, or translateWMatrix when useAlpha is set.
     * With neither flag set no filter is applied.
     */
    public static Drawable applyFilter(Drawable drawable, boolean useAlpha) {
        Drawable res = null;
        if (drawable == null) {
        } else {
            res = drawable;
            res.clearColorFilter();
            if (FunnyIME.inputPaused && FunnyIME.wallpaperThemeEnabled) {
                if (!useAlpha) {
                    res.setColorFilter(new ColorMatrixColorFilter(ScreenConfig.rotateVMatrix));
                } else {
                    res.setColorFilter(new ColorMatrixColorFilter(ScreenConfig.rotateWMatrix));
                }
            } else if (FunnyIME.inputPaused) {
                res.setColorFilter(new ColorMatrixColorFilter(ScreenConfig.rotate90Matrix));
            } else {
            	if (FunnyIME.wallpaperThemeEnabled) {
	                if (!useAlpha) {
	                    res.setColorFilter(new ColorMatrixColorFilter(ScreenConfig.alphaScaleMatrix));
	                } else {
	                    res.setColorFilter(new ColorMatrixColorFilter(ScreenConfig.translateWMatrix));
	                }
            	}
            }
        }
        return res;
    }
}
