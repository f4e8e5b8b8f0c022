/*
 * TextView that shows an emoji in one of two ways. When the system font can draw emoji, it shows
 * text decoded from the hex code. Otherwise it shows a background bitmap loaded from the
 * downloaded Picture folder.
 */
package com.melvalia.inputmethod.expression.emoji;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {
	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context) {
		super(context);
	}

	public final void showEmoji(String unified, String image,
			int dimensionPixelSize) {
		// An empty code leaves the view's current content unchanged, which matters because grid
		// cells are recycled.
		if (TextUtils.isEmpty(unified)) {
			return;
		}

		EmojiManager.getInstance();
		if (EmojiManager.isEmojiSupported()) {
			setText(EmojiManager.hexToEmoji(unified));
		} else {
			String emogiImgPath = EmojiManager.getInstance().getPictureDir()
					+ image;
			Drawable emojiDrawable = new BitmapDrawable(getResources(),
					emogiImgPath);
			// The bounds are square and sized by the caller's cell height.
			emojiDrawable.setBounds(0, 0, dimensionPixelSize,
					dimensionPixelSize);
			this.setBackgroundDrawable(emojiDrawable);
		}
	}
}
