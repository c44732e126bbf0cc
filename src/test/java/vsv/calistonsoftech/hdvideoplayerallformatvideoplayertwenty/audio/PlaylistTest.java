/*
 * Tests the library's playlist tab, backed by DBHelper: creating and deleting playlists through
 * dialog fragments, opening one in FavouriteActivity to play or remove its songs, renaming a song
 * in one playlist only, service binding across screen stops, and the notification's Close. setUp
 * uses LibraryTabsTest's helpers to prepare the service and open the library, writes a playlist
 * named Road holding the song tab's first two tracks straight into the database, and selects the
 * playlist tab. Tests act through list clicks, long presses and dialogs found by tag after idling,
 * and check both the adapter counts and the database.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments.PlayListFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.FavouriteActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.LibraryTabsTest.click;
import static vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.LibraryTabsTest.idle;
import static vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.LibraryTabsTest.selectTab;

/** The playlist tab, its dialogs and a playlist's screen; and the notification's close. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    private Application app;
    private AudioPlayerService service;
    private PlayerLibraryMainActivity library;
    private DBHelper db;
    private int road;

    /** A playlist "Road" holding the first two songs, then the playlist tab shown. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = LibraryTabsTest.setUpDevice(app);
        library = LibraryTabsTest.openLibrary(app);
        db = DBHelper.getInstance(app);
        // Road is added after the library opened, and its id is read back by name; in the list,
        // Favorite sits at position 0 and Road at 1, which the tests' positions rely on.
        db.insertPlayList("Road");
        road = db.getPlayListId("Road");
        // openLibrary has already loaded songFrag's list; its first two tracks are copied into
        // Road field by field.
        for (TrackListData t : PlayerLibraryMainActivity.songFrag.track_list_data.subList(0, 2)) {
            db.insertSongs(t.getSong_id(), t.getAlbum_id(), road, t.getTitle(), t.getAlbum(), t.getArtist(),
                    t.getPath(), t.getDuration(), t.getExtension(), t.getAlbumArt());
        }
        // Tab 3 is the playlist tab; showing it gives playlistFrag the view that playlists()
        // searches.
        selectTab(library, 3);
    }

    private ListView playlists() {
        return PlayerLibraryMainActivity.playlistFrag.getView().findViewById(R.id.listPlaylist);
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // Idles first so the transaction that shows the dialog is committed before it is looked up
        // by tag.
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void longPress(int position) {
        ListView list = playlists();
        // Calls the long-click listener directly with a null view and the position also used as
        // id; the tests rely only on the position to choose the playlist.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    private FavouriteActivity openRoad() {
        // Position 1 is Road; the started intent must carry its id and name, and FavouriteActivity
        // is built from that same intent.
        click(playlists(), 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FavouriteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(road, started.getIntExtra("playlist_id", 0));
        assertEquals("Road", started.getStringExtra("playlist_name"));
        FavouriteActivity favourite = Robolectric.buildActivity(FavouriteActivity.class, started).setup().get();
        idle();
        return favourite;
    }

    @Test
    public void createsAPlaylistAndRefusesADuplicateName() {
        PlayListFragment fragment = PlayerLibraryMainActivity.playlistFrag;
        fragment.getView().findViewById(R.id.tvCreatePlaylist).performClick();
        DialogFragment create = dialog(library, "create_playlist");
        ((EditText) create.getView().findViewById(R.id.etPlaylistName)).setText("Gym");
        create.getView().findViewById(R.id.btOk).performClick();
        idle();
        // The dialog counts as closed when it has no dialog or is hidden; the new playlist lands
        // after Favorite and Road, at position 2.
        assertFalse(create.getDialog() != null && create.getDialog().isShowing());
        assertEquals(3, playlists().getAdapter().getCount());
        assertEquals("Gym", fragment.playlist_data.get(2).getName());

        fragment.getView().findViewById(R.id.tvCreatePlaylist).performClick();
        DialogFragment again = dialog(library, "create_playlist");
        ((EditText) again.getView().findViewById(R.id.etPlaylistName)).setText("Road");
        again.getView().findViewById(R.id.btOk).performClick();
        idle();
        // A duplicate name shows a toast and keeps the dialog open, and the database still holds
        // three playlists.
        assertEquals("This Playlist Already existed.", ShadowToast.getTextOfLatestToast());
        assertTrue(again.getDialog().isShowing());
        assertEquals(3, db.getAllPlayList().size());
    }

    @Test
    public void deletesAPlaylistButNeverFavorite() {
        // Position 0 is Favorite: confirming removal still leaves two rows, so Favorite is never
        // deleted.
        longPress(0);
        dialog(library, "remove_playlist").getView().findViewById(R.id.playlist_btn_Ok).performClick();
        idle();
        assertEquals(2, playlists().getAdapter().getCount());

        longPress(1);
        DialogFragment remove = dialog(library, "remove_playlist");
        // Road's dialog carries its id in its arguments; confirming removes the playlist from the
        // list and its song rows from the database.
        assertEquals(road, remove.getArguments().getInt("playlist_id"));
        remove.getView().findViewById(R.id.playlist_btn_Ok).performClick();
        idle();
        assertEquals(1, playlists().getAdapter().getCount());
        assertEquals("Favorite", PlayerLibraryMainActivity.playlistFrag.playlist_data.get(0).getName());
        assertEquals(0, db.getPlaylistSongs(road).size());
    }

    @Test
    public void opensAPlaylistWhoseTapPlaysItsSongs() {
        FavouriteActivity favourite = openRoad();
        ListView songs = favourite.findViewById(R.id.listview_favourite);
        assertEquals(2, songs.getAdapter().getCount());
        // Tapping the second song gives the service a two-track queue in playlist order at index 1
        // and starts playback.
        click(songs, 1);
        assertEquals(2, service.getTrack().size());
        assertEquals(1, service.getTrackIndex());
        assertEquals(db.getPlaylistSongs(road).get(1).getPath(), service.getTrack().get(1).getPath());
        assertTrue(service.isPlay());
    }

    @Test
    public void removesASongFromThePlaylist() {
        FavouriteActivity favourite = openRoad();
        ListView songs = favourite.findViewById(R.id.listview_favourite);
        int removed = db.getPlaylistSongs(road).get(0).getSong_id();
        // Uses the first row's remove control; the dialog's arguments carry both the song id and
        // the playlist id, since one song can sit in several playlists.
        songs.getChildAt(0).findViewById(R.id.tvRemoveSong).performClick();
        DialogFragment remove = dialog(favourite, "remove_song");
        assertEquals(removed, remove.getArguments().getInt("song_id"));
        assertEquals(road, remove.getArguments().getInt("playlist_id"));
        remove.getView().findViewById(R.id.song_btn_ok).performClick();
        idle();
        assertEquals(1, songs.getAdapter().getCount());
        assertEquals(1, db.getPlaylistSongs(road).size());
    }

    @Test
    public void renamesASongOnlyInTheGivenPlaylist() {
        TrackListData song = db.getPlaylistSongs(road).get(0);
        // The same song is also added to playlist 1, so updateSong with Road's id must change only
        // Road's row and leave playlist 1's title as it was.
        db.insertSongs(song.getSong_id(), song.getAlbum_id(), 1, song.getTitle(), song.getAlbum(), song.getArtist(),
                song.getPath(), song.getDuration(), song.getExtension(), song.getAlbumArt());
        assertTrue(db.updateSong(song.getSong_id(), road, "Renamed"));
        assertEquals("Renamed", db.getPlaylistSongs(road).get(0).getTitle());
        assertEquals(song.getTitle(), db.getPlaylistSongs(1).get(0).getTitle());
    }

    /** Robolectric drops one binding per unbind (a device all of them), so the count must not grow. */
    @Test
    public void stoppingTheScreenReleasesItsBindingAndResumeBindsAgain() throws Exception {
        click(playlists(), 1);
        // The playlist screen opened from position 1 is built with LibraryDetailTest.buildOnDevice
        // so its binding behaves as on a device.
        ActivityController<? extends Activity> screen =
                LibraryDetailTest.buildOnDevice(shadowOf(app).getNextStartedActivity()).setup();
        idle();
        // The test reads bound.size() after each step without fetching the list again, relying on
        // it showing the current bindings.
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        int open = bound.size();
        screen.pause().stop();
        int stopped = bound.size();
        assertTrue(stopped < open);
        screen.restart().start().resume();
        idle();
        // An extra pause and resume without a stop must not add a binding, so after the final stop
        // the count equals the first stopped count.
        screen.pause().resume();
        idle();
        screen.pause().stop();
        assertEquals(stopped, bound.size());
    }

    @Test
    public void notificationCloseFinishesTheOpenScreens() {
        FavouriteActivity favourite = openRoad();
        // A Close intent passed straight to onStartCommand must finish both the library and the
        // playlist screen opened over it.
        service.onStartCommand(new Intent(app, AudioPlayerService.class).setAction("Close"), 0, 1);
        assertTrue(library.isFinishing());
        assertTrue(favourite.isFinishing());
    }
}
