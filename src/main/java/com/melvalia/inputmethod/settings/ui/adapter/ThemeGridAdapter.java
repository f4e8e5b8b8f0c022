/*
 * Fills each cell of the theme grid from a ThemeBean: a PreviewImageLoader fetches the preview
 * from previewUrl. The name is shown alone or, for state 5, inside the theme_installed string.
 */
package com.melvalia.inputmethod.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.inputmethod.settings.image.ImageLoadListener;
import com.melvalia.inputmethod.settings.image.PreviewImageLoader;
import com.melvalia.inputmethod.settings.ui.bean.ThemeBean;
import com.hitap.inputmethod.indic.R;

import java.util.List;

/**
 * The theme store's themes: preview over name; an installed one says so.
 */
public class ThemeGridAdapter extends ItemListAdapter<ThemeBean> {
    /**
     * One loader serves every cell this adapter binds.
     */
    private final ImageLoadListener previewLoader = new PreviewImageLoader();

    public ThemeGridAdapter(Context context, List<ThemeBean> themes) {
        super(context, themes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_theme_item, parent, false);
        }
        ThemeBean theme = items.get(position);
        ImageView preview = (ImageView) convertView.findViewById(R.id.theme_preview);
        // Clearing the image first keeps a recycled cell from showing the previous theme's preview
        // until the new one has loaded.
        preview.setImageDrawable(null);
        // The load is started again on every bind, recycled cells included.
        previewLoader.load(preview, theme.previewUrl);
        ((TextView) convertView.findViewById(R.id.theme_name)).setText(theme.state == 5
                ? context.getString(R.string.theme_installed, theme.showName) : theme.showName);
        return convertView;
    }
}
