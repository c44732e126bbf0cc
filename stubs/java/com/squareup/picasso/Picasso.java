// Stand-in for com.squareup.picasso.Picasso (2.71828): loads synchronously into the ImageView.
package com.squareup.picasso;

import android.net.Uri;
import android.widget.ImageView;

public class Picasso {

    private static Picasso singleton;

    private Picasso() {
    }

    public static synchronized Picasso get() {
        if (singleton == null) {
            singleton = new Picasso();
        }
        return singleton;
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(uri);
    }

    public RequestCreator load(int resourceId) {
        // A zero id is accepted here; Picasso throws IllegalArgumentException for it.
        return new RequestCreator(resourceId);
    }

    /** Every load here finishes inside into(), so no request is ever pending for the view. */
    public void cancelRequest(ImageView view) {
    }
}
