/*
 * Robolectric tests for the artist, album and genre detail screens and the album row's actions,
 * built on LibraryTabsTest's helpers. setUp resets the database and the static queue, registers
 * the player service for binding, then opens the library through HomeActivity. Tabs are picked by
 * index (1 artists, 2 albums, 4 genres), and their fragments are reached through
 * PlayerLibraryMainActivity's static fields. Detail screens are built from the intent the tab
 * actually started, so they get the same extras as on a device. Most clicks are followed by idle()
 * so posted loads and service connections run before assertions.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.AlbumDetailsActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.ArtistDetailsActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.GenresSubActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.LibraryTabsTest.click;
import static vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.LibraryTabsTest.idle;
import static vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.LibraryTabsTest.selectTab;

/** Artist, album and genre screens, and the album row's actions. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDetailTest {

    /**
     * Application whose shadow records started activities and services and bound and unbound
     * connections.
     */
    private Application app;
    /**
     * The service instance every bindService in the test is given, so its queue and index can be
     * read directly.
     */
    private AudioPlayerService service;
    /**
     * Library screen opened through HomeActivity for each test.
     */
    private PlayerLibraryMainActivity library;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = LibraryTabsTest.setUpDevice(app);
        library = LibraryTabsTest.openLibrary(app);
    }

    /** Taps a tab's entry and starts the detail screen it asks for. */
    private <T extends Activity> T openFromTab(GridView grid, int position, Class<T> screen) {
        // Checks the started component before building it, so a tap that opens the wrong screen
        // fails here rather than later.
        click(grid, position);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        // Lets the screen's posted service connection and list load run before the caller asserts
        // on them.
        idle();
        return activity;
    }

    private GridView albumsGrid() {
        selectTab(library, 2);
        // albumFrag's view exists only once the albums tab has been selected and the looper idled,
        // which selectTab does.
        return PlayerLibraryMainActivity.albumFrag.getView().findViewById(R.id.gridView);
    }

    /** The intent a tap on a tab's entry starts. */
    private Intent startedFrom(AbsListView list, int position) {
        click(list, position);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The artist, album and genre screens as the tabs start them: Alpha Band, First Light, Rock. */
    private Intent[] detailIntents() {
        selectTab(library, 1);
        // Positions used: artist 0 is Alpha Band, album 1 is First Light, genre 2 is Rock, as the
        // tests below assert.
        Intent artist = startedFrom(PlayerLibraryMainActivity.artistFrag.getView().findViewById(R.id.gridView), 0);
        Intent album = startedFrom(albumsGrid(), 1);
        selectTab(library, 4);
        Intent genre = startedFrom(PlayerLibraryMainActivity.genresFragment.getView().findViewById(R.id.genres_list), 2);
        return new Intent[]{artist, album, genre};
    }

    private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        // The class is resolved from the intent's component, so one helper builds whichever detail
        // screen the tab started.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent);
    }

    /** A screen on show whose binding has not arrived yet: it arrives when the main looper idles. */
    private static Activity resumedBeforeTheConnection(Intent intent) throws Exception {
        // Stops at resume without idling, so the connection Robolectric posts for the screen's
        // bindService is still waiting. A tap on the bar then runs with no service attached.
        return build(intent).create().start().postCreate(null).resume().get();
    }

    /** On a device a screen's own context cannot unbind a connection the application context bound. */
    static ActivityController<? extends Activity> buildOnDevice(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = build(intent);
        // Swaps the screen's base context for a wrapper whose unbindService throws. A screen that
        // unbinds through its own context therefore fails. The unbound count checked in
        // detailScreensUnbind... only rises when the application context does the unbinding.
        Field base = ContextWrapper.class.getDeclaredField("mBase");
        base.setAccessible(true);
        base.set(screen.get(), new ContextWrapper((Context) base.get(screen.get())) {
            @Override
            public void unbindService(ServiceConnection connection) {
                throw new IllegalArgumentException("Service not registered: " + connection);
            }
        });
        return screen;
    }

    /** The album row at a position with its action bar opened. */
    private View albumRow(GridView grid, int position) {
        // Tapping the row's more control opens its action bar. The child is fetched again after
        // idle, so the caller gets the view the grid shows after the tap's refresh.
        grid.getChildAt(position).findViewById(R.id.liMoreAlbum).performClick();
        idle();
        return grid.getChildAt(position);
    }

    @Test
    public void artistOpensItsTracksAndATapPlaysThem() {
        selectTab(library, 1);
        GridView artists = PlayerLibraryMainActivity.artistFrag.getView().findViewById(R.id.gridView);
        ArtistDetailsActivity detail = openFromTab(artists, 0, ArtistDetailsActivity.class);
        assertEquals("Alpha Band", detail.getIntent().getStringExtra("artist_name"));
        ListView list = detail.findViewById(R.id.listview_artists_details);
        assertEquals(2, list.getAdapter().getCount());
        click(list, 0);
        // Tapping row 0 hands the screen's own track list to the service and starts playing from
        // index 0.
        assertEquals(detail.track_list_data2, service.getTrack());
        assertEquals(0, service.getTrackIndex());
        assertEquals("Alpha Band", service.getTrack().get(1).getArtist());
        assertTrue(service.isPlay());
        // The first song ends: the service moves on, the bar and the marked row follow it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(service.getTotalTime() + 1));
        assertEquals(1, service.getTrackIndex());
        assertEquals(detail.track_list_data2.get(1).getTitle(),
                ((TextView) detail.findViewById(R.id.bottom_title)).getText().toString());
        // The row now playing is drawn in the highlight colour, and the row that finished goes
        // back to the default colour.
        assertEquals(Color.parseColor("#E65100"),
                ((TextView) list.getChildAt(1).findViewById(R.id.tvTrackTitle)).getCurrentTextColor());
        assertEquals(Color.parseColor("#212121"),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvTrackTitle)).getCurrentTextColor());
    }

    @Test
    public void albumOpensItsTracksATapPlaysThemAndTheBarOpensThePlayer() {
        AlbumDetailsActivity detail = openFromTab(albumsGrid(), 1, AlbumDetailsActivity.class);
        assertEquals("First Light", detail.getIntent().getStringExtra("album_name"));
        ListView list = detail.findViewById(R.id.listview_albums_details);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping row 1 of First Light queues both album tracks with index 1.
        click(list, 1);
        assertEquals(2, service.getTrack().size());
        assertEquals(1, service.getTrackIndex());
        assertEquals("First Light", service.getTrack().get(1).getAlbum());
        detail.findViewById(R.id.bottom_title).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerMainActivity.class.getName(), player.getComponent().getClassName());
        // The bar's title opens PlayerMainActivity with from_service set, so the player attaches
        // to the running queue.
        assertTrue(player.getBooleanExtra("from_service", false));
    }

    @Test
    public void genreOpensItsTracksAndATapPlaysThem() {
        selectTab(library, 4);
        ListView genres = PlayerLibraryMainActivity.genresFragment.getView().findViewById(R.id.genres_list);
        // Genre position 1 is Jazz, which has a single track, by Beta Trio.
        click(genres, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GenresSubActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Jazz", started.getStringExtra("genres_name"));
        GenresSubActivity detail = Robolectric.buildActivity(GenresSubActivity.class, started).setup().get();
        idle();
        ListView list = detail.findViewById(R.id.geners_subList);
        assertEquals(1, list.getAdapter().getCount());
        click(list, 0);
        assertEquals(0, service.getTrackIndex());
        assertEquals("Beta Trio", service.getTrack().get(0).getArtist());
        assertTrue(service.isPlay());
    }

    @Test
    public void genreListsEveryTrackEvenTwoOfOneAlbum() throws Exception {
        // Rock holds two tracks of the one album First Light. Both must be listed, so the count is
        // 2, not 1 per album.
        Intent rock = detailIntents()[2];
        assertEquals("Rock", rock.getStringExtra("genres_name"));
        GenresSubActivity detail = (GenresSubActivity) build(rock).setup().get();
        idle();
        ListView list = detail.findViewById(R.id.geners_subList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("First Light", detail.track_list_data2.get(0).getAlbum());
        assertEquals("First Light", detail.track_list_data2.get(1).getAlbum());
    }

    @Test
    public void tracksCarryTheirAlbumsArtAddress() throws Exception {
        Intent[] intents = detailIntents();
        ArrayList<TrackListData> tracks = new ArrayList<>();
        tracks.addAll(((ArtistDetailsActivity) build(intents[0]).setup().get()).track_list_data2);
        tracks.addAll(((AlbumDetailsActivity) build(intents[1]).setup().get()).track_list_data2);
        tracks.addAll(((GenresSubActivity) build(intents[2]).setup().get()).track_list_data2);
        // The album row stores its tracks with the address in a playlist.
        albumRow(albumsGrid(), 1).findViewById(R.id.liAddSongsAlbum).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvfavList).performClick();
        idle();
        tracks.addAll(DBHelper.getInstance(app).getPlaylistSongs(1));
        // 2 artist tracks + 2 album tracks + 2 genre tracks + 2 stored playlist songs = 8. Every
        // one must carry the albumart URI built from its album id.
        assertEquals(8, tracks.size());
        for (TrackListData track : tracks) {
            assertEquals("content://media/external/audio/albumart/" + track.getAlbum_id(), track.getAlbumArt());
        }
    }

    @Test
    public void detailScreensUnbindWhenStoppedAndBindAgainOnResume() throws Exception {
        // For each screen: setup and idle to connect, then stop must add exactly one unbound
        // connection and resume must add one bound connection. Destroying at the end keeps one
        // screen's connection out of the next screen's counts.
        for (Intent intent : detailIntents()) {
            ActivityController<? extends Activity> screen = buildOnDevice(intent).setup();
            idle();
            int unbound = shadowOf(app).getUnboundServiceConnections().size();
            screen.pause().stop();
            assertEquals(intent.getComponent().getClassName(), unbound + 1,
                    shadowOf(app).getUnboundServiceConnections().size());
            int bound = shadowOf(app).getBoundServiceConnections().size();
            screen.restart().resume();
            assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void barPauseTappedBeforeTheScreenIsConnectedSendsTheToggle() throws Exception {
        for (Intent intent : detailIntents()) {
            // The screen is resumed but not yet connected. Clearing started services means the
            // next one recorded is the pause tap's. That tap must still send the play toggle, and
            // the idle lets the waiting connection arrive before the next screen.
            Activity screen = resumedBeforeTheConnection(intent);
            shadowOf(app).clearStartedServices();
            screen.findViewById(R.id.bottom_btn_pause).performClick();
            assertEquals("play", shadowOf(app).getNextStartedService().getAction());
            idle();
        }
    }

    @Test
    public void albumRowPlaysTheAlbum() {
        // An opened row shows its action bar. Play then queues the album's two tracks from index
        // 0.
        View row = albumRow(albumsGrid(), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.liViewListAlbum).getVisibility());
        row.findViewById(R.id.liPlayAlbum).performClick();
        idle();
        assertEquals(2, service.getTrack().size());
        assertEquals(0, service.getTrackIndex());
        assertEquals("First Light", service.getTrack().get(0).getAlbum());
        assertTrue(service.isPlay());
    }

    @Test
    public void albumRowAddsToFavoriteToAPlaylistAndToANewOne() {
        DBHelper db = DBHelper.getInstance(app);
        // Road becomes the only entry in the playlist dialog's list, since Favorite has its own
        // button in the dialog.
        db.insertPlayList("Road");
        GridView grid = albumsGrid();

        albumRow(grid, 1).findViewById(R.id.liAddSongsAlbum).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvfavList).performClick();
        idle();
        // The toast counts the songs added; Favorite, id 1, now holds both First Light tracks.
        assertEquals("2 song added to Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getPlaylistSongs(1).size());

        albumRow(grid, 1).findViewById(R.id.liAddSongsAlbum).performClick();
        // The dialog's playlist list is filled by a posted load, so the looper is idled before its
        // count is read.
        idle();
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.listDialog);
        assertEquals(1, playlists.getAdapter().getCount());
        click(playlists, 0);
        assertEquals(2, db.getPlaylistSongs(db.getPlayListId("Road")).size());

        // Album 2 has one track, by Beta Trio. Saving it to a new playlist named Night must close
        // the create dialog and store that single song.
        albumRow(grid, 2).findViewById(R.id.liAddSongsAlbum).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNewPlayList).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.etPlaylistName)).setText("Night");
        create.findViewById(R.id.btOk).performClick();
        idle();
        assertFalse(create.isShowing());
        ArrayList<TrackListData> night = db.getPlaylistSongs(db.getPlayListId("Night"));
        assertEquals(1, night.size());
        assertEquals("Beta Trio", night.get(0).getArtist());
    }

    @Test
    public void albumRowDeletesTheAlbumsTracks() {
        GridView grid = albumsGrid();
        // Deleting First Light after confirming leaves 2 albums. Its two files must be gone and
        // blue_note.mp3 kept, with 2 of the 4 media rows remaining.
        albumRow(grid, 1).findViewById(R.id.liDeleteAlbum).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteSong).performClick();
        idle();
        assertEquals("Album has deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getCount());
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        assertFalse(new File(music, "morning_tone.mp3").exists());
        assertFalse(new File(music, "evening_tone.mp3").exists());
        assertTrue(new File(music, "blue_note.mp3").exists());
        assertEquals(2, app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
    }

    @Test
    public void deletingTheExpandedLastAlbumLeavesTheOtherRowsToExpand() {
        GridView grid = albumsGrid();
        // Deletes the last row while its action bar is open. Row 0 must still open its own bar
        // afterwards.
        albumRow(grid, 2).findViewById(R.id.liDeleteAlbum).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteSong).performClick();
        idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, albumRow(grid, 0).findViewById(R.id.liViewListAlbum).getVisibility());
    }

    @Test
    public void albumDeleteKeepsToItsTracksWhenPlayIsTappedMeanwhile() {
        final GridView grid = albumsGrid();
        View firstLight = albumRow(grid, 1);
        // The user taps play on Night Sessions while the delete task goes through First Light.
        app.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
                new ContentObserver(null) {
                    private boolean tapped;

                    @Override
                    public void onChange(boolean selfChange) {
                        if (!tapped) {
                            tapped = true;
                            grid.getAdapter().getView(2, null, grid).findViewById(R.id.liPlayAlbum).performClick();
                        }
                    }
                });
        firstLight.findViewById(R.id.liDeleteAlbum).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteSong).performClick();
        idle();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        assertFalse(new File(music, "evening_tone.mp3").exists());
        assertFalse(new File(music, "morning_tone.mp3").exists());
        assertTrue(new File(music, "blue_note.mp3").exists());
        assertEquals(1, service.getTrack().size());
        assertEquals("Night Sessions", service.getTrack().get(0).getAlbum());
    }
}
