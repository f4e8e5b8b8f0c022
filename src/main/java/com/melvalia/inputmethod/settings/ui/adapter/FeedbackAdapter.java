/*
 * Lists the feedback options in the same row layout as the language lists, each item being a
 * string resource id; the Integer is unboxed into TextView.setText(int), so it is read as a
 * resource id and not as text.
 */
package com.melvalia.inputmethod.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;

import java.util.List;

/**
 * The feedback screen's options, one string resource each.
 */
public class FeedbackAdapter extends ItemListAdapter<Integer> {

    public FeedbackAdapter(Context context, List<Integer> options) {
        super(context, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_lan_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.lan_name)).setText(items.get(position));
        return convertView;
    }
}
