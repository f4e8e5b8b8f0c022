/*
 * Binds one GIF search result to a list cell. It sizes the cell to the GIF's fixed-height
 * rendition, shows a loading indicator, and loads the animated image with Glide into the gif
 * ImageView. The indicator is hidden once the image is ready. Nothing is bound when the holder has
 * no context.
 */
package com.melvalia.inputmethod.keyboard.function.search.gif;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.melvalia.inputmethod.keyboard.function.search.MyBaseViewHolder;
import com.melvalia.inputmethod.view.RoundCornerFrameLayout;
import com.hitap.inputmethod.indic.R;

public class NormalGifSearchViewHolder extends MyBaseViewHolder<GifSearchItem> {

    public NormalGifSearchViewHolder(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.gif_search_item_layout);
    }

    @Override
    public void bindData(int position, GifSearchItem item) {
        super.bindData(position, item);
        Context context = getContext();
        if (context == null) {
            return;
        }
        GifSearchResult.Gif gif = item.getGif();
        ImageView gifView = getView(R.id.gif);

        RoundCornerFrameLayout container = (RoundCornerFrameLayout) itemView.findViewById(R.id.container);
        // Width divided by height of the fixed-height rendition, with both cast to float to avoid
        // integer division. For example, 356 by 200 gives 1.78, a cell 1.78 times as wide as it is
        // tall. A height of 0 gives float infinity rather than throwing.
        container.setAspectRatio((float) gif.images.fixed_height.width / (float) gif.images.fixed_height.height);

        // Set visible on every bind, because a recycled holder may still have it hidden from its
        // previous image.
        setVisible(R.id.load_indicator, true);

        // DiskCacheStrategy.SOURCE keeps the downloaded source data on disk, so binding the same
        // URL again does not download the GIF again.
        Glide.with(context).load(gif.images.fixed_height.url)
                .a(R.color.loading_bg)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .a().into(new GlideDrawableImageViewTarget(gifView){
            @Override
            public void onResourceReady(GlideDrawable resource,
                          GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                // Runs after the superclass has put the drawable into gifView. If the load fails
                // this is not called, and the indicator stays visible.
                setVisible(R.id.load_indicator, false);
            }
        });

    }
}
