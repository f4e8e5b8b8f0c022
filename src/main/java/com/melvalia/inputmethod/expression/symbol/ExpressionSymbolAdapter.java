/*
 * Feeds a grid of symbol cells: each row shows a bean's display text, sized and tinted from the
 * keyboard and theme, plus an icon when the input method reports the bean's index as valid. The
 * constructor reads the keyboard's width and height ratios, a base row height and a base text size
 * once, so later keyboard changes are seen only by a new adapter. Text colour is read from the
 * theme again on every notifyDataSetChanged, falling back to a resource colour when the theme
 * returns Integer.MIN_VALUE. setItems swaps the list, but the grid redraws only after
 * notifyDataSetChanged.
 */
package com.melvalia.inputmethod.expression.symbol;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.inputmethod.display.ScreenScale;
import com.melvalia.inputmethod.imecontrol.FunnyIME;
import com.melvalia.inputmethod.keyboard.KeyboardLayout;
import com.melvalia.inputmethod.keyboard.KeyboardView3;
import com.melvalia.inputmethod.ui.UserColorTheme;
import com.melvalia.inputmethod.util.UnicodeTextUtil;
import com.hitap.inputmethod.indic.R;

import java.util.List;

/**
 * 符号适配器
 */
public final class ExpressionSymbolAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0 and getSymbol returns null.
     */
    private List<ExpressionSymbolBean> items;
    private LayoutInflater inflater;
    private FunnyIME ime;

    private float keyWidthScale = 1;
    private float keyHeightScale = 1;
    private int itemHeight; // 基准高度
    private float baseTextSize; // 基准字体大小
    private int textColor;
    private boolean unicodeMode;

    public ExpressionSymbolAdapter(FunnyIME ime, List<ExpressionSymbolBean> items) {
        inflater = LayoutInflater.from(ime);
        this.items = items;
        this.ime = ime;

        // Both ratios stay 1 when the input method has no keyboard view or no layout at
        // construction time.
        KeyboardView3 kv3 = ime.getKeyboardView();
        if (kv3 != null) {
            KeyboardLayout keyboard = kv3.getKeyboard();
            if (keyboard != null) {
                keyWidthScale = keyboard.getWidthRatio();
                keyHeightScale = keyboard.getHeightRatio();
            }
        }
        ScreenScale screenScale = ScreenScale.getInstance(ime);
        // The base of 150 is scaled by screen width; getView multiplies it by keyHeightScale for
        // the row height and uses it as the reference for multi-line text.
        itemHeight = screenScale.scaleWidth(150);
        // The measuring loop runs once here, not once per row.
        baseTextSize = computeTextSize(ime);

        textColor = UserColorTheme.getInstance().getColor("symbol_text_color");
        // Integer.MIN_VALUE is how the theme reports no colour for this key, so the resource
        // colour is used instead.
        if (textColor == Integer.MIN_VALUE) {
            textColor = ime.getResources().getColor(R.color.symbol_text_color);
        }
    }

    /**
     * The byte argument's value is never read; choosing this constructor only turns on
     * unicodeMode, which makes getView try emoji conversion.
     */
    public ExpressionSymbolAdapter(FunnyIME context, List<ExpressionSymbolBean> items, byte special) {
        this(context, items);
        unicodeMode = true;
    }

    @Override
    public final void notifyDataSetChanged() {
        // 检测主题变化
        textColor = UserColorTheme.getInstance().getColor("symbol_text_color");
        if (textColor == Integer.MIN_VALUE) {
            textColor = ime.getResources().getColor(R.color.symbol_text_color);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Does not notify; callers must follow with notifyDataSetChanged for the grid to redraw.
     */
    public final void setItems(List<ExpressionSymbolBean> items) {
        this.items = items;
    }

    /**
     * Returns the smallest whole text size at which ten 'a' characters measure at least a quarter
     * of the screen width; a width of 1080 gives a target of 270. The paint is read back after
     * each setTextSize, so each measure uses the new size.
     */
    private static float computeTextSize(Context context) {
        int itemWidth = ScreenScale.getInstance(context).width / 4;
        int length = 10;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append('a');
        }
        String content = sb.toString();

        TextView tv = new TextView(context);
        float size = 1;
        Paint paint = tv.getPaint();
        // The do-while raises the size before measuring, so 2 is the smallest result.
        do {
            size++;
            tv.setTextSize(size);
        } while (paint.measureText(content) < itemWidth);
        return size;
    }

    @Override
    public final int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getSymbol(position);
    }

    public final ExpressionSymbolBean getSymbol(int position) {
        // Negative or out-of-range positions return null instead of throwing.
        return ((items != null) && (position >= 0) && (position < items.size())) ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change meaning when setItems replaces the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SymbolViewHolder holder;
        // A fresh row inflates the layout and keeps both child views in a holder under
        // symbols_holder_key; a recycled row reuses that holder and skips the lookups.
        if (convertView == null) {
            holder = new SymbolViewHolder(this);
            convertView = inflater.inflate(R.layout.expression_symbol_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.symbol_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_contact_list_icon);
            convertView.setTag(R.id.symbols_holder_key, holder);
        } else {
            holder = (SymbolViewHolder) convertView.getTag(R.id.symbols_holder_key);
        }

        ExpressionSymbolBean bean = getSymbol(position);

        if (unicodeMode) {
            // Conversion runs only when the core supports this index. If it throws, the row shows
            // the plain display text.
            if (ime.isCoreCodeSupported(bean.index)) {
                try {
                    String text = UnicodeTextUtil.toEmojiText(bean.getDisplayText());
                    holder.textView.setText(text);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.textView.setText(bean.getDisplayText());
                }
            } else {
                holder.textView.setText(bean.getDisplayText());
            }
        } else {
            holder.textView.setText(bean.getDisplayText());
        }

        if (textColor != Integer.MIN_VALUE) {
            holder.textView.setTextColor(textColor);
        }

        // Multi-line cells grow the size from 1 until lineNum times the height of 't' exceeds 1.6
        // row heights. With itemHeight 100 and lineNum 2 the limit is 160, so the loop stops at
        // the first size whose 't' is more than 80 pixels tall. The result is then scaled by
        // keyWidthScale.
        int lineNum = bean.lineNum;
        if (bean.lineNum > 1) {
            TextView tv = holder.textView;
            int h = itemHeight;
            float minTextHeight = 1.6F * h;
            int size = 1;
            Rect bounds = new Rect();
            Paint paint = tv.getPaint();
            while (true) {
                tv.setTextSize(size);
                paint.getTextBounds("t", 0, 1, bounds);
                if ((bounds.height() * lineNum) > minTextHeight) {
                    break;
                }
                size++;
            }
            tv.setTextSize(size * keyWidthScale);
        } else {
            // Single-line cells use the size measured in the constructor.
            holder.textView.setTextSize(baseTextSize * keyWidthScale);
        }

        // The height is written into the row's existing layout params, so every row follows
        // keyHeightScale as read at construction.
        convertView.getLayoutParams().height = (int) (itemHeight * keyHeightScale);

        // bean.index comes from the manager's XML parse and is what the input method checks.
        if (ime instanceof FunnyIME && ime.isCoreCodeValid(bean.index)) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
