/*
 * Two MediaStore lookups that chain. getVideoContentUri turns a file into its row uri, and
 * getThumbnailPathForLocalFile takes that uri back to the row's id and path to find or make a
 * cached JPEG. The first result can be passed straight to the second, because a null uri makes it
 * return null at once. Thumbnails are named by row id, so a later call for the same video reads
 * the file the first call wrote.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Content uri of a video file in MediaStore, and a JPEG thumbnail of its first frame.
 */
public class ExtractThumbUtility {

    /**
     * The MediaStore.Video uri whose _data is the file's path, or null when the file is not in
     * MediaStore.
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        Uri uri = null;
        // Matches the exact absolute path. If several rows share it, only the first one is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{videoFile.getAbsolutePath()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            }
            cursor.close();
        }
        return uri;
    }

    /**
     * Path of a JPEG (in the app's cache folder) holding a frame of the video behind uri, or null
     * when the video or its frame cannot be read.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA},
                MediaStore.Video.Media._ID + "=? ",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // An existing file is returned as it is, without reading the video again.
                File thumb = new File(context.getCacheDir(), "thumb_" + cursor.getLong(0) + ".jpg");
                if (thumb.exists()) {
                    path = thumb.getAbsolutePath();
                } else {
                    // MINI_KIND asks for a reduced-size frame. A null bitmap means the file could
                    // not be decoded, and path stays null.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(cursor.getString(1), MediaStore.Video.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        try {
                            FileOutputStream out = new FileOutputStream(thumb);
                            // path is set only after the stream closes without error, so a failed
                            // write returns null.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.close();
                            path = thumb.getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            cursor.close();
        }
        return path;
    }
}
