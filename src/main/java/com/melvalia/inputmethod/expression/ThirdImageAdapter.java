/*
 * Fills a grid with thumbnails from the pager adapter's images list. When one is tapped, it sends
 * the entry at the same index in extraImages to the app being typed into, so the two lists are
 * expected to line up by index. The position is stored as a view tag in getView and read back in
 * onClick. How the image is delivered depends on the editor's package: committed text,
 * ThirdShareHelper followed by hiding the keyboard, or a "not supported" toast.
 */
package com.melvalia.inputmethod.expression;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.report.FaceBarReporter;
import com.melvalia.inputmethod.settings.ui.widget.ToastUtils;
import com.hitap.inputmethod.indic.R;

import java.io.File;

final class ThirdImageAdapter extends BaseAdapter implements View.OnClickListener {
	final ThirdPagerAdapter pagerAdapter;
	private FunnyIME ime;

	public ThirdImageAdapter(ThirdPagerAdapter pagerAdapter, FunnyIME ime) {
		this.pagerAdapter = pagerAdapter;
		this.ime = ime;
	}

	@Override
	public final int getCount() {
		if (pagerAdapter.images != null) {
			return pagerAdapter.images.size();
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(ime);
		}

		imageView.setLayoutParams(pagerAdapter.layoutParams);
		imageView.setPadding(pagerAdapter.thumbWidth, pagerAdapter.thumbHeight,
				pagerAdapter.thumbWidth, pagerAdapter.thumbHeight);
		// Views are recycled, so the position tag is rewritten on every bind; onClick needs it to
		// find the file.
		imageView.setTag(R.id.third_bean_key, Integer.valueOf(position));
		imageView.setOnClickListener(this);
		// The bitmap is decoded from disk on each bind, using the pager adapter's shared decode
		// options.
		imageView
				.setImageBitmap(BitmapFactory.decodeFile(((File) pagerAdapter.images
						.get(position)).getAbsolutePath(),
						pagerAdapter.decodeOptions));
		return imageView;
	}

	@Override
	public final void onClick(View view) {
		int i = ((Integer) view.getTag(R.id.third_bean_key)).intValue();

		// A tap does nothing and is not reported when extraImages is null or has no entry at that
		// position.
		if (((pagerAdapter.extraImages == null))
				|| (pagerAdapter.extraImages.size() <= i))
			return;
		File imageFile = (File) pagerAdapter.extraImages.get(i);
		String whichApp = ime.getCurrentInputEditorInfo().packageName;
		if ("com.tencent.mm".equals(whichApp)) {
			// WeChat receives the image path as committed text
			InputConnection inputConnection = ime.getCurrentInputConnection();
			inputConnection.beginBatchEdit();
			inputConnection.commitText(imageFile.getAbsolutePath(), 1);
			inputConnection.endBatchEdit();
		} else if (this.pagerAdapter.labels.contains(whichApp)) {
			ThirdShareHelper.prepare();
			ThirdShareHelper.share(ime, whichApp, imageFile);
			ThirdPagerAdapter.hideKeyboard(pagerAdapter);
		} else {
			ToastUtils.show(ime, R.string.no_support_tips);
		}
		FaceBarReporter.getInstance(ime).reportIfEnabled();
	}

}
