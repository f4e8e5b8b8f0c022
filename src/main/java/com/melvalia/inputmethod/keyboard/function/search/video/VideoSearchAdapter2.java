/*
 * Adapter for video search results that mixes two row kinds. Items whose getType() is 1 become
 * AdVideoSearchHolder2 ad cells, and all others become NormalVideoSearchHolder cards. bindItem
 * hands each item to its holder's bindData. A tap on a normal row toggles that row's action
 * container. AdVideoSearchHolder2 calls back into this adapter's remove when its ad fails to load.
 */
package com.melvalia.inputmethod.keyboard.function.search.video;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvalia.inputmethod.keyboard.function.search.MyBaseQuickAdapter;
import com.melvalia.inputmethod.keyboard.function.search.MyBaseViewHolder;
import com.melvalia.inputmethod.settings.ui.bean.BaseStoreItem;
import com.melvalia.inputmethod.util.ActionContainerHelper;
import com.hitap.inputmethod.indic.R;

import java.util.List;

public class VideoSearchAdapter2 extends MyBaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener {

    public VideoSearchAdapter2(List data) {
        super(R.layout.video_search_item_layout,data);
        // The adapter listens to its own row taps.
        setOnItemClickListener(this);
    }

    @Override
    protected int getDefItemViewType(int position) {
        BaseStoreItem item = (BaseStoreItem) getItem(position);
        // A null item falls back to the base adapter's default view type.
        if(item == null){
            return super.getDefItemViewType(position);
        }else{
            // Any type other than 1 maps to 0, so only 0 or 1 reaches createHolder from this path.
            return item.getType() == 1?1:0;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Type 0 gives a normal card and type 1 an ad cell. viewGroup is passed on as the list that
     * the ad holder later casts to RecyclerView.
     */
    protected MyBaseViewHolder createHolder(ViewGroup viewGroup, int type) {
        switch (type) {
            case 0:
                return new NormalVideoSearchHolder(mContext, viewGroup);
            case 1:
                return new AdVideoSearchHolder2(mContext, viewGroup);
            default:
                return null;
        }
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Object item, int position) {
        // Items are cast to BaseStoreItem, so the data list is expected to hold only BaseStoreItem
        // objects.
        bindStoreItem((MyBaseViewHolder) holder, (BaseStoreItem) item, position);
    }

    protected void bindStoreItem(MyBaseViewHolder holder, BaseStoreItem baseItem, int position) {
        holder.bindData(position, baseItem);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int type = getItemViewType(position);
        // Only normal rows toggle their action container. Taps on ad rows (type 1) are not handled
        // here.
        if (type == 0) {
            View actionContainer = view.findViewById(com.facebook.R.id.action_container);
            ActionContainerHelper.toggle(actionContainer);
        }
    }
}
