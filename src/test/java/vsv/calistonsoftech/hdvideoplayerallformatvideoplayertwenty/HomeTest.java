/*
 * Robolectric tests that go from launch to HomeActivity and check its folder list, its embedded
 * audio library, the path from a folder to a track, and the back paths. setUp binds a real
 * AudioPlayerService into the shadow application before any activity starts. A bindService for
 * that component therefore gets this instance's binder, and the tests can inspect its state
 * directly. Every test starts from a Home built with the intent the splash's Start button
 * produced, with the main looper idled so posted work has run. The helpers row and openFolder find
 * a folder row by name and tap it as a user would.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubs.host.Device;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments.FolderSongsListFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.statusVideo.Show_Story_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeActivity, reached from the launcher through the splash's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;
    /**
     * The one service instance bound in setUp; tests read its play state, track time and static
     * track fields.
     */
    private AudioPlayerService service;
    /**
     * Kept so its extras can be compared with HomeActivity's static fields.
     */
    private Intent homeIntent;
    private HomeActivity home;
    private ListView folders;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
        service = Robolectric.setupService(AudioPlayerService.class);
        // Playback started from the UI then runs on the instance the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));

        // The launch goes through Start_Activity and the splash, so Home gets the same extras a
        // user's launch gives it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, LaunchTest.launchToSplash()).setup().get();
        Utils25.flag = 0; // no flag server: the failed read keeps 0
        splash.findViewById(R.id.start).performClick();
        // nextStarted skips any other activities started on the way and returns the Home intent.
        homeIntent = LaunchTest.nextStarted(HomeActivity.class);
        home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // Runs work that Home posted during setup before the folder list is read.
        idle();
        folders = home.findViewById(R.id.lvFolders);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Linear search on the "name" key of each row's map; the cast needs every row to be a map. It
     * throws instead of returning -1, so a missing folder fails with its name in the message.
     */
    private int row(String name) {
        for (int i = 0; i < folders.getCount(); i++) {
            if (((java.util.Map<?, ?>) folders.getItemAtPosition(i)).get("name").equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no folder row " + name);
    }

    private FolderSongsListFragment openFolder(String name) {
        int position = row(name);
        // performItemClick needs a row view. getView with no recycled view builds one, so the
        // list's item listener gets the right position.
        folders.performItemClick(folders.getAdapter().getView(position, null, folders), position, position);
        idle();
        // The folder page goes into homeContainer, so it is looked up by container id after idling
        // lets the transaction run.
        return (FolderSongsListFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    @Test
    public void homeShowsTheLibraryAndTheFoldersWithTheirCounts() {
        // The folder names on Home's intent are also kept in the static field.
        assertEquals(homeIntent.getStringArrayListExtra("folder_name"), HomeActivity.folder_name);
        PlayerLibraryMainFragment library = (PlayerLibraryMainFragment)
                home.getSupportFragmentManager().findFragmentByTag(HomeActivity.LIBRARY_TAG);
        assertTrue(library.isAdded());
        // The library keeps each folder's count as a string, the same form the launch passes in
        // folder_count.
        assertEquals("3", library.map.get("Music"));
        // Artists page, loaded from the media provider.
        GridView artists = library.getView().findViewById(R.id.gridView);
        assertEquals(3, artists.getAdapter().getCount());
        assertNotNull(library.getView().findViewById(R.id.bottom_title));

        // Two folders are expected, Music with 3 tracks and Download with 1, matching the launch
        // scan that LaunchTest checks.
        assertEquals(2, folders.getCount());
        View music = folders.getAdapter().getView(row("Music"), null, folders);
        assertEquals("Music", ((TextView) music.findViewById(R.id.txtFolderName)).getText().toString());
        // The count text is the number followed by " songs", even for 1.
        assertEquals("3 songs", ((TextView) music.findViewById(R.id.txtFolderCount)).getText().toString());
        View download = folders.getAdapter().getView(row("Download"), null, folders);
        assertEquals("1 songs", ((TextView) download.findViewById(R.id.txtFolderCount)).getText().toString());
    }

    @Test
    public void folderTrackTapPlaysThroughTheAudioService() {
        FolderSongsListFragment fragment = openFolder("Music");
        // Opening a folder hides the folder list and puts the folder's name in the header.
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Music", ((TextView) home.findViewById(R.id.textViewheader)).getText().toString());
        ListView tracks = fragment.getView().findViewById(R.id.listFolder);
        assertEquals(3, tracks.getCount());
        String music = Environment.getExternalStorageDirectory().getPath() + "/Music/";
        for (TrackListData track : fragment.track_list_data) {
            // The message argument shows the offending path if a track lies outside Music.
            assertTrue(track.getPath(), track.getPath().startsWith(music));
        }

        // Tapping position 1 should make that entry the service's current track and start playing
        // it.
        tracks.performItemClick(tracks.getAdapter().getView(1, null, tracks), 1, 1);
        idle();
        assertEquals(fragment.track_list_data.get(1).getPath(), AudioPlayerService.tracks.get(AudioPlayerService.trackIndex).getPath());
        assertTrue(service.isPlay());
        assertEquals(fragment.track_list_data.get(1).getTitle(),
                ((TextView) home.findViewById(R.id.bottom_title)).getText().toString());
    }

    @Test
    public void barFollowsTheRunningServiceToTheNextTrack() {
        // A device lists the bound service as running, so the tap plays through it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, AudioPlayerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        FolderSongsListFragment fragment = openFolder("Music");
        ListView tracks = fragment.getView().findViewById(R.id.listFolder);
        tracks.performItemClick(tracks.getAdapter().getView(0, null, tracks), 0, 0);
        idle();
        assertTrue(service.isPlay());

        // Advancing the clock just past the track's length lets its completion fire. That should
        // move the service to index 1 and put that track's title in the bottom bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(service.getTotalTime() + 1));
        assertEquals(1, AudioPlayerService.trackIndex);
        assertEquals(fragment.track_list_data.get(1).getTitle(),
                ((TextView) home.findViewById(R.id.bottom_title)).getText().toString());
    }

    @Test
    public void theThreeButtonsOpenVideosMusicLibraryAndStatusSaver() {
        home.findViewById(R.id.btnVideoPLayer).performClick();
        // Each button is checked by the intent or fragment it produced; nextStarted finds the
        // intent for the expected class.
        assertNotNull(LaunchTest.nextStarted(MainActivity.class));

        home.findViewById(R.id.btnAudioPLayer).performClick();
        Intent library = LaunchTest.nextStarted(PlayerLibraryMainActivity.class);
        assertNotNull(library);
        // The library activity gets the same folder paths that Home holds statically.
        assertEquals(HomeActivity.folder_path, library.getStringArrayListExtra("folder_path"));

        home.findViewById(R.id.btnWhatsappStatusVideo).performClick();
        idle();
        // The status screen is a fragment in homeContainer, not an activity, and like a folder
        // page it hides the folder list.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof Show_Story_Activity);
        assertEquals(View.GONE, folders.getVisibility());
    }

    /** The splash the Back icon opened, its Start, and the folder rows of the Home it opens. */
    private void assertSplashStartKeepsTheFolders() {
        // Each call consumes first the splash intent the Back icon started, then the Home intent
        // its Start produced, so it can run twice in one test.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                LaunchTest.nextStarted(SplashActivity.class)).setup().get();
        splash.findViewById(R.id.start).performClick();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class,
                LaunchTest.nextStarted(HomeActivity.class)).setup().get();
        idle();
        ListView rows = again.findViewById(R.id.lvFolders);
        assertEquals(2, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are compared by map equality, so both order and content must match the first
            // Home.
            assertEquals(folders.getItemAtPosition(i), rows.getItemAtPosition(i));
        }
    }

    @Test
    public void backIconsOpenTheSplashWhoseStartKeepsTheFolders() {
        PlayerLibraryMainFragment library = (PlayerLibraryMainFragment)
                home.getSupportFragmentManager().findFragmentByTag(HomeActivity.LIBRARY_TAG);
        library.getView().findViewById(R.id.back).performClick();
        assertSplashStartKeepsTheFolders();

        // The status screen's Back icon is checked the same way after the screen is opened.
        home.findViewById(R.id.btnWhatsappStatusVideo).performClick();
        idle();
        home.getSupportFragmentManager().findFragmentById(R.id.homeContainer).getView()
                .findViewById(R.id.back).performClick();
        assertSplashStartKeepsTheFolders();
    }

    @Test
    public void libraryPagerHidesAndComesBackWithoutASearchMenu() {
        PlayerLibraryMainFragment library = (PlayerLibraryMainFragment)
                home.getSupportFragmentManager().findFragmentByTag(HomeActivity.LIBRARY_TAG);
        // The menu item is hidden first, so the pager calls are checked with no search menu
        // present.
        library.hideMenuItem();
        library.pagerInvisble();
        assertFalse(library.isPagerVisible());
        library.pagerSetVisible();
        assertTrue(library.isPagerVisible());
    }

    @Test
    public void backPopsTheFolderThenFinishes() {
        openFolder("Download");
        // The first back press pops the folder fragment, restores the list and the "Music Folders"
        // header, and does not finish.
        home.onBackPressed();
        idle();
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals("Music Folders", ((TextView) home.findViewById(R.id.textViewheader)).getText().toString());
        assertTrue(!home.isFinishing());

        // With the back stack empty, the next press finishes Home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
