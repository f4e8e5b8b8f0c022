package com.melvalia.inputmethod.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.ui.bean.SettingOneBean;

import java.util.ArrayList;

/**
 * 设置一级列表：图标、名称、描述
 */
public class SettingOneAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<SettingOneBean> beans;

    public SettingOneAdapter(Context context, ArrayList<SettingOneBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_one_item, parent, false);
        }
        SettingOneBean bean = beans.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(bean.iconResId);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.nameResId);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(bean.descriptionResId);
        return convertView;
    }
}
