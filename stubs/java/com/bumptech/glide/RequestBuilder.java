// Stand-in for com.bumptech.glide.RequestBuilder (Glide 4.x): decodes on the calling thread; a video gives a frame.
package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class RequestBuilder<TranscodeType> {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".m4v", ".3gp", ".3gpp", ".mkv", ".webm", ".avi", ".mov", ".flv", ".wmv", ".ts"};

    private final Context context;
    private final Object model;
    private int placeholderId;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    /**
     * A resource id is set as is; a file or uri is decoded (an image downsampled to the view, a
     * video through its frame). When nothing decodes, the placeholder is shown.
     */
    public void into(ImageView view) {
        // No main-thread check and no cache: every call decodes again, unlike Glide, which throws
        // when into is called off the main thread and reuses decoded images.
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        Bitmap bitmap = null;
        try {
            Uri uri = toUri(model);
            if (uri != null) {
                bitmap = decode(uri, targetWidth(view), targetHeight(view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No crop or fit is applied here, unlike Glide's into, which applies center-crop or
        // fit-center to match the view's scale type.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static Uri toUri(Object model) {
        if (model instanceof Uri) {
            return (Uri) model;
        }
        if (model instanceof String && !((String) model).isEmpty()) {
            Uri uri = Uri.parse((String) model);
            return uri.getScheme() == null ? Uri.fromFile(new File((String) model)) : uri;
        }
        return null;
    }

    private Bitmap decode(Uri uri, int width, int height) throws Exception {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            if (isVideoPath(path)) {
                return videoFrame(path);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds, width, height);
            return BitmapFactory.decodeFile(path, options);
        }
        ContentResolver resolver = context.getContentResolver();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = resolver.getType(uri);
            if ((type != null && type.startsWith("video/")) || uri.getPathSegments().contains("video")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, uri);
                    return retriever.getFrameAtTime();
                } finally {
                    retriever.release();
                }
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds, width, height);
        in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static boolean isVideoPath(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /** The platform's thumbnail call; where it gives nothing, a frame straight from the retriever. */
    private static Bitmap videoFrame(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            return bitmap;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private static int targetWidth(ImageView view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.width > 0) {
            return params.width;
        }
        // Before layout the screen size is used, while Glide waits for the view to be measured.
        return view.getResources().getDisplayMetrics().widthPixels;
    }

    private static int targetHeight(ImageView view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            return params.height;
        }
        return view.getResources().getDisplayMetrics().heightPixels;
    }
}
