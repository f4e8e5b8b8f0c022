/*
 * Grid adapter that shows a list of EmojiBean2 items as text cells sized and colored after the
 * current keyboard, and commits the tapped item through the input method. Cell width is a tenth of
 * the keyboard's usable width and height 80% of a quarter of its layout height, and text size
 * grows until a letter reaches a third of the cell height. The constructor and updateItems both
 * recompute these metrics from the keyboard view, falling back to a themed text color if reading
 * the keyboard throws. Each cell stores its bean in a keyed view tag that onClick reads back.
 */
package com.melvalia.inputmethod.fastinput;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.expression.emoji.EmojiBean2;
import com.melvalia.inputmethod.expression.emoji.EmojiManager;
import com.melvalia.inputmethod.expression.emoji.EmojiManager2;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyParams;
import com.melvalia.inputmethod.keyboard.KeyboardLayout;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.settings.util.StringUtils;
import com.melvalia.inputmethod.ui.UserColorTheme;
import com.melvalia.inputmethod.ui.layouts.SkinManager;
import com.melvalia.inputmethod.util.Logger;
import com.hitap.inputmethod.indic.R;

import java.util.List;

public class FastInputGridAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	private static final String TAG = FastInputGridAdapter.class
			.getSimpleName();

	private LayoutInflater inflater;
	private List<EmojiBean2> items = null;

	private FunnyIME ime;
	private Context context;
	/**
	 * Stays 0 when there is no keyboard view or reading it fails before this is assigned.
	 */
	private int itemHeight = 0;
	private int itemWidth = 0;
	/**
	 * Basis for calculateTextSize; equals itemHeight when that is non-zero, otherwise a
	 * width-scaled 150.
	 */
	private int viewHeight;
	private float textSize;
	private KeyboardLayout keyboard;
	private KeyboardView3 keyboardView;
	private Drawable background;
	/**
	 * getView leaves the TextView's color untouched when this equals Integer.MIN_VALUE.
	 */
	private int textColor;

	public FastInputGridAdapter(Context ctx, FunnyIME fime,
			List<EmojiBean2> data, KeyboardView3 keyboard) {
		inflater = LayoutInflater.from(ctx);
		this.context = ctx;
		this.keyboardView = keyboard;
		this.ime = fime;
		items = data;

		// Any exception here, such as an empty key list or a missing label style, stops the
		// metrics read part-way; only textColor gets a fallback.
		if (keyboard != null){
			try {
			this.keyboard = keyboard.getKeyboard();
			KeyParams key = getFirstKeyboardRow(this.keyboard);
			background = SkinManager.getInstance(ctx).getFunctionIcons()
					.getImage("KeyBg_Default_Latin_5");
			textColor = key.style.labelStyle.textColor;
			
			// Example: a usable width of 1080 px gives 108 px cells; a layout height of 800 gives
			// 200, scaled to 160 px tall.
			itemWidth = this.keyboard.getUsableWidth() / 10;
			itemHeight = this.keyboard.getLayoutHeight() / 4;
			itemHeight = (int) (itemHeight * 0.8);
		}
			catch (Exception e){
				e.printStackTrace();
				textColor = UserColorTheme.getInstance().getColor(
						"symbol_text_color");
				
			}
	    }
		
		// Default height, kept only when itemHeight stayed 0.
		viewHeight = ScreenScale.getInstance(ctx).scaleWidth(150);
		if (itemHeight != 0) {
			viewHeight = itemHeight;
		}

		// Must run after viewHeight is settled, since calculateTextSize reads it.
		textSize = calculateTextSize(ctx);
		if (this.keyboard != null) {
			textSize *= (this.keyboard.getWidthRatio());
		}

		Logger.debug(TAG, "data size = " + items.size() + " , height = "
				+ viewHeight);
	}

	/**
	 * Recomputes the constructor's metrics from the keyboard view's current keyboard, then swaps
	 * in the new list; values assigned before an exception keep their new values.
	 */
	public final void updateItems(List<EmojiBean2> data) {
		if (keyboardView != null){
			try {
				keyboard = keyboardView.getKeyboard();
			KeyParams key = getFirstKeyboardRow(keyboard);
			background = SkinManager.getInstance(context).getFunctionIcons()
					.getImage("KeyBg_Default_Latin_5");
			textColor = key.style.labelStyle.textColor;
			itemHeight = this.keyboard.getLayoutHeight() / 4;
			itemHeight = (int) (itemHeight * 0.8);
			itemWidth = this.keyboard.getUsableWidth() / 10;
			if (itemHeight != 0) {
				viewHeight = itemHeight;
			}
			// Text size is recomputed from scratch rather than scaled again, so repeated updates
			// do not compound the width ratio.
			textSize = calculateTextSize(context);
			textSize *= keyboard.getWidthRatio();
		}
			catch (Exception e){
				e.printStackTrace();
				textColor = UserColorTheme.getInstance().getColor(
						"symbol_text_color");
			}
	    }
		
		// The list is referenced, not copied; getCount and getView read it directly.
		items = data;
		notifyDataSetChanged();
	}

	/**
	 * Returns the first key of the layout, not a row; an empty key list makes get(0) throw.
	 */
	private static KeyParams getFirstKeyboardRow(KeyboardLayout keyboard) {
		if (keyboard != null) {
			List<KeyParams> keys = keyboard.getKeys();
			return keys.get(0);
		}
		return null;
	}

	/**
	 * Grows the size from 2 until the measured height of "t" reaches a third of viewHeight; e.g.
	 * viewHeight 160 gives a 53 px target. The result is at least 2 because the body runs before
	 * the test.
	 */
	private int calculateTextSize(Context ctx) {
		int endHeight = viewHeight / 3;
		int textSize = 1;
		Rect targetRect = new Rect();
		TextView textView = new TextView(ctx);
		do {
			textSize++;
			textView.setTextSize(textSize);
			TextPaint paint = textView.getPaint();
			String text = "t";
			paint.getTextBounds(text, 0, text.length(), targetRect);
		} while (targetRect.height() < endHeight);
		return textSize;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	private EmojiBean2 getBean(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Logger.verbose(TAG, "getView position = " + index);
		View view;
		ItemHolder holder;
		// The holder is the view's plain tag and the bean uses a keyed tag, so both live on the
		// same recycled view.
		if (convertView == null) {
			holder = new ItemHolder();
			TextView textView = (TextView) inflater.inflate(R.layout.fast_input_item, parent, false);
			holder.textView = textView;

			textView.setTag(holder);
			view = textView;
		} else {
			holder = (ItemHolder) convertView.getTag();
			view = convertView;
		}
		if (background != null) {
			// Each cell gets its own drawable from the shared constant state rather than sharing
			// one drawable instance.
			view.setBackgroundDrawable(background.getConstantState().newDrawable());
		}
		// Relies on layout params being present, which inflating with the parent and attachToRoot
		// false provides.
		view.getLayoutParams().width = itemWidth;
		view.getLayoutParams().height = itemHeight;
		
		view.setOnClickListener(this);

		final EmojiBean2 bean = getBean(index);
		view.setTag(R.id.fast_input_bean_key, bean);

		if (bean != null) {
			// Type 1 stores unified as hex that hexToEmoji turns into text; type 2 stores the text
			// itself; any other type keeps whatever text a recycled view had.
			if (1 == bean.type) {
				String emoji = EmojiManager.hexToEmoji(bean.unified);
				holder.textView.setText(emoji);
			} else if (2 == bean.type) {
				holder.textView.setText(bean.unified);
			}
		}
		
		holder.textView.setTextSize(textSize);

		if (textColor != Integer.MIN_VALUE) {
			holder.textView.setTextColor(textColor);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag(R.id.fast_input_bean_key);
		if (obj != null) {
			EmojiBean2 bean = (EmojiBean2) obj;
			if (!StringUtils.isEmpty(bean.unified)) {
				if (ime != null) {
					// Records the tap in EmojiManager2 before committing the text along with the
					// bean's type.
					EmojiManager2.getInstance().recordUsage(bean);
					ime.commitSuggestion(bean.unified, bean.type);
					ime.playKeySound(-10000);

				}
			}
		}
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer){
		if (observer != null){
			super.unregisterDataSetObserver(observer);
		}
	}

}
