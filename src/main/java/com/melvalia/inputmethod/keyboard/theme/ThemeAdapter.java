/*
 * Builds one vertical tile per ThemeBean, a preview image above a single-line name, sized from
 * availableHeight, and caches each built tile by position. getView returns a cached tile
 * unchanged, so any change to what a tile shows needs clearCache first. markForDelete does this
 * before notifyDataSetChanged, which moves the red background to the newly marked theme. In local
 * lists the current theme's name gets a check mark.
 */
package com.melvalia.inputmethod.keyboard.theme;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.inputmethod.fileio.ThemeInitializer;
import com.melvalia.inputmethod.settings.image.ImageLoadListener;
import com.melvalia.inputmethod.settings.image.PreviewImageLoader;
import com.melvalia.inputmethod.settings.ui.adapter.ItemListAdapter;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.melvalia.inputmethod.ui.UserColorTheme;

import java.util.List;

/**
 * The picker's themes: each a preview over its name; the one in use has its name marked, the one
 * marked for delete shows on red.
 */
final class ThemeAdapter extends ItemListAdapter<ThemeBean> {
    private final boolean local;
    private final SparseArray<View> cache = new SparseArray<View>();
    private final ImageLoadListener previewLoader = new PreviewImageLoader();
    private ThemeBean markedTheme;
    private int availableHeight;

    ThemeAdapter(Context context, List<ThemeBean> themes, boolean local) {
        super(context, themes);
        this.local = local;
    }

    void setAvailableHeight(int height) {
        this.availableHeight = height;
    }

    ThemeBean getTheme(int position) {
        // Out-of-range positions give null rather than an exception; getItem goes through here,
        // while getView reads items directly.
        return position < 0 || position >= getCount() ? null : items.get(position);
    }

    void clearCache() {
        cache.clear();
    }

    void markForDelete(ThemeBean theme) {
        markedTheme = theme;
        clearCache();
        notifyDataSetChanged();
    }

    private int getItemWidth() {
        // Tiles are 4 wide to 3 tall, and a height of 0 or less counts as 1 so the width is never
        // 0: a height of 300 gives 400, and a height of 0 gives 1 * 4 / 3 = 1.
        return Math.max(availableHeight, 1) * 4 / 3;
    }

    /**
     * The width of all items side by side.
     */
    int getTotalWidth() {
        return getCount() * getItemWidth();
    }

    @Override
    public ThemeBean getItem(int position) {
        return getTheme(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cached tile keeps the height, mark and name it was built with until clearCache runs.
        View view = cache.get(position);
        if (view != null) {
            return view;
        }
        ThemeBean theme = items.get(position);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setLayoutParams(new ViewGroup.LayoutParams(getItemWidth(), Math.max(availableHeight, 1)));
        if (theme.equals(markedTheme)) {
            item.setBackgroundColor(0xFFE53935);
        }
        ImageView preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Themes with no picture (the entrance, the default) show a plain tile.
        preview.setBackgroundColor(theme.themeType == 4 ? 0xFF90A4AE : 0xFFCFD8DC);
        // The preview is 9/10 of the tile's width, with height 0 and weight 1 so it takes whatever
        // height the name leaves; with an available height of 300 it is 360 wide.
        item.addView(preview, new LinearLayout.LayoutParams(getItemWidth() * 9 / 10, 0, 1f));
        if (!TextUtils.isEmpty(theme.previewUrl)) {
            previewLoader.load(preview, theme.previewUrl);
        }
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setText(local && ThemeInitializer.isThemeCurrent(theme) ? "\u2713 " + theme.showName : theme.showName);
        int color = UserColorTheme.getInstance().getColor("theme_text_normal_color");
        // Integer.MIN_VALUE from getColor is treated as no user colour, and the name falls back to
        // dark gray.
        name.setTextColor(color != Integer.MIN_VALUE ? color : Color.DKGRAY);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cache.put(position, item);
        return item;
    }
}
