/*
 * Lists search-history strings in text rows on top of BaseQuickAdapter. Binding and item lookup
 * both go through the overridable hooks bindHistoryText and getHistoryText, so a subclass can
 * change how an entry is shown or fetched in one place.
 */
package com.melvalia.inputmethod.keyboard.function.search.pop;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hitap.inputmethod.indic.R;

import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HistoryAdapter(@Nullable List<String> data) {
        super(R.layout.item_search_history,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindHistoryText(helper,item);
    }

    @Nullable
    @Override
    public String getItem(int position) {
        // Routed through getHistoryText, so overriding that method also changes what getItem
        // returns to callers.
        return getHistoryText(position);
    }

    protected void bindHistoryText(BaseViewHolder helper, String item) {
        helper.setText(com.facebook.R.id.text,item);
    }

    @Nullable
    public String getHistoryText(int position) {
        // Must call super.getItem. Calling getItem here would re-enter this method without end.
        return super.getItem(position);
    }
}
