// Stand-in for com.squareup.picasso.RequestCreator (Picasso 2.71828): decodes on the calling thread through the Glide stand-in's loader.
package com.squareup.picasso;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class RequestCreator {

    private final Object model;
    private int placeholderResId;

    RequestCreator(Object model) {
        this.model = model;
    }

    public RequestCreator placeholder(int placeholderResId) {
        // Zero is accepted here and means no placeholder; Picasso throws IllegalArgumentException
        // for it.
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** A resource id is set as is; an image uri is decoded, a video gives a frame; else the placeholder. */
    public void into(ImageView target) {
        RequestManager manager = Glide.with(target);
        (model instanceof Integer ? manager.load((Integer) model) : manager.load((Uri) model))
                .placeholder(placeholderResId).into(target);
    }
}
