/*
 * Binds one mixed search result into a 3:2 card with a title, a source, a description and an
 * optional image. The image is hidden when the result has no URL, and also when Glide reports a
 * load failure, leaving a text-only card. The info and input child views are registered for child
 * clicks, so the adapter can tell those taps apart from a tap on the row.
 */
package com.melvalia.inputmethod.keyboard.function.search.multiple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.melvalia.inputmethod.keyboard.function.search.MyBaseViewHolder;
import com.melvalia.inputmethod.view.RoundCornerFrameLayout;
import com.hitap.inputmethod.indic.R;

public class NormalMultipleSearchViewHolder extends MyBaseViewHolder<MultipleSearchItem> {

    public NormalMultipleSearchViewHolder(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.multiple_search_item_layout);
        RoundCornerFrameLayout roundCornerFrameLayout = (RoundCornerFrameLayout)itemView;
        // Set once in the constructor because every card of this type has the same 3:2 shape. GIF
        // cells, by contrast, are sized per result.
        roundCornerFrameLayout.setAspectRatio(3f / 2f);
    }

    @Override
    public void bindData(int position, MultipleSearchItem item) {
        super.bindData(position, item);
        Context context = getContext();
        if (context == null) {
            return;
        }

        MultipleSearchResult.Item info = item.getInfo();
        // Final so that the anonymous Glide target can hide it when loading fails.
        final ImageView imageView = (ImageView)itemView.findViewById(com.facebook.R.id.image);
        setText(com.facebook.R.id.title, info.title);
        setText(R.id.from, info.from);
        setText(R.id.des, info.description);

        // TextUtils.isEmpty treats a null or zero-length URL as missing, and no request is made in
        // that case.
        if (TextUtils.isEmpty(info.imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            // Shown again explicitly, because a recycled holder may have hidden it for a previous
            // result.
            imageView.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.ALL caches both the source data and the transformed result on
            // disk.
            Glide.with(context).load(info.imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).a().into(new GlideDrawableImageViewTarget(imageView) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // Hides the image on failure, so the card shows only text rather than an empty
                    // image area.
                    imageView.setVisibility(View.GONE);
                }
            });
        }
        // Sends taps on these two children to the adapter's child-click listener instead of
        // treating them as a tap on the whole row.
        addOnClickListener(com.facebook.R.id.info);
        addOnClickListener(R.id.input);
    }
}
