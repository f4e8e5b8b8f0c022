package com.melvalia.inputmethod.settings.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list's rows over its items (none while the list is null), a row's id its position; the
 * subclass draws a row.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> items;

    protected ItemListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The rows show these items from now on.
     */
    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
