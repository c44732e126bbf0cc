// Stand-in for com.squareup.picasso.Picasso (2.71828): loads synchronously into the ImageView.
package com.squareup.picasso;

import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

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
        return new RequestCreator(uri, 0);
    }

    /** A file path, or a uri string (content://, file://, android.resource://). */
    public RequestCreator load(String path) {
        if (path == null) {
            return new RequestCreator(null, 0);
        }
        Uri uri = Uri.parse(path);
        return new RequestCreator(uri.getScheme() == null ? Uri.fromFile(new File(path)) : uri, 0);
    }

    public RequestCreator load(File file) {
        return new RequestCreator(file == null ? null : Uri.fromFile(file), 0);
    }

    public RequestCreator load(int resourceId) {
        return new RequestCreator(null, resourceId);
    }

    /** Every load here finishes inside into(), so no request is ever pending for the view. */
    public void cancelRequest(ImageView view) {
    }
}
