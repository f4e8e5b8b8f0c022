/*
 * Binds each FunctionBean of the list kept by ItemListAdapter to a setting_function_item row: the
 * name text, a description that is hidden when its text is empty, and a check box set from
 * isSelected.
 */
package com.melvalia.inputmethod.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.settings.ui.bean.FunctionBean;

import java.util.List;

/**
 * Rows of a settings screen: name, description and a check for the switch.
 */
public class FunctionAdapter extends ItemListAdapter<FunctionBean> {

    public FunctionAdapter(Context context, List<FunctionBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null row is inflated; a recycled row is reused, and all three fields below are
        // set again, so nothing of its earlier item stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_function_item, parent, false);
        }
        FunctionBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.nameResId);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
        desc.setText(bean.descpResId);
        // Visibility is judged by the text actually set, so a description resource with empty text
        // collapses the row to the name alone.
        desc.setVisibility(desc.getText().length() > 0 ? View.VISIBLE : View.GONE);
        ((CheckBox) convertView.findViewById(R.id.cb_selected)).setChecked(bean.isSelected);
        return convertView;
    }
}
