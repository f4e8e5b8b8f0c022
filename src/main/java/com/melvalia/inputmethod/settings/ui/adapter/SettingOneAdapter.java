/*
 * Binds each SettingOneBean to a setting_one_item row: an icon, a name and a description, each
 * taken from a resource id on the bean.
 */
package com.melvalia.inputmethod.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.ui.bean.SettingOneBean;

import java.util.ArrayList;

/**
 * 设置一级列表：图标、名称、描述
 */
public class SettingOneAdapter extends ItemListAdapter<SettingOneBean> {

    /**
     * Takes an ArrayList, which ItemListAdapter keeps as the row list.
     */
    public SettingOneAdapter(Context context, ArrayList<SettingOneBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null row is inflated; a recycled row gets all three of its fields set again
        // below, so nothing of its earlier item is left.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_one_item, parent, false);
        }
        SettingOneBean bean = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(bean.iconResId);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.nameResId);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(bean.descriptionResId);
        return convertView;
    }
}
