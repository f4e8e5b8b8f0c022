/*
 * Shows each LanBean as a setting_lan_item row, with the display name from LanDataManager and an
 * on or off state text picked by isUsed; a tap on a row hands that row's bean to the
 * LanAdapterListener.
 */
package com.melvalia.inputmethod.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.data.LanDataManager;
import com.melvalia.inputmethod.settings.ui.bean.LanBean;

import java.util.List;

/**
 * 本机上的语言：名称与开关状态，点击交给 LanAdapterListener
 */
public class SelectLanAdapter extends ItemListAdapter<LanBean> implements View.OnClickListener {
    private final LanAdapterListener listener;

    public SelectLanAdapter(Context context, List<LanBean> languages, LanAdapterListener listener) {
        super(context, languages);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_lan_item, parent, false);
            // The click listener is set once, when the row is inflated; a recycled row keeps it.
            convertView.setOnClickListener(this);
        }
        LanBean bean = items.get(position);
        // The tag is reset on every bind, so a recycled row reports the bean it shows now, not the
        // one it was first made for.
        convertView.setTag(bean);
        ((TextView) convertView.findViewById(R.id.lan_name)).setText(LanDataManager.getDisplayName(bean));
        ((TextView) convertView.findViewById(R.id.lan_state)).setText(bean.isUsed
                ? R.string.setting_lan_state_on : R.string.setting_lan_state_off);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads the bean from the tag that getView set, so the listener always gets the row's
        // current item.
        listener.onLanguageClick((LanBean) v.getTag());
    }
}
