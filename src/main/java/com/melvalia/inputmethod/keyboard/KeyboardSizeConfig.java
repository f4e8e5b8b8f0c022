/*
 * Holds keyboard resize settings as static fields shared across the process, with a singleton
 * whose first construction loads the values stored for the current orientation. The save, reset
 * and setScreenWidth paths write the fields as one ';'-joined string under a landscape or portrait
 * key, and loadFromPreferences parses that same nine-field layout, so field order in the writers
 * and the reader has to match. The remaining helpers derive values from these fields: resize
 * checks, scale and width ratios, key sizes and a font-height fit. Only getInstance is
 * synchronized; the fields are read and written without locking.
 */
package com.melvalia.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.hitap.inputmethod.indic.R;

public final class KeyboardSizeConfig
{

  public static int keyWidth;
  public static int keyHeight;
  public static int baseX;
  public static int baseY;
  public static int savedBaseX;
  public static int savedBaseY;
  public static int sliderGap;
  public static int compactWidth;
  public static int compactHeight;
  public static int rowHeight;
  public static int extraSpacing;
  public static int screenWidth;
  public static int maxWidth;
  public static int maxHeight;
  public static int screenHeight;
  public static double scaleRatio;
  private static int resizeX;
  private static int resizeY;
  private static int resizeScale;
  /**
   * Cleared by both reset methods and read only by getScaleRatio, which uses the compact scale
   * only while it is false.
   */
  private static boolean loaded;
  private static int portraitGap;
  private static int landscapeGap;
  private static KeyboardSizeConfig instance;
  /**
   * Zero means not yet computed; getCachedRatio fills it lazily and setScreenWidth overwrites it.
   */
  private static float cachedRatio = 0.0F;

  private KeyboardSizeConfig(Context context)
  {
    boolean flag = true;
    // Orientation 2 is ORIENTATION_LANDSCAPE; any other value, including undefined, is treated as
    // portrait.
    if(context.getResources().getConfiguration().orientation != 2)
      flag = false;
    loadFromPreferences(context, flag);
  }

  /**
   * Later calls return the existing instance and do not reload preferences, whatever context they
   * pass.
   */
  public static synchronized KeyboardSizeConfig getInstance(Context context)
  {
    if(instance == null)
      instance = new KeyboardSizeConfig(context);
    return instance;
  }

  public static void setResizeX(int value)
  {
    resizeX = value;
  }

  public static void setResizeY(int value)
  {
    resizeY = value;
  }

  public static int getResizeScale()
  {
    return resizeScale;
  }

  public static void setResizeScale(int value)
  {
    resizeScale = value;
  }

  public static int getResizeX()
  {
    return resizeX;
  }

  public static int getResizeY()
  {
    return resizeY;
  }

  // Stored as nine ';'-separated values, read back by loadFromPreferences
  public static void saveToPreferences(Context context, boolean landscape)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    StringBuilder builder = new StringBuilder();
    // Field order here is the index order loadFromPreferences uses when parsing.
    builder.append(resizeX).append(';').append(resizeY).append(';').append(keyWidth).append(';').append(keyHeight).append(';').append(resizeScale).append(';').append(sliderGap).append(';').append(compactWidth).append(';').append(compactHeight).append(';').append(screenWidth);
    if(landscape)
      editor.putString(context.getString(R.string.pref_cur_kb_resize_info_landscape), builder.toString());
    else
      editor.putString(context.getString(R.string.pref_cur_kb_resize_info_portrait), builder.toString());
    editor.commit();
  }

  public static void loadFromPreferences(Context context, boolean landscape)
  {
    // On large screens nothing is loaded and maxWidth and maxHeight keep their previous values.
    if(!ScreenConfig.isLargeScreen)
    {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      String saved = null;
      int minSide = ScreenConfig.computeMinScreenSide(context);
      if(landscape)
      {
        saved = prefs.getString(context.getString(R.string.pref_cur_kb_resize_info_landscape), null);
        // For a 1080-pixel short side, landscape gives maxWidth 648 and maxHeight 486 on medium
        // screens or 540 otherwise; portrait gives 945 and 486 or 594.
        maxWidth = (int)(minSide * 0.6D);
        maxHeight = ScreenConfig.isMediumScreen ? (int)(minSide * 0.45D) : (int)(minSide * 0.5D);
      }
      else
      {
        saved = prefs.getString(context.getString(R.string.pref_cur_kb_resize_info_portrait), null);
        maxWidth = (int)(minSide * 0.875D);
        maxHeight = ScreenConfig.isMediumScreen ? (int)(minSide * 0.45D) : (int)(minSide * 0.55D);
      }
      if(saved != null)
      {
        String[] parts = saved.split(";");
        // An entry without exactly nine parts is ignored and the fields keep their values; a
        // non-numeric part makes parseInt throw after the earlier fields were already assigned.
        if((parts != null) && (parts.length == 9))
        {
          resizeX = Integer.parseInt(parts[0]);
          resizeY = Integer.parseInt(parts[1]);
          keyWidth = Integer.parseInt(parts[2]);
          keyHeight = Integer.parseInt(parts[3]);
          resizeScale = Integer.parseInt(parts[4]);
          sliderGap = Integer.parseInt(parts[5]);
          compactWidth = Integer.parseInt(parts[6]);
          compactHeight = Integer.parseInt(parts[7]);
          screenWidth = Integer.parseInt(parts[8]);
        }
      }
    }
  }

  /**
   * Zeroes the resize state but keeps screenWidth, screenHeight, the maxima and extraSpacing, then
   * writes the zeroed string under both orientation keys so either orientation loads zeros next
   * time.
   */
  public static void resetPreferences(Context context)
  {
    resizeX = 0;
    resizeY = 0;
    keyWidth = 0;
    keyHeight = 0;
    savedBaseX = 0;
    savedBaseY = 0;
    baseX = 0;
    baseY = 0;
    resizeScale = 0;
    sliderGap = 0;
    compactWidth = 0;
    compactHeight = 0;
    rowHeight = 0;
    scaleRatio = 0.0D;
    loaded = false;
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    StringBuilder builder = new StringBuilder();
    builder.append(resizeX).append(';').append(resizeY).append(';').append(keyWidth).append(';').append(keyHeight).append(';').append(resizeScale).append(';').append(sliderGap).append(';').append(compactWidth).append(';').append(compactHeight).append(';').append(screenWidth);
    String str = builder.toString();
    editor.putString(context.getString(R.string.pref_cur_kb_resize_info_landscape), str);
    editor.putString(context.getString(R.string.pref_cur_kb_resize_info_portrait), str);
    editor.commit();
  }

  /**
   * Same zeroing as resetPreferences, but only the key for the current orientation is overwritten.
   */
  public static void resetForOrientation(Context context)
  {
    resizeX = 0;
    resizeY = 0;
    keyWidth = 0;
    keyHeight = 0;
    savedBaseX = 0;
    savedBaseY = 0;
    baseX = 0;
    baseY = 0;
    resizeScale = 0;
    sliderGap = 0;
    compactWidth = 0;
    compactHeight = 0;
    rowHeight = 0;
    scaleRatio = 0.0D;
    loaded = false;
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    StringBuilder builder = new StringBuilder();
    builder.append(resizeX).append(';').append(resizeY).append(';').append(keyWidth).append(';').append(keyHeight).append(';').append(resizeScale).append(';').append(sliderGap).append(';').append(compactWidth).append(';').append(compactHeight).append(';').append(screenWidth);
    String str = builder.toString();
    if(context.getResources().getConfiguration().orientation == 2)
      editor.putString(context.getString(R.string.pref_cur_kb_resize_info_landscape), str);
    else
      editor.putString(context.getString(R.string.pref_cur_kb_resize_info_portrait), str);
    editor.commit();
  }

  // Steps the text size until the font height matches, giving up after 50 steps
  public static int fitTextSize(int textSize, int targetHeight)
  {
    Paint paint = new Paint();
    paint.setTextSize(textSize);
    Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
    int height = metrics.bottom - metrics.top;
    if(height != targetHeight)
    {
      // Direction is fixed once: growing stops at the first size taller than the target and steps
      // back, shrinking stops at the first size shorter and steps back up; e.g. sizes 21 and 22
      // giving heights 24 and 26 for target 25 return 21.
      int grow = height > targetHeight ? 0 : 1;
      int done = 0;
      int size = textSize;
      int tries = 0;
      do
      {
        if(grow != 0)
          size++;
        else
          size--;
        paint.setTextSize(size);
        Paint.FontMetricsInt stepMetrics = paint.getFontMetricsInt();
        int stepHeight = stepMetrics.bottom - stepMetrics.top;
        if(grow != 0)
        {
          if(stepHeight > targetHeight)
          {
            size--;
            done = 1;
          }
        }
        else if(grow == 0)
          if(stepHeight < targetHeight)
          {
            size++;
            done = 1;
          }
        tries++;
      }
      while((done == 0) && (tries < 50));
      // When 50 steps pass, the search result is dropped and the caller's size is returned
      // unchanged.
      if(tries != 50)
        textSize = size;
    }
    return textSize;
  }

  public static float getCachedRatio()
  {
    float f = 0.8F;
    if(cachedRatio == 0.0F)
    {
      if((screenWidth == 0) || (screenHeight == 0))
        return f;
      // Width share of width plus height, e.g. 1080 and 1920 give 1080 / 3000 = 0.36; until both
      // are known 0.8 is returned without caching.
      float ratio = screenWidth / ((float)screenWidth + screenHeight);
      if(ratio == 0.0F)
        return f;
      cachedRatio = ratio;
    }
    f = cachedRatio;
    return f;
  }

  public static boolean isResized()
  {
    boolean flag = false;
    if((resizeX > 0) || (resizeY > 0) || (sliderGap > 0))
      flag = true;
    return flag;
  }

  public static boolean hasResizeXY()
  {
    boolean flag = false;
    if((resizeX > 0) || (resizeY > 0))
      flag = true;
    return flag;
  }

  public static double getScaleRatio()
  {
    double d = 1.0D;
    // Stays 1 unless screenHeight and compactWidth are set and loaded is false; then a stored
    // scaleRatio wins, otherwise e.g. 900 / 1800 = 0.5.
    if((screenHeight != 0) && (compactWidth != 0) && !loaded)
    {
      if(scaleRatio != 0.0D)
        d = scaleRatio;
      else
        d = compactWidth / (double)screenHeight;
    }
    return d;
  }

  public static void updateSizes(boolean useBase, boolean landscape)
  {
    if(!landscape)
    {
      keyWidth = (baseX + portraitGap);
      keyHeight = (baseY + portraitGap);
    }
    else
    {
      keyWidth = (baseX + landscapeGap);
      keyHeight = (baseY + landscapeGap);
    }
    // Base plus the orientation gap applies only when useBase is true; otherwise the resize values
    // replace it, and a zero resizeX or resizeY forces the matching key size to 0 in every case.
    if(!useBase)
    {
      keyWidth = resizeX;
      keyHeight = resizeY;
    }
    if(resizeX == 0)
      keyWidth = 0;
    if(resizeY == 0)
      keyHeight = 0;
  }

  public static boolean hasChanged()
  {
    boolean flag = false;
    if((baseX != savedBaseX) || (baseY != savedBaseY))
      flag = true;
    return flag;
  }

  public static void setScreenWidth(int width, Context context)
  {
    // Rescales resizeScale in proportion with rounding, e.g. 100 at width 720 becomes 150 at 1080;
    // it must run before screenWidth is replaced because it divides by the old width.
    resizeScale = (int)((float)resizeScale * width / screenWidth + 0.5F);
    screenWidth = width;
    cachedRatio = width / ((float)width + screenHeight);
    boolean flag = true;
    if(context.getResources().getConfiguration().orientation != 2)
      flag = false;
    saveToPreferences(context, flag);
  }
}
