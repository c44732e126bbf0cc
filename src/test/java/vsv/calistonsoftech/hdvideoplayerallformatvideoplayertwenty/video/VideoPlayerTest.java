/*
 * Checks VideoDetailActivityFliper's stepping, thumbnail strip and popup hand-off. setUp builds
 * MainActivity, opens folder 1 (Movies), taps its first row and builds the player from the started
 * intent, so every test begins playing city_walk.mp4 from the Movies folder. Tests that leave the
 * player build the next activity from the recorded intent. The popup test also reads the static
 * AppHelper.videourl.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.video;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.host.Device;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.MainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.VideoDetailActivityFliper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.VideosListAdapterForMediaPlayer;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.AppHelper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.VideoService1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video player VideoDetailActivityFliper, opened by a tap in the library. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private Application app;
    private File movies;
    private VideoDetailActivityFliper player;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ListView folders = main.findViewById(R.id.main_folders);
        // Folder index 1 is Movies, since the folder list puts Camera first.
        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
        RecyclerView videos = main.findViewById(R.id.main_videos);
        // Row 0 of Movies is city_walk.mp4.
        videos.getChildAt(0).findViewById(R.id.video_item_layout).performClick();
        // Robolectric only records the started intent, so the player is built from it here.
        player = Robolectric.buildActivity(VideoDetailActivityFliper.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private String title() {
        return ((TextView) player.findViewById(R.id.fliper_title)).getText().toString();
    }

    private VideoView video() {
        return player.findViewById(R.id.fliper_video);
    }

    private void assertPlaying(String name) {
        assertEquals(name, title());
        // The video path must be the absolute file in Movies, not just the title, and isPlaying
        // shows playback resumed after each step.
        assertEquals(new File(movies, name).getAbsolutePath(), shadowOf(video()).getVideoPath());
        assertTrue(video().isPlaying());
    }

    @Test
    public void nextAndPreviousStepWithinTheFolder() {
        assertPlaying("city_walk.mp4");
        player.findViewById(R.id.fliper_prev).performClick();
        // At either end of the folder, the step is refused with a toast and the current video
        // keeps playing.
        assertEquals("This is the first video", ShadowToast.getTextOfLatestToast());
        assertPlaying("city_walk.mp4");

        player.findViewById(R.id.fliper_next).performClick();
        assertPlaying("sea_view.mp4");
        player.findViewById(R.id.fliper_next).performClick();
        assertEquals("This is the last video", ShadowToast.getTextOfLatestToast());
        assertPlaying("sea_view.mp4");

        player.findViewById(R.id.fliper_prev).performClick();
        assertPlaying("city_walk.mp4");
    }

    @Test
    public void thumbnailStripShowsTheFolderAndOpensAVideo() {
        RecyclerView strip = player.findViewById(R.id.fliper_strip);
        assertEquals(2, strip.getChildCount());
        assertEquals("sea_view", ((TextView) strip.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // A strip tap starts a new player activity instead of switching in place.
        strip.getChildAt(1).findViewById(R.id.video_item_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivityFliper.class.getName(), next.getComponent().getClassName());
        player = Robolectric.buildActivity(VideoDetailActivityFliper.class, next).setup().get();
        assertPlaying("sea_view.mp4");
        // Its own folder and place: previous goes back to the first video.
        player.findViewById(R.id.fliper_prev).performClick();
        assertPlaying("city_walk.mp4");
    }

    @Test
    public void aStripRowBelowARemovedOneOpensItsOwnVideo() {
        RecyclerView strip = player.findViewById(R.id.fliper_strip);
        ((VideosListAdapterForMediaPlayer) strip.getAdapter()).removeItem(0);
        strip.getChildAt(0).findViewById(R.id.video_item_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(new File(movies, "sea_view.mp4").getAbsolutePath(), next.getStringExtra("videofilename"));
        assertEquals(0, next.getIntExtra("video_index", -1));
    }

    @Test
    public void popupButtonHandsTheVideoAndPositionToTheService() {
        // The seek sets the position that the popup is expected to pass on as currentPosition,
        // 1200.
        video().seekTo(1200);
        player.findViewById(R.id.fliper_popup).performClick();

        String path = new File(movies, "city_walk.mp4").getAbsolutePath();
        // The path travels through the static AppHelper.videourl, while mode and position travel
        // as extras on the service intent.
        assertEquals(path, AppHelper.videourl);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoService1.class.getName(), service.getComponent().getClassName());
        assertEquals("popup", service.getStringExtra("mode"));
        assertEquals(1200, service.getIntExtra("currentPosition", -1));
        // Handing off to the service is expected to stop playback here and finish the player.
        assertFalse(video().isPlaying());
        assertTrue(player.isFinishing());
    }
}
