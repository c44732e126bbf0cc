// Stand-in for com.bumptech.glide.RequestManager (Glide 4.x).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** A file path, or a uri string (content://, file://, android.resource://). */
    public RequestBuilder<Drawable> load(String string) {
        // A web url ends at the placeholder here; Glide would download it.
        return new RequestBuilder<>(context, string);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return new RequestBuilder<>(context, uri);
    }

    /** A drawable resource id. */
    public RequestBuilder<Drawable> load(Integer resourceId) {
        return new RequestBuilder<>(context, resourceId);
    }
}
