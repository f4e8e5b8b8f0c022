/*
 * Keeps one shared manager for the keyboard wallpaper theme: the constructor loads brightness,
 * alpha and text colour from the default shared preferences and hands them to ScreenConfig.
 * getScaledDrawable decodes the wallpaper file, crops it to the target's aspect ratio, scales it
 * and caches the result per width and height. recycleBitmaps frees held bitmaps and drops the
 * instance, so the next getInstance reads the preferences again.
 */
package com.melvalia.inputmethod.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.melvalia.inputmethod.display.ScreenConfig;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.ui.ColorFilters;
import com.hitap.inputmethod.indic.R;

import java.io.File;

public final class WallpaperThemeManager2 {
	private Context context;
	private int colorMode;
	private Bitmap[] bitmaps;
	private Drawable[] drawables, scaledDrawables, previewDrawables,
			thumbDrawables;
	private Rect[] rects, bounds, paddings, margins;
	private int[] sizes, positions, offsets, indices;
	/**
	 * lastHeight, paired with cachedSize as the width, is the size key for cachedDrawable; -1
	 * never matches a real height since only positive sizes reach the check.
	 */
	private int lastWidth = -1, lastHeight = -1, lastAlpha = -1, lastColor = -1;
	private Drawable cachedDrawable;
	private int cachedSize;
	private int[] dimensions = new int[2];
	private String themeFile;

	private int brightness, alpha, textColor;

	private static WallpaperThemeManager2 instance = null;
	/**
	 * Parsed by isGrayscaleSource as six hex digits RRGGBB.
	 */
	private static String sourcePath = null;

	private WallpaperThemeManager2(final Context context) {
		this.context = context;
		colorMode = ScreenConfig.getScreenWidth(this.context);
		themeFile = ScreenConfig.wallpaperDir
				+ ScreenConfig.wallpaperBgName;
		// Each value falls back to a ScreenConfig default when the preference is absent;
		// setColorMatrices takes alpha first, then brightness, then text colour.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		brightness = sp.getInt(
				context.getResources().getString(
						R.string.pref_wallpaper_theme_brightness),
						ScreenConfig.colorOffset);
		alpha = sp.getInt(context.getResources().getString(
				R.string.pref_wallpaper_theme_alpha),
				ScreenConfig.colorShift);
		textColor = sp.getInt(context.getResources().getString(
				R.string.pref_wallpaper_theme_text_color),
				ScreenConfig.extraOffset);
		ScreenConfig.setColorMatrices(alpha,
				brightness, textColor);
	}

	public static String getDefaultColor() {
		return "39424D";
	}

	public static  int getDefaultAlpha(){
		return 175;
	}

	/**
	 * 壁纸主题下文字的透明度：与设置中的透明度一致
	 */
	public static int getTextAlpha() {
		// Before any getInstance call, or after recycleBitmaps, this falls back to 175.
		return instance != null ? instance.alpha : getDefaultAlpha();
	}
	
	/**
	 * The context is used only on the first call; later callers get the existing instance whatever
	 * context they pass.
	 */
	public synchronized static WallpaperThemeManager2 getInstance(
			final Context context) {
		if (instance == null) {
			instance = new WallpaperThemeManager2(context);
		}
		return instance;
	}

	public static boolean hasThemeFile() {
		String path = ScreenConfig.wallpaperDir
				+ ScreenConfig.wallpaperBgName;
		File f = new File(path);
		return f.exists() && f.length() > 0;
	}

	/**
	 * Every non-null drawable slot is cast to BitmapDrawable, so these arrays must hold only
	 * bitmap drawables; already-recycled bitmaps are skipped.
	 */
	public final void recycleBitmaps() {
		if (bitmaps != null) {
			if (bitmaps[0] != null && !bitmaps[0].isRecycled()) {
				bitmaps[0].recycle();
				bitmaps[0] = null;
			}
			if (bitmaps[1] != null && !bitmaps[1].isRecycled()) {
				bitmaps[1].recycle();
				bitmaps[1] = null;
			}
			bitmaps = null;
		}
		if (drawables != null) {
			if (drawables[0] != null
					&& !((BitmapDrawable) drawables[0]).getBitmap()
					.isRecycled()) {
				((BitmapDrawable) drawables[0]).getBitmap().recycle();
			}
			drawables[0] = null;
			if (drawables[1] != null
					&& !((BitmapDrawable) drawables[1]).getBitmap()
					.isRecycled()) {
				((BitmapDrawable) drawables[1]).getBitmap().recycle();
			}
			drawables[1] = null;
		}
		if (scaledDrawables != null) {
			if (scaledDrawables[0] != null
					&& !((BitmapDrawable) scaledDrawables[0]).getBitmap()
					.isRecycled()) {
				((BitmapDrawable) scaledDrawables[0]).getBitmap().recycle();
			}
			scaledDrawables[0] = null;
			if (scaledDrawables[1] != null
					&& !((BitmapDrawable) scaledDrawables[1]).getBitmap()
					.isRecycled()) {
				((BitmapDrawable) scaledDrawables[1]).getBitmap().recycle();
			}
			scaledDrawables[1] = null;
		}
		drawables = null;
		rects = null;
		scaledDrawables = null;
		bounds = null;
		sizes = null;
		positions = null;
		if (previewDrawables != null) {
			if (previewDrawables[0] != null
					&& !((BitmapDrawable) previewDrawables[0]).getBitmap()
					.isRecycled()) {
				((BitmapDrawable) previewDrawables[0]).getBitmap().recycle();
			}
			previewDrawables[0] = null;
			if (previewDrawables[1] != null
					&& !((BitmapDrawable) previewDrawables[1]).getBitmap()
					.isRecycled()) {
				((BitmapDrawable) previewDrawables[1]).getBitmap().recycle();
			}
			previewDrawables[1] = null;
		}
		previewDrawables = null;
		paddings = null;
		indices = null;
		if (thumbDrawables != null) {
			if (thumbDrawables[0] != null
					&& !((BitmapDrawable) thumbDrawables[0]).getBitmap()
					.isRecycled()) {
				((BitmapDrawable) thumbDrawables[0]).getBitmap().recycle();
			}
			thumbDrawables[0] = null;
			if (thumbDrawables[1] != null
					&& !((BitmapDrawable) thumbDrawables[1]).getBitmap()
					.isRecycled()) {
				((BitmapDrawable) thumbDrawables[1]).getBitmap().recycle();
			}
			thumbDrawables[1] = null;
		}
		thumbDrawables = null;
		margins = null;
		offsets = null;
		instance = null;
	}

	public static void setSourcePath(String path) {
		sourcePath = path;
	}

	/* Return the cached drawable with the color filter applied */
	public final Drawable getCachedDrawable() {
		// The filter is applied again on each call; a recycled or missing bitmap yields null.
		if (cachedDrawable != null
				&& !((BitmapDrawable) cachedDrawable).getBitmap().isRecycled()) {
			return ColorFilters.applyColorFilter(cachedDrawable);
		} else
			return null;
	}

	/* Return the wallpaper cropped and scaled to the given size, with the color filter applied */
	public final Drawable getScaledDrawable(final int width, final int height) {
		// The cache is keyed on width and height, so only the same size reuses the old drawable.
		if (!FunnyIME.wallpaperThemeEnabled || width <= 0 || height <= 0)
			return null;
		// Same size as before: reuse the cached drawable
		if (width == cachedSize && height == lastHeight && cachedDrawable != null
				&& !((BitmapDrawable) cachedDrawable).getBitmap().isRecycled()) {
			return ColorFilters.applyColorFilter(cachedDrawable);
		} else // Re-generate a new drawable
		{
			// The old bitmap is recycled before the new decode, so a drawable returned earlier for
			// another size then refers to a recycled bitmap.
			if (cachedDrawable != null
					&& !((BitmapDrawable) cachedDrawable).getBitmap()
					.isRecycled()) {
				((BitmapDrawable) cachedDrawable).getBitmap().recycle();
			}
			cachedDrawable = null;
			cachedSize = 0;
			// The key is updated before decoding, so if decoding fails cachedDrawable stays null
			// and the next call with the same size tries again.
			cachedSize = width;
			lastHeight = height;
			File f = new File(themeFile);
			// Compute its size at first
			int[] imageSize = new int[2];
			BitmapLoader.readImageSize(f, imageSize);
			int w = imageSize[0];
			int h = imageSize[1];
			// Halve the decoded size while it stays larger than the target
			int sampleSize = 1;
			// Example: a 4000x3000 image for a 1080x800 target halves once to 2000x1500
			// (sampleSize 2), since 1000 is below 1080; the width test allows equality but the
			// height test does not.
			if (height > 0 && width > 0) {
				while (w / 2 >= width && h / 2 > height) {
					w /= 2;
					h /= 2;
					sampleSize *= 2;
				}
			}
			Bitmap bitmap = BitmapLoader.decodeScaledBitmap(f, sampleSize);
			Bitmap croppedBitmap;
			// do cropping
			if (bitmap == null) {
				croppedBitmap = null;
			} else {
				Rect cropRect;
				int destWidth, destHeight;

				// Landscape
				if (w * height > h * width) {
					// Cross-multiplying compares w/h with width/height without division; a wider
					// image keeps its full height and trims width, otherwise the full width is
					// kept.
					destWidth = (int) ((float) width * h / height + 0.5);
					destHeight = h;
				}
				// Portrait
				else {
					// With 2000x1500 and 1080x800: 1600000 is not above 1620000, so destHeight =
					// 800*2000/1080 + 0.5 = 1481 and destWidth = 2000.
					destHeight = (int) ((float) height * w / width + 0.5);
					destWidth = w;
				}
				// At least one pixel
				if (destHeight <= 0) {
					destHeight = 1;
				}
				if (destWidth <= 0) {
					destWidth = 1;
				}
				int leftOffet = (int) Math.abs(w - destWidth) / 2;
				int topOffet = (int) Math.abs(h - destHeight) / 2;
				// Centres the crop: the example gives topOffet (1500-1481)/2 = 9 and cropRect (0,
				// 9, 2000, 1490).
				cropRect = new Rect(leftOffet, topOffet, leftOffet + destWidth,
						topOffet + destHeight);
				float ratio = height / (float) cropRect.height();
				float width_ratio = width / (float) cropRect.width();
				// Use the larger ratio so the result covers the target size
				if (!(ratio > width_ratio)) {
					// Taking the larger ratio lets both scaled sides reach the target up to
					// rounding; in the example 800/1481 = 0.5402 beats 1080/2000 = 0.54.
					ratio = width_ratio;
				}
				// cropping at a ratio
				Matrix m = new Matrix();
				m.postScale(ratio, ratio);
				croppedBitmap = Bitmap.createBitmap(bitmap, cropRect.left,
						cropRect.top, cropRect.width(), cropRect.height(), m,
						true);
				// createBitmap can return its source unchanged, so the source is recycled only
				// when a new bitmap came back.
				if (croppedBitmap != bitmap) {
					bitmap.recycle();
				}
			}
			if (croppedBitmap == null) {
				return null;
			} else {
				cachedDrawable = ColorFilters.applyColorFilter(new BitmapDrawable(
						context.getResources(), croppedBitmap));
				return cachedDrawable;
			}
		}
	}

	public static boolean isGrayscaleSource() {
		if (sourcePath != null) {
			int hashCodeR = Integer.parseInt(sourcePath.substring(0, 2), 16);
			int hashCodeG = Integer.parseInt(sourcePath.substring(2, 4), 16);
			int hashCodeB = Integer.parseInt(sourcePath.substring(4, 6), 16);
			// True only for equal R, G and B pairs with the whole value from D1D1D1 to FFFFFF, so
			// E0E0E0 passes while E0E0E1 and 808080 do not.
			if (hashCodeR == hashCodeB
					&& hashCodeB == hashCodeG
					&& Integer.parseInt(sourcePath, 16) >= Integer.parseInt(
							"D1D1D1", 16)
							&& Integer.parseInt(sourcePath, 16) <= Integer.parseInt(
									"FFFFFF", 16))
				return true;
			else
				return false;
		} else
			return false;
	}
}
