/*
 * One static helper that offers an audio file to other apps through the system chooser.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class Util {

    /**
     * Shares an audio file through the chooser. The file is handed out by the app's FileProvider
     * (authority "<package>.provider"), so it must lie under its configured paths.
     */
    public static void shareAudio(Context context, String path) {
        try {
            // getUriForFile throws for a path outside the provider's configured roots. The catch
            // only prints the trace, so nothing is shared and the caller is not told.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the chosen app open the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Share Audio"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
