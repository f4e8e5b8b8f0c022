/*
 * Shows a native ad as a square cell in the GIF search results list. bindData reuses an ad view
 * already stored on the item; otherwise it shows an animated spinner and asks the ad library to
 * load one into adContainer. On success the loaded view is cached on the item, so later binds skip
 * the request. On failure the spinner stops, and on a later pass of the list's message queue the
 * cell removes itself from GifSearchAdapter2, unless the holder has since been rebound to another
 * item or has lost its adapter position.
 */
package com.melvalia.inputmethod.keyboard.function.search.gif;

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

public class AdGifSearchViewHolder2 extends MyBaseViewHolder<AdGifItem> {

    private static final String TAG = "AdGifSearchViewHolder2";

    private ViewGroup adContainer;
    private ViewGroup loadingContainer;
    private View loadingView;
    private ViewGroup recyclerView;
    /**
     * The item most recently passed to bindData. The failure callback compares it with the item
     * its request was made for, so a late error cannot delete a row that this recycled holder now
     * uses for something else.
     */
    private AdGifItem boundItem;

    /**
     * recyclerView is the parent the adapter passes in. It is kept because the failure path later
     * casts it to RecyclerView to reach the adapter.
     */
    public AdGifSearchViewHolder2(Context context, ViewGroup recyclerView) {
        super(context, recyclerView, R.layout.search_gif_native_ad_item_container_layout);
        this.recyclerView = recyclerView;
        initViews();
    }

    private void initViews() {
        adContainer = (ViewGroup) itemView.findViewById(com.facebook.ads.R.id.ad_container);
        loadingContainer = (ViewGroup) itemView.findViewById(R.id.native_ad_loading);
        loadingView = loadingContainer.findViewById(R.id.iv_loding);

        RoundCornerFrameLayout roundFrameLayout = (RoundCornerFrameLayout) itemView;
        // A width-to-height ratio of 1 gives a square cell.
        roundFrameLayout.setAspectRatio(1f);
    }

    /**
     * Called just before the ad request; hideLoading undoes both steps from either load callback.
     */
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
    public void bindData(int position, final AdGifItem item) {
        super.bindData(position, item);
        // Assigned before the context check, so the failure guard sees the newest item even when
        // this bind returns early.
        boundItem = item;
        if (getContext() == null) {
            return;
        }
        // A non-null adView means an earlier bind already loaded this ad. Re-attaching it avoids a
        // new request each time the row scrolls back into view.
        if (item.adView != null) {
            Util.addAdViewToContainer(item.adView, adContainer);
        } else {
            showLoading();
            NativeAd.loadAd(getContext(), R.layout.ad_gif_search_a, adContainer, null, new Callback() {

                @Override
                public void onAdLoaded(View adView) {
                    hideLoading();
                    // Cached on the item rather than on the holder, so whichever holder binds this
                    // item next can reuse the view.
                    item.adView = adView;
                }

                @Override
                public void onLoadError() {
                    hideLoading();
                    // The removal is posted instead of run inside the callback, so the adapter is
                    // changed outside any layout pass the list may be running.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int adapterPosition = getAdapterPosition();
                            // Stops if the holder now shows a different item, or if it has no
                            // adapter position (NO_POSITION), for example after its row was
                            // already removed.
                            if (boundItem != item || adapterPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            GifSearchAdapter2 adapter = (GifSearchAdapter2) ((RecyclerView) recyclerView).getAdapter();
                            adapter.remove(adapterPosition);
                        }
                    });
                }
            });
        }
    }
}
