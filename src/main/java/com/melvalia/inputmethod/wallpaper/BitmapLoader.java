/*
 * Decodes image files with BitmapFactory. A bounds-only pass reads the pixel size, then a second
 * pass decodes at a power-of-two sample size so the result keeps both sides at or above a wanted
 * minimum. Each method opens its own FileInputStream and closes it in finally. A missing file
 * yields null, or leaves the caller's size array untouched.
 */
package com.melvalia.inputmethod.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvalia.inputmethod.util.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class BitmapLoader
{

    /**
     * Returns null when the file cannot be opened or read. Example: for a 4000x3000 image with
     * idealMinSide 720, the loop halves the size to 2000x1500 and then to 1000x750. It stops
     * because 375 would fall below 720, and it decodes with inSampleSize 4.
     */
    public static Bitmap decodeSampledBitmap(File file, int idealMinSide)
    {
        int inSampleSize = 1;
        FileInputStream fis = null;
        Bitmap bitmap;
        try
        {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight and allocates no pixel memory.
            bounds.inJustDecodeBounds = true;
            fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, bounds);
            CloseUtils.closeQuietly(fis);

            int width = bounds.outWidth;
            int height = bounds.outHeight;

            // halve the size while both sides stay at least the ideal minimum
            while (width / 2 >= idealMinSide && height / 2 >= idealMinSide) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            // The stream is reopened because the bounds pass has already consumed the first one.
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            CloseUtils.closeQuietly(fis);
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
        // Ensure that all exit paths close the opened stream
        finally
        {
            CloseUtils.closeQuietly(fis);
        }
        return bitmap;
    }

    /**
     * Writes the width to xy[0] and the height to xy[1], so xy must hold at least two entries. If
     * the file is missing, the array keeps its previous values.
     */
    public static void readImageSize(File file, int xy[])
    {
        FileInputStream fis = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, options);
            xy[0] = options.outWidth;
            xy[1] = options.outHeight;
        }
        catch (FileNotFoundException e)
        {
            return;
        }
        finally
        {
            CloseUtils.closeQuietly(fis);
        }
    }

    /**
     * Decodes with a sample size chosen by the caller; for example, 2 halves each side. Returns
     * null if the file does not exist.
     */
    public static Bitmap decodeScaledBitmap(File file, int inSampleSize)
    {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            fis = new FileInputStream(file);
            return BitmapFactory.decodeStream(fis, null, options);
        }
        catch (FileNotFoundException e)
        {
            return bitmap;
        }
        finally
        {
            CloseUtils.closeQuietly(fis);
        }
    }
}
