/*
 * Supplies a single pager page holding a four-column GridView backed by ThirdImageAdapter, and
 * computes sizes for the images it shows. The constructor derives the column width, plus a 40-unit
 * thumbnail size scaled from the keyboard layout to the display. setImages reads the first image's
 * bounds to fix the cell height, cell LayoutParams and a BitmapFactory sample size. layoutParams
 * and decodeOptions stay null until setImages receives a non-empty list.
 */
package com.melvalia.inputmethod.expression;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyboardLayout;
import com.hitap.inputmethod.indic.R;

import java.io.File;
import java.util.List;

/**
 * 第三个传入表情
 *
 */
public class ThirdPagerAdapter extends PagerAdapter {
	List<String> labels;
	List<File> images;
	// 表情
	List<File> extraImages;
	// 表情大小
	int thumbWidth;
	int thumbHeight;
	FunnyIME ime;
	private final int columns = 4;
	private int itemWidth;
	private int itemHeight;
	AbsListView.LayoutParams layoutParams;
	BitmapFactory.Options decodeOptions;
	private float scaleX;
	private float scaleY;

	// Resets the keyboard view and hides the input method window
	static void hideKeyboard(ThirdPagerAdapter adapter) {
		if (adapter.ime != null) {
			adapter.ime.resetKeyboardView();
			// A flags value of 0 puts no condition on hiding the input method window.
			adapter.ime.requestHideSelf(0);
		}
	}

	public ThirdPagerAdapter(FunnyIME ime2) {
		this.ime = ime2;
		labels = ThirdLabelManager.getInstance().getLabels();

		KeyboardLayout layout = ime.getKeyboardView().getKeyboard();
		int usableWidth = layout.getUsableWidth();
		int layoutHeight = layout.getLayoutHeight();
		int displayWidth = ime.getResources().getDisplayMetrics().widthPixels;
		int displayHeight = ime.getResources().getDisplayMetrics().heightPixels;

		// Keyboard usable width times the ScreenScale factor, over display width. For example,
		// 1080 × 1.0 / 1080 gives 1.0.
		scaleX = usableWidth * ScreenScale.getInstance().widthScale / (displayWidth);
		scaleY = layoutHeight * ScreenScale.getInstance().heightScale / (displayHeight);

		// Integer division, so a 1080-pixel usable width gives cells 270 pixels wide.
		itemWidth = usableWidth / columns;
		// Adding 0.5 before the cast rounds to the nearest pixel: a scaleX of 1.0 gives 40.
		thumbWidth = (int) (40 * scaleX + 0.5);
		thumbHeight = (int) (40 * scaleY + 0.5);

	}

	public final void setImages(List<File> images) {
		// A null or empty list leaves the previous images and decode options untouched.
		if (images == null || images.size() == 0)
			return;
		this.images = images;
		decodeOptions = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating the bitmap.
		decodeOptions.inJustDecodeBounds = true;
		String imagePath = images.get(0).getAbsolutePath();
		BitmapFactory.decodeFile(imagePath, decodeOptions);
		int ow = decodeOptions.outWidth;
		int oh = decodeOptions.outHeight;

		// The cell keeps the first image's aspect ratio. For example, itemWidth 270 and a 540×360
		// image give 270 / 540 × 360 = 180.
		itemHeight = (int) (itemWidth / (1.0F * ow) * oh + 0.5f);
		layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);

		// These are rounded source-to-cell ratios. The 540×360 image in 270×180 cells gives 2 for
		// both.
		int secaleX = (int) (decodeOptions.outWidth / (1.0f * itemWidth) + 0.5f);
		int secaleY = (int) (decodeOptions.outHeight / (1.0f * itemHeight) + 0.5f);

		// Uses the larger ratio when it exceeds 1, otherwise 1, so the 540×360 example decodes at
		// half size.
		int scale = 1;
		if (secaleX >= secaleY && secaleX > 1)
			scale = secaleX;
		else if (secaleX < secaleY && secaleY > 1)
			scale = secaleY;

		// The sample size is taken from the first image only. Turning bounds mode off leaves
		// decodeOptions ready for full decodes.
		decodeOptions.inSampleSize = scale;
		decodeOptions.inJustDecodeBounds = false;

	}

	public final void setExtraImages(List<File> extraImages) {
		// A null or empty list keeps the previous extra images.
		if (extraImages == null || extraImages.size() == 0)
			return;
		this.extraImages = extraImages;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflating against the container without attaching gives correct layout params; the view
		// is attached below.
		View rootView = LayoutInflater.from(ime).inflate(R.layout.expression_third_gridview, container, false);
		GridView gridView = (GridView) rootView.findViewById(R.id.gv_third);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridView.setNumColumns(4);
		// A new grid and adapter are built on every call. Unlike the emoji and symbol adapters,
		// this one keeps no page cache.
		ThirdImageAdapter adapter = new ThirdImageAdapter(this, ime);

		gridView.setAdapter(adapter);
		container.addView(rootView);
		return rootView;
	}

}
