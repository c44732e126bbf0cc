// Stands in for what a user's device gives the app: media files on external storage, the media provider, playable media, granted permissions and a connected network.
package stubs.host;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device for a Robolectric test or the launcher. Call before starting an activity:
 * <ul>
 * <li>{@code Device.setUp(File media)}: copies {@code media} into
 * {@code Environment.getExternalStorageDirectory()}, registers {@link MediaStoreProvider} for
 * authority "media" (it scans that folder), registers every mp3/mp4 file's duration with
 * ShadowMediaPlayer (as a path, a file:// uri and its content:// uri) and ShadowMediaMetadataRetriever,
 * grants the permissions Start_Activity asks for, and makes a connected Wi-Fi network active.
 * Returns the provider.</li>
 * <li>{@code Device.setUp()}: the same over {@link #DEFAULT_MEDIA} ({@code stubs/media}).</li>
 * <li>{@code Device.rescan()}: after the test or the app added or removed files on external
 * storage, re-indexes it and registers the new media, as the platform scanner would.</li>
 * </ul>
 */
public class Device {

    public static final File DEFAULT_MEDIA = new File("stubs/media");

    private static MediaStoreProvider provider;

    public static MediaStoreProvider setUp() throws Exception {
        return setUp(DEFAULT_MEDIA);
    }

    public static MediaStoreProvider setUp(File media) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileUtils.copyDirectory(media, Environment.getExternalStorageDirectory());
        provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        registerMedia(app);
        // The user grants what the manifest asks for, Start_Activity's twelve included.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The app always sees a connected Wi-Fi network here, whatever the host's own
        // connectivity, unlike a device whose network can drop.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        return provider;
    }

    public static void rescan() {
        provider.scan(Environment.getExternalStorageDirectory());
        registerMedia(RuntimeEnvironment.getApplication());
    }

    /**
     * Tells the media shadows each mp3/mp4 file's duration (and a video's size), read from the
     * provider's files rows, including those outside the audio/video collections (hidden folders).
     */
    private static void registerMedia(Context context) {
        Uri files = MediaStore.Files.getContentUri("external");
        Cursor c = context.getContentResolver().query(files,
                new String[]{"_id", "_data", "media_type", "duration", "width", "height"},
                "mime_type IS NOT NULL", null, null);
        while (c.moveToNext()) {
            String path = c.getString(1);
            int mediaType = c.getInt(2);
            int duration = c.getInt(3);
            Uri collection = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                    ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : files;
            String[] sources = {path, Uri.fromFile(new File(path)).toString(),
                    Uri.withAppendedPath(collection, c.getString(0)).toString()};
            for (String source : sources) {
                DataSource ds = DataSource.toDataSource(source);
                // The second argument is a zero preparation delay, so players on these sources
                // prepare at once instead of after decoding as on a device.
                ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(duration, 0));
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
                if (!c.isNull(4)) {
                    ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, c.getString(4));
                    ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, c.getString(5));
                }
            }
        }
        c.close();
    }
}
