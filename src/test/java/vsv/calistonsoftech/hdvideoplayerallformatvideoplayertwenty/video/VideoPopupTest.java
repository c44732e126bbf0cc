/*
 * Drives the popup player service end to end under Robolectric. setUp goes from the library's
 * folder list through the full player to its popup button, then builds the service from the intent
 * that button sent. Each test presses views on the service's overlay and checks three things: the
 * VideoView's shadow, the window manager shadow's list of views, and static fields of
 * VideoService1 that outlive any one instance. Work the service posts to the main looper runs only
 * when a test idles the looper, so tests idle it before asserting on text or progress.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.video;

import android.app.Application;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

import stubs.host.Device;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.MainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.VideoDetailActivityFliper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.AppHelper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.Utilities;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.VideoService1;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.Vodview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The popup player VideoService1, started by the player's popup button. */
@RunWith(RobolectricTestRunner.class)
public class VideoPopupTest {

    private Application app;
    private String path;
    /**
     * The service under test and the VideoView in its overlay; startPopup replaces both, so after
     * a second startPopup the helpers and assertions refer to the new instance.
     */
    private VideoService1 service;
    private Vodview vod;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
        // start_service1 is static and the minimise test sets it to 100; resetting it here makes
        // every test start the service from the same state.
        VideoService1.start_service1 = 0;
        // The absolute path the assertions compare the VideoView's URI against; Device.setUp has
        // just copied the media folder into external storage.
        path = new File(Environment.getExternalStorageDirectory(), "Movies/city_walk.mp4").getAbsolutePath();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ListView folders = main.findViewById(R.id.main_folders);
        // getView builds the row that performItemClick needs; opening the folder at position 1
        // fills main_videos, whose first row is clicked next.
        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
        ((RecyclerView) main.findViewById(R.id.main_videos)).getChildAt(0)
                .findViewById(R.id.video_item_layout).performClick();
        // The row click only records the player intent, so the player activity is built from that
        // recorded intent.
        VideoDetailActivityFliper player = Robolectric.buildActivity(VideoDetailActivityFliper.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((android.widget.VideoView) player.findViewById(R.id.fliper_video)).seekTo(1200);
        // Pressing popup after the 1200 ms seek above is what makes the service resume at 1200, as
        // the first test checks.
        player.findViewById(R.id.fliper_popup).performClick();

        // The popup button starts a service rather than an activity, so its intent comes from the
        // started-services queue.
        startPopup(shadowOf(app).getNextStartedService());
    }

    /** Creates and starts the popup service for the intent that started it. */
    private void startPopup(Intent intent) {
        org.robolectric.android.controller.ServiceController<VideoService1> controller =
                Robolectric.buildService(VideoService1.class, intent).create();
        service = controller.get();
        vod = service.myView.findViewById(R.id.vodView1);
        // myView only exists after create, and the duration must be in place before startCommand,
        // so everything the service does on start sees a 2000 ms video.
        shadowOf(vod).setDuration(2000);
        controller.startCommand(0, 1);
        // Runs what onStartCommand posted to the main looper before any test asserts.
        shadowOf(getMainLooper()).idle();
    }

    private View view(int id) {
        return service.myView.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean overlayShown() {
        // The overlay counts as shown while the window manager shadow still lists myView; removing
        // the view drops it from that list.
        ShadowWindowManagerImpl wm = Shadow.extract(service.wm);
        return wm.getViews().contains(service.myView);
    }

    @Test
    public void overlayPlaysTheVideoFromThePositionWithTimes() {
        assertTrue(overlayShown());
        assertEquals(path, shadowOf(vod).getVideoURIString());
        assertEquals(1200, vod.getCurrentPosition());
        assertTrue(vod.isPlaying());

        // After 100 ms of looper time the posted refresh has run. 1200 of 2000 ms shows as 0:01
        // because seconds truncate, the total shows as 0:02, and the progress is 1200 * 100 / 2000
        // = 60.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("0:01", text(R.id.mplayer_curpos));
        assertEquals("0:02", text(R.id.mplayer_maxpos));
        assertEquals(60, ((SeekBar) view(R.id.mplayer_seekbar)).getProgress());
    }

    @Test
    public void startAsksNotToBeRestarted() {
        // Built without a start intent, so onStartCommand is called directly with a popup-mode
        // intent and only its return value is checked.
        VideoService1 popup = Robolectric.buildService(VideoService1.class).create().get();
        assertEquals(Service.START_NOT_STICKY,
                popup.onStartCommand(new Intent(app, VideoService1.class).putExtra("mode", "popup"), 0, 1));
    }

    @Test
    public void playButtonPausesAndResumes() {
        view(R.id.play_btn).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(vod).getCurrentVideoState());
        assertFalse(vod.isPlaying());
        view(R.id.play_btn).performClick();
        assertTrue(vod.isPlaying());
    }

    @Test
    public void seekBarMovesThePlayback() {
        SeekBar seek = (SeekBar) view(R.id.mplayer_seekbar);
        // Setting progress from code does not call the tracking callbacks, so the test calls them
        // around setProgress as a drag would.
        service.onStartTrackingTouch(seek);
        seek.setProgress(75);
        service.onStopTrackingTouch(seek);
        // 75 percent of the 2000 ms duration is 1500 ms, which after the refresh still reads 0:01.
        assertEquals(1500, vod.getCurrentPosition());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(75, seek.getProgress());
        assertEquals("0:01", text(R.id.mplayer_curpos));
    }

    @Test
    public void muteReloadsAtThePositionAndTogglesTheVolume() {
        // 800 ms differs from setUp's 1200, which shows the reload uses the current position
        // rather than the starting one.
        vod.seekTo(800);
        view(R.id.sound).performClick();
        assertEquals(path, shadowOf(vod).getVideoURIString());
        assertEquals(800, vod.getCurrentPosition());
        assertTrue(vod.isPlaying());

        MediaPlayer mp = new MediaPlayer();
        // The prepared listener the service set is called by hand; the volume it gives the player
        // shows the mute state, 0 after the first press and 100 after the second.
        shadowOf(vod).getOnPreparedListener().onPrepared(mp);
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
        view(R.id.sound).performClick();
        shadowOf(vod).getOnPreparedListener().onPrepared(mp);
        assertEquals(100f, shadowOf(mp).getLeftVolume(), 0f);
    }

    @Test
    public void closeRemovesTheOverlayAndStops() {
        // Lets the refresh run once, so its task is pending when the overlay is closed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        view(R.id.cros).performClick();
        assertFalse(overlayShown());
        // Robolectric only records stopSelf and does not destroy the service, which is why
        // onDestroy is called by hand below.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(VideoService1.previous_url_service1);

        // Once the stopped service is destroyed, the seek bar's refresh task no longer runs.
        service.onDestroy();
        vod.seekTo(1800);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Had the refresh kept running, 1800 of 2000 ms would give 90; 60 is still the value from
        // setUp's 1200 ms.
        assertEquals(60, ((SeekBar) view(R.id.mplayer_seekbar)).getProgress());
    }

    @Test
    public void homeOpensTheLibraryAndCloses() {
        view(R.id.back).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // An activity started from a Service context needs FLAG_ACTIVITY_NEW_TASK, so the home
        // intent must carry it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(overlayShown());
        assertTrue(shadowOf(service).isStoppedBySelf());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(2, ((ListView) main.findViewById(R.id.main_folders)).getAdapter().getCount());
    }

    @Test
    public void fullscreenTogglesTheWindowSizeAndMinimiseKeepsThePosition() {
        ShadowWindowManagerImpl wm = Shadow.extract(service.wm);
        int views = wm.getViews().size();
        view(R.id.fullscreenbtn).performClick();
        // Fullscreen makes the overlay as wide as the display is high and adds one more window;
        // the second press restores 225 by 330 dp and removes that window.
        assertEquals(service.wm.getDefaultDisplay().getHeight(), service.params.width);
        assertEquals(views + 1, wm.getViews().size());
        view(R.id.fullscreenbtn).performClick();
        assertEquals(service.dpToPx(225), service.params.width);
        assertEquals(service.dpToPx(330), service.params.height);
        assertEquals(views, wm.getViews().size());

        view(R.id.mini).performClick();
        // Minimise stores the current position, setUp's 1200 ms, in the static pos1 and sets
        // start_service1 to 100, which setUp resets for the next test.
        assertEquals(1200, VideoService1.pos1);
        assertEquals(100, VideoService1.start_service1);
        assertFalse(overlayShown());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void minimiseOrHomeInFullscreenRemovesTheLandscapeWindowToo() {
        ShadowWindowManagerImpl wm = Shadow.extract(service.wm);
        int views = wm.getViews().size();
        view(R.id.fullscreenbtn).performClick();
        view(R.id.mini).performClick();
        // views - 1 means minimising from fullscreen removes both the landscape window and the
        // overlay itself.
        assertEquals(views - 1, wm.getViews().size());

        startPopup(new Intent(app, VideoService1.class).putExtra("mode", "popup"));
        view(R.id.fullscreenbtn).performClick();
        view(R.id.back).performClick();
        // The second service's windows are counted in the same shadow list, so back from
        // fullscreen must again remove both windows.
        assertEquals(views - 1, wm.getViews().size());
    }

    @Test
    public void minimiseNotificationBringsThePopupBackUntilANewPopup() throws Exception {
        vod.seekTo(1500);
        view(R.id.mini).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Minimise leaves exactly one notification; its content intent is what brings the popup
        // back.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        service.onDestroy();

        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        // Sending the PendingIntent queues a service start, which startPopup turns into a freshly
        // created service.
        startPopup(shadowOf(app).getNextStartedService());
        assertTrue(overlayShown());
        assertEquals(path, shadowOf(vod).getVideoURIString());
        assertEquals(1500, vod.getCurrentPosition());
        assertTrue(vod.isPlaying());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        String other = new File(Environment.getExternalStorageDirectory(), "Movies/sea_view.mp4").getAbsolutePath();
        // A bare popup intent plays whatever the static AppHelper.videourl holds, from 0 ms, so
        // the minimised resume state is not reused.
        AppHelper.videourl = other;
        startPopup(new Intent(app, VideoService1.class).putExtra("mode", "popup"));
        assertEquals(other, shadowOf(vod).getVideoURIString());
        assertEquals(0, vod.getCurrentPosition());
    }

    /** The seek bar rests on these conversions: timer text, percentage and progress to position. */
    @Test
    public void utilitiesConversionRules() {
        Utilities u = new Utilities();
        // Negative times print 0:00, and seconds truncate, so 9999 ms is 0:09. Hours appear only
        // from 3600000 ms, and minutes are then padded to two digits.
        assertEquals("0:00", u.milliSecondsToTimer(-1));
        assertEquals("0:09", u.milliSecondsToTimer(9999));
        assertEquals("1:05", u.milliSecondsToTimer(65000));
        assertEquals("59:59", u.milliSecondsToTimer(3599999));
        assertEquals("1:00:00", u.milliSecondsToTimer(3600000));
        assertEquals("1:02:05", u.milliSecondsToTimer(3725000));

        // A total of zero or less gives 0 instead of dividing, and 1 of 3 truncates to 33. A
        // position past the end clamps to 100, and the 3.6e9 of 7.2e9 case reaches 50 only with
        // long arithmetic.
        assertEquals(0, u.getProgressPercentage(500, 0));
        assertEquals(0, u.getProgressPercentage(500, -1));
        assertEquals(33, u.getProgressPercentage(1, 3));
        assertEquals(100, u.getProgressPercentage(2000, 2000));
        assertEquals(100, u.getProgressPercentage(2500, 2000));
        assertEquals(50, u.getProgressPercentage(3_600_000_000L, 7_200_000_000L));

        // A negative total gives 0. 75 percent of 2,000,000,000 ms comes out right only if the
        // product 150,000,000,000 is not computed in int.
        assertEquals(0, u.progressToTimer(50, -1));
        assertEquals(0, u.progressToTimer(0, 2000));
        assertEquals(2000, u.progressToTimer(100, 2000));
        assertEquals(1_500_000_000, u.progressToTimer(75, 2_000_000_000));
    }
}
