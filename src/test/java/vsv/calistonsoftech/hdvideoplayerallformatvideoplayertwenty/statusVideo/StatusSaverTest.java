/*
 * Drives the status saver in Robolectric. Each test launches HomeActivity with empty folder
 * extras, taps the status button, and takes the Show_Story_Activity fragment from homeContainer;
 * that fragment's child fragments are the Recent and Saved pages. Recent's scan runs on
 * AsyncTask's serial executor, so tests call finishTasks before they read a grid. Player tests
 * build Video_Play_Activity from the intent that a grid tap started. State shared between tests
 * lives in the static Utils25.flag and in the external-storage folders, and setUp and tearDown
 * both reset the flag so a value set by one test cannot carry into the next.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.statusVideo;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.host.Device;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.HomeActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.Utils25;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status saver, reached from Home's status button. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    private Application app;
    /**
     * statuses is the folder whose video files Recent is expected to list, and savedDir is where
     * the save button is expected to write its copy.
     */
    private File statuses, savedDir;
    /**
     * The controller is kept, not just the activity, so tests can move Home through pause, stop,
     * restart, resume and destroy.
     */
    private ActivityController<HomeActivity> home;
    /**
     * Null until startStatus runs; page, grid, message and drawableId all dereference it, so they
     * must be called after startStatus.
     */
    private Show_Story_Activity story;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
        File ext = Environment.getExternalStorageDirectory();
        statuses = new File(ext, "Whatsapp/Media/.Statuses");
        // assertShared checks the provider path against the same app_name plus "/video" segment,
        // so both follow that string resource.
        savedDir = new File(ext, app.getString(R.string.app_name) + "/video");
        // Utils25.flag is static and survives from one test to the next in the same JVM, so each
        // test starts from 0.
        Utils25.flag = 0;
    }

    @After
    public void tearDown() {
        Utils25.flag = 0;
    }

    /** Starts Home as SplashActivity does and taps the status button; waits for Recent's scan. */
    private void openStatus() throws Exception {
        startStatus();
        finishTasks();
    }

    /** Starts Home as SplashActivity does and taps the status button. */
    private void startStatus() {
        // Home gets empty folder name and path lists plus a one-element list holding an empty map
        // under folder_count; putExtra stores that ArrayList as a Serializable.
        Intent intent = new Intent(app, HomeActivity.class)
                .putStringArrayListExtra("folder_name", new ArrayList<String>())
                .putStringArrayListExtra("folder_path", new ArrayList<String>())
                .putExtra("folder_count", new ArrayList<>(Arrays.asList(new HashMap<String, String>())));
        // setup() takes the activity through create, start and resume, so the button exists and
        // its listener is attached.
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home.get().findViewById(R.id.btnWhatsappStatusVideo).performClick();
        // Draining the main looper runs work queued by the click, such as a fragment transaction,
        // before the container is looked up; without it story could come back null.
        shadowOf(getMainLooper()).idle();
        // Throws ClassCastException if the container holds any other fragment.
        story = (Show_Story_Activity) home.get().getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    /** Lets AsyncTasks queued on the serial executor finish, then runs their main-thread steps. */
    private void finishTasks() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countDown runs
        // only after every task queued earlier, including Recent's doInBackground. The 10-second
        // wait fails the test through assertTrue instead of hanging, and the idle afterwards runs
        // the onPostExecute steps those tasks posted to the main thread.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the first child fragment of the given class in manager order, or throws
     * AssertionError when no page of that class exists.
     */
    private Fragment page(Class<?> type) {
        for (Fragment f : story.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private GridView grid(Class<?> type) {
        // getView is null until the page has created its view, so this needs openStatus, or at
        // least startStatus, first.
        return page(type).getView().findViewById(R.id.grid_video);
    }

    private TextView message(Class<?> type) {
        return page(type).getView().findViewById(R.id.text);
    }

    /** Taps a grid cell and starts the activity it asks for. */
    private Video_Play_Activity open(GridView grid, int position) {
        // The cell is built with a null convertView, and position is passed as both position and
        // id, so the adapter's item-click listener sees a fresh row.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // getNextStartedActivity removes the intent from Robolectric's queue and returns null when
        // nothing was started, which would fail at getComponent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Video_Play_Activity.class.getName(), next.getComponent().getClassName());
        // Robolectric records a started activity but does not create it, so the test builds the
        // player from the recorded intent itself.
        return Robolectric.buildActivity(Video_Play_Activity.class, next).setup().get();
    }

    private int drawableId(int viewId) {
        ImageView view = story.getView().findViewById(viewId);
        // getCreatedFromResId gives the drawable resource the image was loaded from, which the tab
        // tests compare against the press and unpress ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private File savedVideo() throws Exception {
        savedDir.mkdirs();
        // The name fits the Video_\d+\.mp4 pattern that the save test expects from the app.
        File video = new File(savedDir, "Video_1.mp4");
        // This relies on status_one.mp4 already being in the statuses folder after Device.setUp.
        FileUtils.copyFile(new File(statuses, "status_one.mp4"), video);
        return video;
    }

    @Test
    public void recentListsTheStatusVideos() throws Exception {
        // A non-video file among the statuses makes the count of 2 show that Recent filters by
        // type.
        new File(statuses, "notes.txt").createNewFile();
        openStatus();
        GridView grid = grid(VideoFragmentRecent.class);
        assertEquals(2, grid.getAdapter().getCount());
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The grid's order is not fixed, so the names are gathered and compared as a set.
            names.add(new File((String) grid.getAdapter().getItem(i)).getName());
        }
        assertTrue(names.containsAll(Arrays.asList("status_one.mp4", "status_two.mp4")));
        assertEquals(View.GONE, message(VideoFragmentRecent.class).getVisibility());
        Video_Play_Activity player = open(grid, 0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.save).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.menu_item_share).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.menu_item_delete).getVisibility());
        // START means the player began playback as soon as it opened.
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        // The grid item, a plain path, is expected to reach the VideoView unchanged as its URI
        // string.
        assertEquals(grid.getAdapter().getItem(0), shadowOf(player.videoView).getVideoURIString());
    }

    @Test
    public void saveCopiesTheStatusAndSavedListsIt() throws Exception {
        openStatus();
        assertEquals(0, grid(VideoFragmentSaved.class).getAdapter().getCount());
        GridView recent = grid(VideoFragmentRecent.class);
        File source = new File((String) recent.getAdapter().getItem(0));
        // Home is paused and stopped as it would be under the player, so that restart().resume()
        // later mimics the return.
        home.pause().stop();
        Video_Play_Activity player = open(recent, 0);
        player.findViewById(R.id.save).performClick();
        File[] saved = savedDir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Video_\\d+\\.mp4"));
        // A byte-for-byte match shows the save wrote a full copy of the status.
        assertArrayEquals(FileUtils.readFileToByteArray(source), FileUtils.readFileToByteArray(saved[0]));
        // Back from the player: Home and its pages resume, and Saved lists the copy.
        home.restart().resume();
        story.getView().findViewById(R.id.saved).performClick();
        GridView grid = grid(VideoFragmentSaved.class);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(saved[0].getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(View.GONE, message(VideoFragmentSaved.class).getVisibility());
    }

    @Test
    public void iconsAndSwipesSwitchTabsAndTheirPressedStates() throws Exception {
        openStatus();
        ViewPager pager = story.getView().findViewById(R.id.viewPager);
        story.getView().findViewById(R.id.saved).performClick();
        // Saved is page 1 and Recent page 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.recent_unpress, drawableId(R.id.recent));
        assertEquals(R.drawable.save_press, drawableId(R.id.saved));
        story.getView().findViewById(R.id.recent).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.recent_press, drawableId(R.id.recent));
        assertEquals(R.drawable.save_unpress, drawableId(R.id.saved));
        // A leftward swipe moves to Saved and presses its icon.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200, 0));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.recent_unpress, drawableId(R.id.recent));
        assertEquals(R.drawable.save_press, drawableId(R.id.saved));
    }

    @Test
    public void shareSendsAContentUriOfTheProvider() throws Exception {
        // The copy must exist before openStatus so that Saved's scan picks it up.
        File video = savedVideo();
        openStatus();
        Video_Play_Activity player = open(grid(VideoFragmentSaved.class), 0);
        assertEquals(View.GONE, player.findViewById(R.id.save).getVisibility());
        shadowOf(getMainLooper()).idle(); // the AdMob stand-in reports no fill
        player.findViewById(R.id.menu_item_share).performClick();
        assertShared(video);
    }

    /** The Facebook and StartApp branches share too (their ads never fill). */
    @Test
    public void shareWorksUnderEachAdNetwork() throws Exception {
        File video = savedVideo();
        openStatus();
        for (int flag : new int[]{1, 2}) {
            // Each pass sets the flag before building a new player, so the player is created under
            // that value.
            Utils25.flag = flag;
            Video_Play_Activity player = open(grid(VideoFragmentSaved.class), 0);
            shadowOf(getMainLooper()).idle();
            player.findViewById(R.id.menu_item_share).performClick();
            // assertShared removes the chooser intent from the queue, so each pass checks only its
            // own share.
            assertShared(video);
        }
    }

    private void assertShared(File video) {
        // The share is expected as an ACTION_CHOOSER wrapping an ACTION_SEND, with the video as a
        // content URI of the app's ".provider" authority.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + app.getString(R.string.app_name) + "/video/" + video.getName()));
        // Querying the URI for its size checks that the provider resolves it to the same file, not
        // just a well-formed path.
        assertEquals(video.length(), sizeOf(stream));
    }

    private long sizeOf(Uri uri) {
        // Reads the OpenableColumns.SIZE column of the first row; try-with-resources closes the
        // cursor.
        try (android.database.Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getLong(c.getColumnIndex(android.provider.OpenableColumns.SIZE));
        }
    }

    @Test
    public void deleteAsksThenDeletesTheSavedVideo() throws Exception {
        File video = savedVideo();
        openStatus();
        Video_Play_Activity player = open(grid(VideoFragmentSaved.class), 0);
        player.findViewById(R.id.menu_item_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(video.exists());
        player.findViewById(R.id.menu_item_delete).performClick();
        // The second tap shows a new dialog, so the latest dialog is fetched again.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(video.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void emptyFoldersShowTheirMessages() throws Exception {
        // cleanDirectory empties the folder but keeps it, so Recent scans an existing, empty
        // folder.
        FileUtils.cleanDirectory(statuses);
        openStatus();
        assertEquals(0, grid(VideoFragmentRecent.class).getAdapter().getCount());
        TextView recent = message(VideoFragmentRecent.class);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("You have not see your Status", recent.getText().toString());
        TextView saved = message(VideoFragmentSaved.class);
        assertEquals(View.VISIBLE, saved.getVisibility());
        assertEquals("You have no saved video yet", saved.getText().toString());
    }

    /** Rotating away while Recent scans (held back here): its activity and dialog window are gone. */
    @Test
    public void recentScanEndingAfterItsActivityIsGoneDoesNotCrash() throws Exception {
        // A blocking runnable queued first holds back every later task on the serial executor, so
        // Recent's scan cannot run until hold is counted down. The 10-second await bounds the hold
        // if the test fails before releasing it.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        startStatus();
        // While the scan is held back, its progress dialog is expected to be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The token is read before destroy, because closeAll needs it to find the windows tied to
        // this activity.
        IBinder token = ReflectionHelpers.callInstanceMethod(home.get(), "getActivityToken");
        home.pause().stop().destroy();
        // As a device does after destroy, the windows the activity leaked are removed.
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        ReflectionHelpers.callInstanceMethod(windows, "closeAll", ClassParameter.from(IBinder.class, token),
                ClassParameter.from(String.class, "HomeActivity"), ClassParameter.from(String.class, "Activity"));
        hold.countDown();
        // Releasing the hold lets the scan finish and run its main-thread step against a destroyed
        // activity; the test passes if nothing throws.
        finishTasks();
    }
}
