/*
 * Drives MainActivity, reached by building HomeActivity and tapping its video button, through its
 * folder ListView and its per-folder RecyclerView. setUp opens a fresh library for every test. The
 * helpers find a folder by its label, read row text, and count MediaStore rows for a path through
 * the content resolver. The tests expect a Camera folder with one video and a Movies folder
 * holding city_walk.mp4 and sea_view.mp4. RefusingMediaProvider, registered under the "media"
 * authority, makes deletion fail in three ways, to check that every file stays and a toast reports
 * the failure.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.video;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import stubs.host.Device;
import stubs.host.MediaStoreProvider;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.HomeActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.MainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.VideoDetailActivityFliper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.VideosListAdapterForList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video library MainActivity, opened from Home's video button. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {

    private Application app;
    private MainActivity main;
    private File movies;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        Intent intent = new Intent(app, HomeActivity.class)
                .putStringArrayListExtra("folder_name", new ArrayList<String>())
                .putStringArrayListExtra("folder_path", new ArrayList<String>())
                .putExtra("folder_count", new ArrayList<>(Arrays.asList(new HashMap<String, String>())));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.findViewById(R.id.btnVideoPLayer).performClick();
        // The button is expected to start MainActivity, whose intent is popped from the queue and
        // then built, because Robolectric does not create started activities.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private ListView folders() {
        return main.findViewById(R.id.main_folders);
    }

    private RecyclerView openFolder(String label) {
        ListView list = folders();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching on label plus " (" ties the name to the "Movies (2 videos)" form, so a
            // folder named "Movies 2" would not match "Movies".
            if (list.getAdapter().getItem(i).toString().startsWith(label + " (")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Throws AssertionError when no folder label matches.
                return main.findViewById(R.id.main_videos);
            }
        }
        throw new AssertionError("no folder " + label);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(RecyclerView videos, int i) {
        // getChildAt counts only attached rows, so i is an on-screen index; with only two rows it
        // equals the adapter position.
        return videos.getChildAt(i).findViewById(R.id.video_item_layout);
    }

    private int providerRows(String path) {
        // Counts MediaStore video rows whose _data equals the path: 1 while the record exists, 0
        // once it is deleted.
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{path}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void listsVideoFoldersThenAFoldersVideosWithDetails() {
        ListView list = folders();
        assertEquals(2, list.getAdapter().getCount());
        // Labels use "video" for a count of 1 and "videos" otherwise.
        assertEquals("Camera (1 video)", list.getAdapter().getItem(0));
        assertEquals("Movies (2 videos)", list.getAdapter().getItem(1));

        RecyclerView videos = openFolder("Movies");
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals("Movies", ((TextView) main.findViewById(R.id.main_header)).getText().toString());
        assertEquals(2, videos.getChildCount());
        View first = videos.getChildAt(0);
        assertEquals("city_walk", text(first, R.id.tv_title));
        // The duration is shown as minutes and zero-padded seconds, so a two-second clip reads
        // 0:02.
        assertEquals("Duration: 0:02", text(first, R.id.tv_duration));
        assertEquals("Resolution: 160x120", text(first, R.id.tv_resolution));
        // The expected size is formatted from the file's actual length, so the check follows
        // whatever size the file has.
        assertEquals("Size: " + Formatter.formatFileSize(app, new File(movies, "city_walk.mp4").length()),
                text(first, R.id.tv_size));
        assertNotNull(((ImageView) first.findViewById(R.id.iv_video_thumb)).getDrawable());
        assertEquals("Resolution: 176x144", text(videos.getChildAt(1), R.id.tv_resolution));

        // Back returns to the folder list.
        main.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, videos.getVisibility());
    }

    @Test
    public void tapOpensThePlayerOnThatVideo() {
        RecyclerView videos = openFolder("Movies");
        row(videos, 1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivityFliper.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(movies, "sea_view.mp4").getAbsolutePath(), next.getStringExtra("videofilename"));
        assertEquals("sea_view.mp4", next.getStringExtra("title"));
        // Movies is folder 1 and sea_view video 1, so both indices are 1.
        assertEquals(1, next.getIntExtra("folderposition", -1));
        assertEquals(1, next.getIntExtra("video_index", -1));

        VideoDetailActivityFliper player = Robolectric.buildActivity(VideoDetailActivityFliper.class, next).setup().get();
        assertEquals("sea_view.mp4", ((TextView) player.findViewById(R.id.fliper_title)).getText().toString());
        assertEquals(next.getStringExtra("videofilename"),
                shadowOf((android.widget.VideoView) player.findViewById(R.id.fliper_video)).getVideoPath());
    }

    @Test
    public void afterRemoveItemARowBelowOpensAndDeletesItsOwnVideo() {
        RecyclerView videos = openFolder("Movies");
        ((VideosListAdapterForList) videos.getAdapter()).removeItem(0);
        assertEquals(1, videos.getChildCount());

        row(videos, 0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(new File(movies, "sea_view.mp4").getAbsolutePath(), next.getStringExtra("videofilename"));
        assertEquals(0, next.getIntExtra("video_index", -1));
        row(videos, 0).performLongClick();
        assertEquals("Delete Video : sea_view.mp4", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void longPressDeletesAfterConfirmFromListAndProvider() {
        RecyclerView videos = openFolder("Movies");
        File city = new File(movies, "city_walk.mp4");

        // "No" keeps the video.
        row(videos, 0).performLongClick();
        // Declining the dialog must leave both the row and its MediaStore record in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Draining the main looper runs any work the button posted before the row count is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, videos.getChildCount());
        assertEquals(1, providerRows(city.getAbsolutePath()));

        // "Yes" deletes the row, the provider's record and the file.
        row(videos, 0).performLongClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Video : city_walk.mp4", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, videos.getChildCount());
        assertEquals("sea_view", text(videos.getChildAt(0), R.id.tv_title));
        // Yes must remove the MediaStore record and the file as well as the row.
        assertEquals(0, providerRows(city.getAbsolutePath()));
        assertFalse(city.exists());

        // The remaining row now opens its own video, and the folder list counts one video.
        row(videos, 0).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("videofilename").endsWith("sea_view.mp4"));
        main.onBackPressed();
        // The folder label recounts after the delete and drops to the singular.
        assertEquals("Movies (1 video)", folders().getAdapter().getItem(1));
    }

    @Test
    public void aDeleteTheProviderCannotDoKeepsEveryVideoAndSaysSo() {
        File city = new File(movies, "city_walk.mp4");
        File sea = new File(movies, "sea_view.mp4");
        // Each refusal mode is tried in turn, and the mode is passed as the assertion message so a
        // failure names its case.
        for (String refusal : new String[]{"no insert", "no cursor", "no consent"}) {
            RefusingMediaProvider.refusal = refusal;
            // Registering again under "media" replaces the provider for the mode set just above.
            Robolectric.setupContentProvider(RefusingMediaProvider.class, "media");
            // Resetting the toasts makes the latest toast belong to this pass.
            ShadowToast.reset();
            RecyclerView videos = openFolder("Movies");
            row(videos, 0).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            // The toast text is compared exactly, spacing included.
            assertEquals(refusal, "Videocity_walk.mp4 not deleted  successfully", ShadowToast.getTextOfLatestToast());
            assertEquals(refusal, 2, videos.getChildCount());
            assertTrue(refusal, city.exists() && sea.exists());
            assertEquals(refusal, 1, providerRows(sea.getAbsolutePath()));
            // Back returns to the folder list so the next pass's openFolder can find Movies.
            main.onBackPressed();
        }
    }

    /**
     * The media provider of a device that gives the app no row to delete: its path lookup answers
     * no cursor, or no row and then refuses the insert, or it refuses the delete itself (no
     * consent), as set in refusal.
     */
    public static class RefusingMediaProvider extends MediaStoreProvider {
        /**
         * Static so it can be set before Robolectric creates the provider; query and delete call
         * equals on it, so it must be set first.
         */
        static String refusal;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only path lookups on the external Files URI with selection arguments are
            // intercepted, and not in "no consent" mode. "no cursor" answers null, while "no
            // insert" answers a MatrixCursor with the requested columns and zero rows. All other
            // queries, providerRows' included, reach the real provider, so the checks still see
            // the real records.
            if (uri.equals(MediaStore.Files.getContentUri("external")) && selectionArgs != null && !refusal.equals("no consent")) {
                return refusal.equals("no cursor") ? null : new MatrixCursor(projection);
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert throws, in all three modes, so an insert tried after an empty lookup
            // fails.
            throw new SecurityException("insert refused");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // In "no consent" the lookup reaches the real rows, but the delete itself is refused.
            if (refusal.equals("no consent")) {
                throw new SecurityException("needs the user's consent");
            }
            return super.delete(uri, selection, selectionArgs);
        }
    }
}
