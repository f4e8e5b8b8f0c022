package com.melvalia.inputmethod.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;

import java.util.List;

/**
 * The feedback screen's options, one string resource each.
 */
public class FeedbackAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> options;

    public FeedbackAdapter(Context context, List<Integer> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_lan_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.lan_name)).setText(options.get(position));
        return convertView;
    }
}
