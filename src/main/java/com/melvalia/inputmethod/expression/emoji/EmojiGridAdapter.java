/*
 * Binds EmojiBean2 items into fixed-height grid cells and commits the tapped emoji to the editor.
 * Cell size and text size are worked out once in the constructor, from screen scaling and the
 * current keyboard's width and height ratios. Each bind then sets the cell height and draws the
 * emoji either as text or as a picture. The constructor casts its Context to FunnyIME, so it must
 * be given the input method service itself. Taps record usage in EmojiManager2 before committing.
 */
package com.melvalia.inputmethod.expression.emoji;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyboardLayout;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.settings.util.EmojiFilter;
import com.melvalia.inputmethod.ui.UserColorTheme;
import com.hitap.inputmethod.indic.R;

import java.util.List;

public final class EmojiGridAdapter extends BaseAdapter implements
		View.OnClickListener {
	@Override
	public final Object getItem(int position) {
		return getEmoji(position);
	}

	private Context context;
	private FunnyIME ime;
	private LayoutInflater inflater;
	private List<EmojiBean2> items;
	private int cellSize;
	private float textSize;
	private int textColor;
	/**
	 * Both ratios stay 1.0 when there is no keyboard view or no keyboard yet.
	 */
	private float widthScale = 1.0f;
	private float heightScale = 1.0f;

	public EmojiGridAdapter(Context context, List<EmojiBean2> items) {
		this.ime = (FunnyIME) context;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		KeyboardView3 keyboardView = ime.getKeyboardView();

		if (null != keyboardView) {
			KeyboardLayout keyboard = keyboardView.getKeyboard();
			if (null != keyboard) {
				widthScale = keyboard.getWidthRatio();
				heightScale = keyboard.getHeightRatio();
			}
		}

		// The cell size is the scaled width of 150 plus the scaled width of 20. textSize is
		// derived from it, so it must be set first.
		cellSize = ScreenScale.getInstance(context).scaleWidth(150)
				+ ScreenScale.getInstance().scaleWidth(20);
		textSize = computeTextSize(context);
		textColor = UserColorTheme.getInstance().getColor("symbol_text_color");
		// Integer.MIN_VALUE means the theme defines no symbol_text_color, so the resource color is
		// used instead.
		if (textColor == Integer.MIN_VALUE)
			textColor = ime.getResources().getColor(R.color.symbol_text_color);
	}

	public final void setItems(List<EmojiBean2> items) {
		this.items = items;
	}

	private int computeTextSize(Context context) {
		boolean loop;
		// Raises the text size one step at a time until the measured height of the letter t
		// reaches a third of the cell; the first size tried is 2. With a 90-pixel cell, the loop
		// stops at the first size whose t is at least 30 pixels tall.
		int targetSize = cellSize / 3;
		Rect rect = new Rect();

		TextView tmpTextView = new TextView(context);
		int textSize = 1;
		do {
			tmpTextView.setTextSize(++textSize);

			Paint tmpPaint = tmpTextView.getPaint();
			tmpPaint.getTextBounds("t", 0, 1, rect);
			if (rect.height() < targetSize) {
				loop = true;
			} else {
				loop = false;
			}
		} while (loop);

		return textSize;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	private EmojiBean2 getEmoji(int position) {
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder;
		if (convertView == null) {
			holder = new EmojiViewHolder(this);
			convertView = inflater.inflate(R.layout.expression_emoji_item,
					parent, false);
			holder.textView = (EmojiTextView) convertView
					.findViewById(R.id.emoji_text);
			convertView.setTag(holder);
		} else {
			holder = (EmojiViewHolder) convertView.getTag();
		}

		EmojiBean2 emoji = getEmoji(position);
		convertView.setTag(R.id.emoji_bean_key, emoji);
		convertView.setOnClickListener(this);
		// The height is the cell size times heightScale, truncated to an int; for example, 170 ×
		// 1.2 gives 204.
		int cellHeight = (int) (cellSize * heightScale);
		convertView.getLayoutParams().height = cellHeight;

		if (emoji != null) {

			EmojiManager.getInstance();
			// Without font support the emoji becomes a background picture, so the text view is
			// made a square 60 percent of the cell height.
			if (!EmojiManager.isEmojiSupported()) {
				int emojiSize = (int) (cellHeight * 0.6);
				holder.textView.getLayoutParams().width = emojiSize;
				holder.textView.getLayoutParams().height = emojiSize;
			}

			// Digits from the fast-input bar (type 2) are text, not hex codes.
			if (emoji.type == 2) {
				holder.textView.setText(emoji.unified);
			} else {
				holder.textView.showEmoji(emoji.unified, emoji.image, cellHeight);
			}
			holder.textView.setTextSize(textSize * widthScale);
			if (textColor != Integer.MIN_VALUE) {
				holder.textView.setTextColor(textColor);
			}
		}

		return convertView;
	}

	@Override
	public final void onClick(View view) {
		EmojiBean2 emoji = ((EmojiBean2) view.getTag(R.id.emoji_bean_key));
		// A missing or blocked emoji is not committed; candidate index -5 is committed with null
		// text instead.
		if (emoji != null && !EmojiFilter.isBlocked(emoji.unified)) {
			if (ime != null) {
				EmojiManager2.getInstance().recordUsage(emoji);
				if (emoji.type == 2) {
					ime.commitRawText(emoji.unified);
				} else {
					ime.commitEmojiText(emoji.unified);
				}
			}
		} else if (ime != null) {
			ime.commitCandidate(-5, (CharSequence) null);

		}
	}

}
