/*
 * Shows a native ad as a 3:2 cell in the video search results list. bindData reuses an ad view
 * cached on the item, or starts an animated spinner and has the ad library load one into
 * adContainer. Success stores the view on the item for later binds. Failure stops the spinner and
 * posts a task that removes this row from VideoSearchAdapter2 and refreshes the list, but only
 * while the holder still shows the same item at a valid position.
 */
package com.melvalia.inputmethod.keyboard.function.search.video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.inputmethod.keyboard.function.search.MyBaseViewHolder;
import com.melvalia.inputmethod.view.RoundCornerFrameLayout;
import com.hitap.inputmethod.indic.R;
import com.noahmob.adhub.Callback;
import com.noahmob.adhub.NativeAd;
import com.noahmob.adhub.Util;

public class AdVideoSearchHolder2 extends MyBaseViewHolder<AdVideoItem> {

    private static final String TAG = "AdVideoSearchHolder2";

    private ViewGroup adContainer;
    private ViewGroup loadingContainer;
    private View loadingView;
    /**
     * The parent list passed in at creation. The failure path posts to it and casts it to
     * RecyclerView to reach its adapter.
     */
    private ViewGroup recyclerView;
    /**
     * Updated on each bind. A load error compares it with its own item, so a recycled holder does
     * not remove the wrong row.
     */
    private AdVideoItem boundItem;

    public AdVideoSearchHolder2(Context context, ViewGroup recyclerView) {
        super(context, recyclerView, R.layout.search_video_native_ad_item_container_layout);
        this.recyclerView = recyclerView;
        initViews();
    }

    private void initViews() {
        adContainer = (ViewGroup) itemView.findViewById(com.facebook.ads.R.id.ad_container);
        loadingContainer = (ViewGroup) itemView.findViewById(R.id.native_ad_loading);
        loadingView = loadingContainer.findViewById(R.id.iv_loding);

        RoundCornerFrameLayout roundFrameLayout = (RoundCornerFrameLayout) itemView;
        // A 3:2 width-to-height ratio, so a cell 450 px wide is 300 px tall.
        roundFrameLayout.setAspectRatio(3f / 2f);
    }

    private void showLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingView.getBackground()).start();
        }
    }

    private void hideLoading() {
        if (loadingContainer != null) {
            ((AnimationDrawable) loadingView.getBackground()).stop();
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(int position, final AdVideoItem item) {
        super.bindData(position, item);
        boundItem = item;
        if (getContext() == null) {
            return;
        }
        // The cached branch: an ad loaded on an earlier bind is re-attached without a new request.
        if (item.adView != null) {
            Util.addAdViewToContainer(item.adView, adContainer);
        } else {
            showLoading();
            NativeAd.loadAd(getContext(), R.layout.ad_video_search_a, adContainer, null, new Callback() {

                @Override
                public void onAdLoaded(View adView) {
                    hideLoading();
                    // Kept on the item so the next bind of this item, by any holder, reuses the
                    // view.
                    item.adView = adView;
                }

                @Override
                public void onLoadError() {
                    hideLoading();
                    // Deferred with post, so the adapter change happens after the callback returns
                    // and outside any layout in progress.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int adapterPosition = getAdapterPosition();
                            // NO_POSITION means the holder is no longer tied to an adapter row. A
                            // different boundItem means it was rebound. Either way, no row is
                            // removed.
                            if (adapterPosition == RecyclerView.NO_POSITION || boundItem != item) {
                                return;
                            }
                            VideoSearchAdapter2 adapter = (VideoSearchAdapter2) ((RecyclerView) recyclerView).getAdapter();
                            adapter.remove(adapterPosition);
                            // Rebinds all rows after the removal, so the other rows' stored
                            // positions stay current.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }
}
