/*
 * Robolectric tests for the music library's five tabs, its now-playing bar and the songs tab, plus
 * static helpers that LibraryDetailTest reuses. setUpDevice clears static state left by earlier
 * tests, makes AsyncTask work run inline and installs one AudioPlayerService as the target of
 * every bindService. openLibrary reaches PlayerLibraryMainActivity through HomeActivity's audio
 * button. Tests then reach tab fragments through the activity's static fields, idling the main
 * looper after each click or tab change. WatchedProvider replaces the media provider to record
 * cursors or to refuse queries.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.host.Device;
import stubs.host.MediaStoreProvider;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.HomeActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments.SongFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.DBHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music library's tabs, its now-playing bar and the songs tab. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {

    /**
     * Application whose shadow records activities, services and connections.
     */
    private Application app;
    /**
     * Service instance handed to every bindService, read directly to check the queue, index and
     * play state.
     */
    private AudioPlayerService service;
    /**
     * Library screen opened through HomeActivity for each test.
     */
    private PlayerLibraryMainActivity library;

    /** The device, a fresh playlist database and the player service ready to be bound. */
    static AudioPlayerService setUpDevice(Application app) throws Exception {
        Device.setUp();
        // DBHelper keeps a static instance. Nulling it makes getInstance build a fresh database,
        // so playlists from an earlier test in the same run are not seen.
        Field db = DBHelper.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        // The static queue and index are reset, so a test starts with nothing queued.
        AudioPlayerService.tracks = null;
        AudioPlayerService.trackIndex = -1;
        // Runs AsyncTask background work on the calling thread, so loads finish within the click
        // or idle that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        ComponentName name = new ComponentName(app, AudioPlayerService.class);
        // Every bindService for this component receives this service's binder. Screens therefore
        // share the instance the test holds, which assertSame checks below.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        // A running service (HomeActivity's library fragment binds it) is what the screens ask for.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        // The screens ask ActivityManager whether the service runs, so it is reported as the only
        // running service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        return service;
    }

    /** The extras Start_Activity hands on to HomeActivity, which passes them to the library. */
    static Intent homeIntent(Application app) {
        // One folder, Music, under external storage, with count "3"; folder_count is a list of
        // maps keyed by folder name.
        ArrayList<String> names = new ArrayList<>(Collections.singletonList("Music"));
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(
                Environment.getExternalStorageDirectory() + "/Music"));
        HashMap<String, String> counts = new HashMap<>();
        counts.put("Music", "3");
        ArrayList<HashMap> folderCount = new ArrayList<>(Collections.singletonList(counts));
        return new Intent(app, HomeActivity.class).putStringArrayListExtra("folder_name", names)
                .putStringArrayListExtra("folder_path", paths).putExtra("folder_count", folderCount);
    }

    /** Opens the library the way the user does: HomeActivity's audio button. */
    static PlayerLibraryMainActivity openLibrary(Application app) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent(app)).setup().get();
        // The audio button starts the library instead of creating it, so the started intent is
        // built here with Home's extras.
        home.findViewById(R.id.btnAudioPLayer).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerLibraryMainActivity.class.getName(), started.getComponent().getClassName());
        PlayerLibraryMainActivity library = Robolectric.buildActivity(PlayerLibraryMainActivity.class, started).setup().get();
        idle();
        return library;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void click(AbsListView list, int position) {
        // Builds the row with the adapter's getView and passes the position as both position and
        // id, then idles so the click's posted work runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void selectTab(PlayerLibraryMainActivity library, int position) {
        ActionBar bar = library.getActionBar();
        // The tab's fragment creates its view only after the idle, so callers read fragment views
        // after this returns.
        bar.selectTab(bar.getTabAt(position));
        idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = setUpDevice(app);
        library = openLibrary(app);
    }

    private GridView songsGrid() {
        // The songs fragment is a static field, replaced when a new library screen is created.
        return (GridView) PlayerLibraryMainActivity.songFrag.getView().findViewById(R.id.gridViewTracks);
    }

    /** A library screen whose lifecycle the test drives, opened with Home's extras. */
    private ActivityController<PlayerLibraryMainActivity> libraryController() {
        // Separate library whose lifecycle the test can pause, stop and resume, started with
        // Home's folder extras.
        ActivityController<PlayerLibraryMainActivity> controller = Robolectric.buildActivity(PlayerLibraryMainActivity.class,
                new Intent(app, PlayerLibraryMainActivity.class).putExtras(homeIntent(app))).setup();
        idle();
        return controller;
    }

    /**
     * The media provider as a device has it, keeping each cursor it hands out with its uri; while
     * storage access is refused its queries throw, as the platform's do.
     */
    public static class WatchedProvider extends MediaStoreProvider {
        /**
         * Static so the test can read what the provider instance Robolectric creates has recorded.
         * Cursors are kept with the URI they answered, so the test can later check which were
         * closed.
         */
        static final Map<Cursor, Uri> cursors = new HashMap<>();
        static boolean refused;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (refused) {
                throw new SecurityException("Permission Denial: reading " + uri);
            }
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.put(cursor, uri);
            return cursor;
        }
    }

    private static void watchMedia(boolean refused) {
        WatchedProvider.cursors.clear();
        WatchedProvider.refused = refused;
        // Registers the provider under the media authority, in place of the device's. The map is
        // cleared first, so only this test's cursors are checked.
        Robolectric.setupContentProvider(WatchedProvider.class, "media");
    }

    @Test
    public void homeOpensTheLibraryWhoseFiveTabsListTheMedia() {
        ActionBar bar = library.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(5, bar.getTabCount());
        GridView songs = songsGrid();
        // The fixture has 4 songs, 3 artists, 3 albums, only the Favorite playlist and 3 genres.
        assertEquals(4, songs.getAdapter().getCount());
        TrackListData first = PlayerLibraryMainActivity.songFrag.track_list_data.get(0);
        View row = songs.getChildAt(0);
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.tvTrackTitle)).getText().toString());
        assertEquals(first.getArtist(), ((TextView) row.findViewById(R.id.tvTrackArtist)).getText().toString());
        selectTab(library, 1);
        assertEquals(3, ((GridView) PlayerLibraryMainActivity.artistFrag.getView().findViewById(R.id.gridView)).getAdapter().getCount());
        selectTab(library, 2);
        assertEquals(3, ((GridView) PlayerLibraryMainActivity.albumFrag.getView().findViewById(R.id.gridView)).getAdapter().getCount());
        selectTab(library, 3);
        ListView playlists = PlayerLibraryMainActivity.playlistFrag.getView().findViewById(R.id.listPlaylist);
        assertEquals("Favorite", PlayerLibraryMainActivity.playlistFrag.playlist_data.get(0).getName());
        assertEquals(1, playlists.getAdapter().getCount());
        selectTab(library, 4);
        ListView genres = PlayerLibraryMainActivity.genresFragment.getView().findViewById(R.id.genres_list);
        assertEquals(3, genres.getAdapter().getCount());
    }

    @Test
    public void songTapPlaysTheListFromThatSongAndTheBarFollowsCompletion() {
        // Tapping song 1 queues all 4 songs from index 1, in the grid's order.
        click(songsGrid(), 1);
        assertEquals(4, service.getTrack().size());
        assertEquals(1, service.getTrackIndex());
        assertEquals(PlayerLibraryMainActivity.songFrag.track_list_data.get(1).getPath(),
                AudioPlayerService.tracks.get(1).getPath());
        assertTrue(service.isPlay());

        // Moves the main looper's clock 1 ms past the track's length so completion moves the index
        // from 1 to 2 and the bar's title follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(service.getTotalTime() + 1));
        assertEquals(2, service.getTrackIndex());
        assertEquals(service.getTrack().get(2).getTitle(),
                ((TextView) library.findViewById(R.id.bottom_title)).getText().toString());
    }

    @Test
    public void songLongPressSharesTheFileThroughTheProvider() throws Exception {
        GridView grid = songsGrid();
        // Calls the long-press listener directly with position 0; a null view is passed.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI must use the package's .provider authority, and reading it back must give
        // the file's exact bytes.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        String path = PlayerLibraryMainActivity.songFrag.track_list_data.get(0).getPath();
        try (InputStream shared = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), shared.readAllBytes());
        }
    }

    @Test
    public void barPlayButtonStartsTheListedSongs() {
        // With nothing queued, play takes the 4 listed songs from index 0 and swaps the bar to its
        // pause button.
        library.findViewById(R.id.bottom_btn_play).performClick();
        idle();
        assertEquals(0, service.getTrackIndex());
        assertEquals(4, service.getTrack().size());
        assertTrue(service.isPlay());
        assertEquals(View.VISIBLE, library.findViewById(R.id.bottom_btn_pause).getVisibility());
    }

    @Test
    public void barPausesResumesSkipsAndOpensThePlayer() {
        click(songsGrid(), 1);
        View pause = library.findViewById(R.id.bottom_btn_pause);
        // Clears started services so the next one recorded is the toggle from the pause tap.
        shadowOf(app).clearStartedServices();
        pause.performClick();
        Intent toggle = shadowOf(app).getNextStartedService();
        assertEquals("play", toggle.getAction());
        // Robolectric only records startService, so the toggle is delivered by hand, with start
        // ids 1 and then 2. The first delivery pauses, the second resumes.
        service.onStartCommand(toggle, 0, 1);
        assertFalse(service.isPlay());
        pause.performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(service.isPlay());

        // Next moves from index 1 to 2 and updates the bar's title.
        library.findViewById(R.id.bottom_btn_next).performClick();
        assertEquals(2, service.getTrackIndex());
        assertEquals(service.getTrack().get(2).getTitle(),
                ((TextView) library.findViewById(R.id.bottom_title)).getText().toString());

        // The title opens the player with the whole 4-song queue and the current index 2.
        library.findViewById(R.id.rl_bottom_title).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerMainActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<TrackListData> queue = player.getParcelableArrayListExtra("songListData");
        assertEquals(4, queue.size());
        assertEquals(2, player.getIntExtra("index", -1));
    }

    @Test
    public void aSongTapAfterASearchAndAReturnPlaysTheSongTheGridShows() {
        ActivityController<PlayerLibraryMainActivity> controller = libraryController();
        SongFragment songs = PlayerLibraryMainActivity.songFrag;
        // Filtering by song 3's title leaves a single row.
        songs.filterList(songs.track_list_data.get(3).getTitle());
        assertEquals(1, songsGrid().getAdapter().getCount());
        // The return reloads the full list into the grid.
        controller.pause().resume();
        idle();
        assertEquals(4, songsGrid().getAdapter().getCount());
        click(songsGrid(), 0);
        assertEquals(songs.track_list_data.get(0).getPath(), service.getTrack().get(service.getTrackIndex()).getPath());
    }

    @Test
    public void stopReleasesTheServiceAndTheReturnBindsItAgain() {
        ActivityController<PlayerLibraryMainActivity> controller = libraryController();
        PlayerLibraryMainActivity screen = controller.get();
        click(songsGrid(), 1);
        // Stop must release exactly one connection. After restart and resume, a tap before idle
        // sends the toggle unconnected, and the idle restores the count. The screen ends up
        // holding the same service instance.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        controller.pause().stop();
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());

        controller.restart().resume();
        // A tap before the new binding has connected leaves the icon, and the toggle still goes out.
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.bottom_btn_pause).performClick();
        assertEquals("play", shadowOf(app).getNextStartedService().getAction());
        idle();
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
        assertSame(service, screen.audioPlayerService);
    }

    @Test
    public void pagerHidesAndComesBackWithoutASearchMenu() {
        library.hideMenuItem();
        // Hiding the pager switches the action bar to standard navigation; showing it again
        // restores the tabs.
        library.pagerInvisble();
        assertFalse(library.isPagerVisible());
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, library.getActionBar().getNavigationMode());
        library.pagerSetVisible();
        assertTrue(library.isPagerVisible());
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, library.getActionBar().getNavigationMode());
    }

    @Test
    public void songAndGenreLoadsCloseTheirCursors() {
        // The genres tab and then the songs tab are selected, so both queries run under the
        // watched provider. Every audio-media and genre cursor must be closed, and both URIs must
        // have been queried.
        watchMedia(false);
        selectTab(library, 4);
        selectTab(library, 0);
        assertEquals(4, songsGrid().getAdapter().getCount());
        Set<Uri> watched = new HashSet<>();
        for (Map.Entry<Cursor, Uri> entry : WatchedProvider.cursors.entrySet()) {
            if (entry.getValue().equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                    || entry.getValue().equals(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI)) {
                assertTrue(entry.getValue().toString(), entry.getKey().isClosed());
                watched.add(entry.getValue());
            }
        }
        assertEquals(2, watched.size());
    }

    @Test
    public void aRefusedArtistQueryStillClosesTheProgressDialog() {
        // With queries refused, the artists tab's load meets a SecurityException; its progress
        // dialog must still be dismissed.
        watchMedia(true);
        selectTab(library, 1);
        assertFalse(PlayerLibraryMainActivity.artistFrag.mSpinner.isShowing());
    }
}
