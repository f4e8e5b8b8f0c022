/*
 * Computes the mean RGB colour of a bitmap by summing each channel over every pixel.
 */
package com.melvalia.inputmethod.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorAverager
{

    /**
     * Returns 0 for a null bitmap. The sums are kept in long so that large images cannot overflow
     * them. Alpha is dropped, and Color.rgb makes the result fully opaque. Example: one pure red
     * pixel and one pure blue pixel average to rgb(127, 0, 127), because 255/2 truncates.
     */
    public static Integer averageColor(Bitmap bitmap)
    {
        Integer averaged;
        if(bitmap == null)
        {
            averaged = Integer.valueOf(0);
        } else
        {
            int pixelCount = bitmap.getWidth() * bitmap.getHeight();
            long redSum = 0;
            long greenSum = 0;
            long blueSum = 0;
            for(int x = 0; x < bitmap.getWidth(); x++)
            {
                int y = 0;
                while(y < bitmap.getHeight())
                {
                    int pixel = bitmap.getPixel(x, y);
                    redSum += Color.red(pixel);
                    greenSum += Color.green(pixel);
                    blueSum += Color.blue(pixel);
                    y++;
                }
            }

            averaged = Color.rgb((int) (redSum / pixelCount), (int) (greenSum / pixelCount), (int) (blueSum / pixelCount));
        }
        return averaged;
    }

    public static final String TAG = com.melvalia.inputmethod.wallpaper.ColorAverager.class.getSimpleName();

}
