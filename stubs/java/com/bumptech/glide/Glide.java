// Stand-in for com.bumptech.glide.Glide (Glide 4.x): loads synchronously into the ImageView.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

public class Glide {

    public static RequestManager with(Context context) {
        // A new manager on every call, unlike Glide, which reuses one per context.
        return new RequestManager(context);
    }

    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }
}
