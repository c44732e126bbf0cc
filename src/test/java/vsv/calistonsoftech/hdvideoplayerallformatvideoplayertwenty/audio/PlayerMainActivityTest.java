/*
 * Drives PlayerMainActivity under Robolectric with a real AudioPlayerService bound to it, and
 * checks that the screen, the service's static queue fields and PlayerPref agree after each user
 * action. setUp clears the service's static tracks and trackIndex, loads the mp3 rows through
 * queryTracks, creates the service and registers its binder so the activity's bindService reaches
 * that same object. open builds the extras the library sends, runs the activity to resumed and
 * idles the main looper. Tests then act through views or virtual time (idle) and confirm the
 * result with assertPlaying; tearDown takes the activity down before destroying the service.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import stubs.host.Device;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.HomeActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.CarousalView;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full player, opened the way the library opens it, bound to a real
 * AudioPlayerService over the media stand-in's tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerMainActivityTest {

    private Application app;
    private AudioPlayerService service;
    private ArrayList<TrackListData> tracks;
    private ActivityController<PlayerMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
        // The queue is held in static fields, so they are reset here and each test starts with no
        // list and index -1, whatever an earlier test left behind.
        AudioPlayerService.tracks = null;
        AudioPlayerService.trackIndex = -1;
        tracks = queryTracks(app);
        // The service is only created, never started by the runtime, so tests that need a started
        // command pass the intent to onStartCommand themselves.
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Registering this binder for the service's component makes every bindService from the
        // activity connect to this one object, so assertions on service see what the screen did.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // controller stays null when a test never called open; the activity is taken down first,
        // while the service it is bound to still exists.
        if (controller != null) controller.pause().stop().destroy();
        service.onDestroy();
    }

    /** The library's query: MediaStore audio, mp3 only, by title. */
    public static ArrayList<TrackListData> queryTracks(Application app) {
        // The projection order fixes the indexes read below: 0 id, 1 album id, 2 title, 3 artist,
        // 4 album, 5 file path; rows come back sorted by title.
        Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album_id", "title", "artist", "album", "_data", "duration"},
                null, null, "title ASC");
        ArrayList<TrackListData> list = new ArrayList<>();
        while (c.moveToNext()) {
            // Only paths ending in .mp3 are kept, so a track's list index counts mp3 rows only,
            // not cursor positions.
            if (c.getString(5).endsWith(".mp3")) {
                // Every track gets the fixed text "00:00", the extension ".mp3" and null album
                // art; tests take real lengths from service.getTotalTime instead.
                list.add(new TrackListData(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), "00:00", ".mp3", null));
            }
        }
        c.close();
        return list;
    }

    /** What PlayerLibraryMainActivity.showPlayerMainScreen sends. */
    private PlayerMainActivity open(int index, boolean fromService) {
        // The extras mirror the library's intent: the whole list, the tapped index, whether the
        // service is already playing, and one-entry folder lists that
        // back_returnsHomeWithTheFolderExtras expects to reach HomeActivity.
        Intent intent = new Intent(app, PlayerMainActivity.class);
        intent.putParcelableArrayListExtra("songListData", tracks);
        intent.putExtra("index", index);
        intent.putExtra("from_service", fromService);
        ArrayList<String> names = new ArrayList<>();
        names.add("Music");
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/Music");
        intent.putStringArrayListExtra("folder_name", names);
        intent.putStringArrayListExtra("folder_path", paths);
        // folder_count travels as a Serializable list holding one empty map; on the way back only
        // its presence is checked.
        ArrayList<HashMap> count = new ArrayList<>();
        count.add(new HashMap());
        intent.putExtra("folder_count", count);
        // setup() runs create, start, resume and makes the activity visible; the idle afterwards
        // runs what was posted to the main looper meanwhile, such as the service-connection
        // callback.
        controller = Robolectric.buildActivity(PlayerMainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void idle(long ms) {
        // Advances Robolectric's virtual clock by ms and runs every main-looper task that falls
        // due, which is how playback time passes in these tests.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String title(PlayerMainActivity a) {
        return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * A track counts as playing only when four things agree: the static index, the service's play
     * flag, the song id saved in PlayerPref and the title shown in tvTitle.
     */
    private void assertPlaying(PlayerMainActivity a, int index) {
        assertEquals(index, AudioPlayerService.trackIndex);
        assertTrue(service.isPlay());
        assertEquals(tracks.get(index).getSong_id(), new PlayerPref(app).getPlaySongId());
        assertEquals(tracks.get(index).getTitle(), title(a));
    }

    @Test
    public void openedFromLibrary_playsTheTappedTrack() {
        PlayerMainActivity a = open(2, false);
        // Checks that the query returned at least four mp3 tracks, which the index-based tests
        // here rely on.
        assertTrue(tracks.size() >= 4);
        assertPlaying(a, 2);
        assertEquals(tracks.get(2).getArtist(), ((TextView) a.findViewById(R.id.tvArtist)).getText().toString());
        // The service's static list takes the intent's tracks in the same order, so index 2 there
        // is the same file.
        assertEquals(tracks.get(2).getPath(), AudioPlayerService.tracks.get(2).getPath());
    }

    @Test
    public void openedFromService_showsWhatPlaysWithoutRestarting() {
        // The service starts index 1 before any screen exists, and 500 ms of virtual time give it
        // a non-zero position to compare against.
        service.play(1, tracks);
        idle(500);
        int elapsed = service.getElapsedTime();
        assertTrue(elapsed > 0);
        // The notification's intent was built at index 0; the service has moved on to 1.
        PlayerMainActivity a = open(0, true);
        // Index 1, not the stale 0 from the intent, must show, and the position must not drop
        // back, which would mean the track was restarted.
        assertPlaying(a, 1);
        assertTrue(service.getElapsedTime() >= elapsed);
    }

    @Test
    public void nextAndPrevious_wrapAroundTheQueue() {
        int last = tracks.size() - 1;
        PlayerMainActivity a = open(last, false);
        // From the last index, next wraps to 0, and previous from 0 wraps back to the last; idling
        // after each click lets the posted updates reach the title.
        a.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        assertPlaying(a, 0);
        a.findViewById(R.id.btnPrevious).performClick();
        ShadowLooper.idleMainLooper();
        assertPlaying(a, last);
    }

    @Test
    public void completion_screenFollowsAndButtonsSetRepeatAndShuffle() {
        PlayerMainActivity a = open(0, false);
        // Idling one millisecond past the track's length lets it complete; with repeat and shuffle
        // off, playback moves from 0 to 1.
        idle(service.getTotalTime() + 1);
        assertPlaying(a, 1);
        a.findViewById(R.id.btnRepeat).performClick();
        assertTrue(service.getRepeat());
        assertEquals(R.drawable.player_repeat_on, icon(a, R.id.btnRepeat));
        // With repeat on, completion replays index 1 instead of moving on to 2.
        idle(service.getTotalTime() + 1);
        assertPlaying(a, 1);
        a.findViewById(R.id.btnShuffle).performClick();
        assertTrue(service.getShuffle());
        assertEquals(R.drawable.player_shuffle_on, icon(a, R.id.btnShuffle));
        // Turning repeat off while shuffle is on changes only the repeat flag and icon.
        a.findViewById(R.id.btnRepeat).performClick();
        assertFalse(service.getRepeat());
        assertEquals(R.drawable.player_repeat_off, icon(a, R.id.btnRepeat));
    }

    private int icon(PlayerMainActivity a, int id) {
        // Compares the resource id the drawable was created from, so the test checks which icon
        // was set rather than its pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void swipeOnCarousel_playsTheNeighbouringTrack() {
        PlayerMainActivity a = open(1, false);
        View root = a.findViewById(R.id.rlCarousal);
        // A drag from x 300 to x 150 moves to the next track (1 to 2); the reverse drag returns to
        // 1.
        swipe(root, 300, 150);
        assertPlaying(a, 2);
        swipe(root, 150, 300);
        assertPlaying(a, 1);
    }

    @Test
    public void threeTrackCarousel_previousFromTheFirstGoesToTheLast() {
        // Cutting the queue to exactly three tracks lets the test check that previous from index 0
        // wraps to index 2 in a short carousel.
        tracks = new ArrayList<>(tracks.subList(0, 3));
        PlayerMainActivity a = open(0, false);
        // Built on the open activity and its layout ids; the assertion below shows that its
        // previousElement changes the playback the screen shows.
        CarousalView carousel = new CarousalView(a, tracks, R.id.rlCarousal, R.id.ivLeft,
                R.id.ivSecondLeft, R.id.ivCenter, R.id.ivRight, R.id.ivSecondRight, R.id.ivCenterBack);
        carousel.initializePos();
        carousel.initializeCarousalView();
        carousel.previousElement();
        ShadowLooper.idleMainLooper();
        assertPlaying(a, 2);
    }

    @Test
    public void trackWhoseArtCannotBeRead_opensAndPlays() {
        // A corrupt file: the platform's retriever throws a RuntimeException on it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app,
                Uri.fromFile(new File(tracks.get(1).getPath()))), new RuntimeException("setDataSource failed"));
        PlayerMainActivity a = open(1, false);
        assertPlaying(a, 1);
    }

    private void swipe(View v, float fromX, float toX) {
        // Sends down, a midpoint move and up 20 ms apart, all at y 50 and sharing one down time,
        // then idles so the resulting track change lands before the caller asserts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 50, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playPause_togglesThroughTheService() {
        PlayerMainActivity a = open(0, false);
        // Clears earlier starts so getNextStartedService returns the intent sent by this click;
        // the button starts the service with a "play" action instead of calling it.
        shadowOf(app).clearStartedServices();
        a.findViewById(R.id.btnPlayPause).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("play", sent.getAction());
        assertEquals(AudioPlayerService.class.getName(), sent.getComponent().getClassName());
        // The test hands the recorded intent to onStartCommand because Robolectric only records
        // the start.
        service.onStartCommand(sent, 0, 1);
        ShadowLooper.idleMainLooper();
        // One toggle from playing leaves the service, PlayerPref and the button's play3 icon all
        // showing paused.
        assertFalse(service.isPlay());
        assertFalse(new PlayerPref(app).isPlay());
        assertEquals(R.drawable.play3, icon(a, R.id.btnPlayPause));
    }

    @Test
    public void seekBar_showsTotalTimeAndSeeks() {
        PlayerMainActivity a = open(0, false);
        SeekBar bar = a.findViewById(R.id.seekBar);
        int total = service.getTotalTime();
        assertTrue(total > 1000);
        assertEquals(total, bar.getMax());
        // The expected text is minutes:seconds with seconds padded to two digits; for a total of
        // 185400 ms, s is 185 and the text is "3:05".
        long s = total / 1000;
        assertEquals(s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60,
                ((TextView) a.findViewById(R.id.tvTotal)).getText().toString());
        // Calls the listener as a user drag (fromUser true) to 1000 ms; the service must seek
        // there and tvElapsed must read "0:01".
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
        ShadowLooper.idleMainLooper();
        assertEquals(1000, service.getElapsedTime());
        assertEquals("0:01", ((TextView) a.findViewById(R.id.tvElapsed)).getText().toString());
    }

    @Test
    public void back_returnsHomeWithTheFolderExtras() {
        PlayerMainActivity a = open(0, false);
        // Back must start HomeActivity with the folder extras passed on from the opening intent
        // and finish this screen.
        a.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Music", home.getStringArrayListExtra("folder_name").get(0));
        assertEquals("/sdcard/Music", home.getStringArrayListExtra("folder_path").get(0));
        assertNotNull(home.getSerializableExtra("folder_count"));
        assertTrue(a.isFinishing());
    }
}
