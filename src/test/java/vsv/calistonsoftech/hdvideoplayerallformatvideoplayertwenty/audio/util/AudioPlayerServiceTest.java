/*
 * Tests AudioPlayerService on its own, with no screen: queue playback and completion, repeat and
 * shuffle, skipping unreadable files, the notification's buttons, headset and phone-state
 * broadcasts, and refused audio focus. setUp clears the static queue and
 * AudioPlayerServiceBelowLevel.MEDIAPLAYER_STATE, loads the mp3 list through
 * PlayerMainActivityTest.queryTracks and creates the service. Helpers start a track and drop
 * earlier broadcasts, let it complete by advancing virtual time, and check the static index, the
 * service and PlayerPref together. The broadcasts use AudioPlayerServiceBelowLevel's action names
 * and carry the track index as a string.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;

import stubs.host.Device;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerMainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.belowApiLevel.AudioPlayerServiceBelowLevel;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerMainActivityTest;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music service over the media stand-in's tracks: queue, completion, the
 * notification's actions, headset and call handling, broadcasts and PlayerPref.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {

    private Application app;
    private AudioPlayerService service;
    private ArrayList<TrackListData> tracks;
    private PlayerPref pref;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
        AudioPlayerService.tracks = null;
        AudioPlayerService.trackIndex = -1;
        // The static flag of the older service class is reset as well, so its value from another
        // test does not carry over.
        AudioPlayerServiceBelowLevel.MEDIAPLAYER_STATE = false;
        tracks = PlayerMainActivityTest.queryTracks(app);
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        pref = new PlayerPref(app);
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    private void play(int index) {
        service.play(index, tracks);
        ShadowLooper.idleMainLooper();
        // Broadcasts sent while starting are dropped, so lastBroadcast only sees what the step
        // under test sent.
        shadowOf(app).clearBroadcastIntents();
    }

    private void complete() {
        // Advancing one millisecond past the current track's length makes the player complete and
        // the service move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(service.getTotalTime() + 1));
    }

    private void assertPlaying(int index) {
        assertEquals(index, AudioPlayerService.trackIndex);
        assertTrue(service.isPlay());
        assertEquals(tracks.get(index).getSong_id(), pref.getPlaySongId());
        assertTrue(pref.isPlay());
        assertEquals(tracks.get(index).getTitle(), pref.getSongObject().getTitle());
    }

    /**
     * Keeps the last match rather than the first, because one step can send the same action
     * several times; returns null when there is none.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under the service's NOTIFICATION_ID, or null once it has
        // been cancelled.
        return shadowOf(nm).getNotification(service.NOTIFICATION_ID);
    }

    /** Presses a notification button: its PendingIntent, sent, and the started service fed in. */
    private void press(int requestCode, String action) throws Exception {
        // FLAG_NO_CREATE returns only an existing PendingIntent, so null means the service never
        // built a button with this request code and action; the tests use 1 prev, 2 play, 3 next
        // and 4 Close.
        PendingIntent pi = PendingIntent.getService(app, requestCode,
                new Intent(app, AudioPlayerService.class).setAction(action),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull("no notification button for " + action, pi);
        shadowOf(app).clearStartedServices();
        pi.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(action, started.getAction());
        // Robolectric records the start without running it, so the intent is passed to
        // onStartCommand by hand.
        service.onStartCommand(started, 0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void completion_advancesWrapsAndBroadcastsTheIndexAsString() {
        // From the second-to-last track, one completion reaches the last index and the next wraps
        // to 0; the index extra is read with both getExtras().get and getStringExtra, and both
        // must give a String.
        play(tracks.size() - 2);
        complete();
        assertPlaying(tracks.size() - 1);
        assertEquals(String.valueOf(tracks.size() - 1),
                lastBroadcast(AudioPlayerServiceBelowLevel.ON_COMPLETE).getExtras().get("TRACK_INDEX_KEY"));
        complete();
        assertPlaying(0);
        assertEquals("0", lastBroadcast(AudioPlayerServiceBelowLevel.ON_COMPLETE).getStringExtra("TRACK_INDEX_KEY"));
        assertNotNull(lastBroadcast(AudioPlayerServiceBelowLevel.ON_PLAY));
    }

    @Test
    public void completion_repeatReplaysAndShuffleStaysInTheQueue() {
        play(2);
        service.setRepeat(true);
        complete();
        assertPlaying(2);
        service.setRepeat(false);
        service.setShuffle(true);
        // Six shuffled completions must each land on a valid index that really plays and is
        // broadcast.
        for (int i = 0; i < 6; i++) {
            complete();
            int index = AudioPlayerService.trackIndex;
            assertTrue(index >= 0 && index < tracks.size());
            assertPlaying(index);
            assertEquals(String.valueOf(index), lastBroadcast(AudioPlayerServiceBelowLevel.ON_COMPLETE).getStringExtra("TRACK_INDEX_KEY"));
        }
    }

    @Test
    public void missingFile_isSkippedLikeAFinishedTrack() {
        // Like a device's player, refuse prepare() when no source could be set.
        shadowOf(service.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Track 1's path makes setDataSource throw; the service must treat the failure like a
        // finished track, play track 2 and broadcast "2".
        ShadowMediaPlayer.addException(DataSource.toDataSource(tracks.get(1).getPath()),
                new FileNotFoundException(tracks.get(1).getPath()));
        service.play(1, tracks);
        ShadowLooper.idleMainLooper();
        assertPlaying(2);
        assertEquals("2", lastBroadcast(AudioPlayerServiceBelowLevel.ON_COMPLETE).getStringExtra("TRACK_INDEX_KEY"));
    }

    @Test
    public void notificationNextAndPrev_wrapBroadcastAndUpdateTheNotification() throws Exception {
        play(tracks.size() - 1);
        // Next from the last track wraps to 0 and keeps the same static list; the notification
        // must then show track 0, and its content intent must reopen PlayerMainActivity with
        // from_service, index 0 and the whole list.
        press(3, "next");
        assertPlaying(0);
        assertEquals(tracks, AudioPlayerService.tracks);
        assertEquals("0", lastBroadcast(AudioPlayerServiceBelowLevel.ON_COMPLETE).getStringExtra("TRACK_INDEX_KEY"));
        Notification n = notification();
        assertEquals(tracks.get(0).getTitle(), n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PlayerMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_service", false));
        assertEquals(0, open.getIntExtra("index", -1));
        assertEquals(tracks.size(), open.getParcelableArrayListExtra("songListData").size());
        // Prev from index 0 wraps to the last index.
        press(1, "prev");
        assertPlaying(tracks.size() - 1);
        assertEquals(String.valueOf(tracks.size() - 1),
                lastBroadcast(AudioPlayerServiceBelowLevel.ON_COMPLETE).getStringExtra("TRACK_INDEX_KEY"));
    }

    @Test
    public void notificationPlayAndClose_pauseResumeAndStop() throws Exception {
        play(0);
        // The same play action toggles: the first press pauses but keeps the notification, the
        // second resumes from no earlier than the paused position.
        press(2, "play");
        assertFalse(service.isPlay());
        assertFalse(pref.isPlay());
        assertNotNull(lastBroadcast(AudioPlayerServiceBelowLevel.ON_PLAY));
        assertNotNull(notification());
        int position = service.getElapsedTime();
        press(2, "play");
        assertPlaying(0);
        assertTrue(service.getElapsedTime() >= position);
        // Close stops playback, resets the saved song id to 0, stops the service itself and
        // removes the notification.
        press(4, "Close");
        assertFalse(service.isPlay());
        assertEquals(0, pref.getPlaySongId());
        assertFalse(pref.isPlay());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(notification());
    }

    @Test
    public void headsetUnplug_pausesButPlugDoesNot() {
        play(0);
        // Only state 0 (unplugged) pauses; state 1 leaves playback running. The pause also clears
        // the saved song id and keeps the notification.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(service.isPlay());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertFalse(service.isPlay());
        assertEquals(0, pref.getPlaySongId());
        assertNotNull(lastBroadcast(AudioPlayerServiceBelowLevel.ON_PLAY));
        assertNotNull(notification());
    }

    private void callState(String state) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void call_pausesAndResumesOnlyWhatItPaused() {
        play(0);
        // Ringing pauses and idle resumes; the service resumes only what the call paused, so a
        // pause made before the call stays paused after idle.
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(service.isPlay());
        assertFalse(pref.isPlay());
        assertNotNull(lastBroadcast(AudioPlayerServiceBelowLevel.ON_PAUSE));
        assertNotNull(notification());
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        assertPlaying(0);
        // A call while paused by the user leaves it paused.
        service.pause();
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(service.isPlay());
    }

    @Test
    public void audioFocusRefused_trackStaysSilent() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With focus refused, the index is still set, but nothing plays, PlayerPref shows paused
        // and no notification is posted.
        shadowOf(am).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        service.play(1, tracks);
        ShadowLooper.idleMainLooper();
        assertEquals(1, AudioPlayerService.trackIndex);
        assertFalse(service.isPlay());
        assertFalse(pref.isPlay());
        assertNull(notification());
    }
}
