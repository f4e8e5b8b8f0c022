/*
 * Binds one video search result to a card. It sizes the preview to the high-quality thumbnail's
 * ratio and shows a loading icon that switches to a play icon once Glide has delivered the
 * thumbnail. It also fills in the title, the publish date and the description. The input and info
 * children are registered for child clicks, which the adapter handles apart from row taps.
 */
package com.melvalia.inputmethod.keyboard.function.search.video;

import android.content.Context;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.melvalia.inputmethod.keyboard.function.search.MyBaseViewHolder;
import com.melvalia.inputmethod.view.AspectRatioBasedHeightImageView;
import com.hitap.inputmethod.indic.R;

public class NormalVideoSearchHolder extends MyBaseViewHolder<VideoSearchItem> {

    public NormalVideoSearchHolder(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.video_search_item_layout);
    }

    @Override
    public void bindData(int position, VideoSearchItem item) {
        super.bindData(position, item);
        Context context = getContext();
        if(context == null){
            return;
        }
        VideoSearchResult.Video video = item.getVideo();
        AspectRatioBasedHeightImageView preview = getView(R.id.preview);
        // The thumbnail's width over its height, as floats. For example, 480 by 360 gives 1.33,
        // and the preview's height follows from that ratio.
        preview.setAspectRatio((float)video.snippet.thumbnails.high.width/(float)video.snippet.thumbnails.high.height);
        // Reset to the loading icon on each bind, so a recycled holder does not keep a play icon
        // from its previous video before the new thumbnail arrives.
        setImageResource(R.id.indicator,R.drawable.icon_loading);

        Glide.with(context).load(video.snippet.thumbnails.high.url).into(new GlideDrawableImageViewTarget(preview){
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                // Runs only after the thumbnail is in place. If the load fails, the loading icon
                // stays.
                setImageResource(R.id.indicator,R.drawable.icon_play);
            }
        });

        setText(com.facebook.R.id.title,video.snippet.title);
        // Keeps the text before the first T, which is the date part of an ISO 8601 timestamp. A
        // string with no T is shown whole.
        setText(com.facebook.ads.R.id.date,video.snippet.publishedAt.split("T")[0]);
        setText(R.id.description,video.snippet.description);
        addOnClickListener(R.id.input);
        addOnClickListener(com.facebook.R.id.info);
    }
}
