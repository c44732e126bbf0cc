/*
 * Plays a queue of audio tracks in a background service built on one reused MediaPlayer, and keeps
 * a foreground notification with back, play/pause, next and close buttons. Bound activities get
 * the service through PlayerBinder and call play, pause, resume and seek directly; notification
 * buttons come back as start commands carrying an action string. play resets the player and
 * prepares the current path, and the prepared listener starts sound once audio focus is granted,
 * saves the song to PlayerPref, posts the notification and broadcasts ON_PLAY. When a local track
 * ends, onCompletion picks the next index by the repeat and shuffle flags and calls play again.
 * Receivers pause playback for phone calls and headset unplugging.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.belowApiLevel;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.RemoteViews;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerMainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AppManager;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerPref;

/**
 * The track list and index are static, so every instance and every caller shares one queue. Nearly
 * every path reads tracks.get(trackIndex), so play must have run once before notifications, resume
 * or completion can work; until then those paths throw and their catch blocks hide it.
 */
public class AudioPlayerServiceBelowLevel extends Service implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    private Equalizer mEqualizer;
    public static final String ON_COMPLETE_BROADCAST_ACTION = "com.apppools.maxaudioplayer.audioplayerService";
    private AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    /**
     * Set to true only when a phone call pauses playback, so a return to the idle phone state
     * resumes only what the call interrupted, then clears it.
     */
    public static boolean MEDIAPLAYER_STATE;
    public static final String ON_COMPLETE = "com.apppools.maxaudioplayer.COMPLETE";
    public static final String ON_PLAY = "com.apppools.maxaudioplayer.ON_PLAY";
    public static final String ON_PAUSE = "com.apppools.maxaudioplayer.ON_PAUSE";
    public static final String ON_BUFFER_START = "com.apppools.maxaudioplayer.ON_BUFFER_START";
    public static final String ON_BUFFER_END = "com.apppools.maxaudioplayer.ON_BUFFER_END";
    Intent intent;
    public int NOTIFICATION_ID = 111;
    NotificationManager notificationManager;
    /**
     * Replaced by each call to play; the same list is handed to the activity through the
     * notification's content intent.
     */
    public static ArrayList<TrackListData> tracks;
    /**
     * Stays -1 until play sets it, and is moved by prev, next and onCompletion, wrapping at both
     * ends of the list.
     */
    public static int trackIndex = -1;
    /**
     * isStreaming is set by play from the path pattern; while it is true, onCompletion does
     * nothing, so a finished URL track does not move on.
     */
    boolean isShuffle, isRepeat, isStreaming, isLooping;
    /**
     * Local tracks that failed to prepare in a row and were skipped. The skipping stops once as
     * many tracks as the queue holds have failed, so a queue of unreadable files cannot loop.
     */
    int skippedTracks;
    /**
     * Registered in onCreate and unregistered in onDestroy together with the phone-state receiver.
     */
    NoisyAudioStreamReceiver headsetReceiver = null;
    private final IBinder mBinder = new PlayerBinder();
    public PlayerPref playerPref;
    private AppManager appManager;
    PlayerMainActivity player;
    Notification.Builder notificationBuilder;
    RemoteViews expandedView;
    ImageButton btnplaypause;

    /**
     * Stores the AudioManager in a field that removeAudioFocus reads, so focus must be requested
     * at least once before it is abandoned. Focus is asked for STREAM_MUSIC with permanent gain,
     * and the result feeds the prepared listener's decision to start playback.
     */
    public boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // could not get audio focus.
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when the system confirms the release; the callers in this class ignore the result.
     */
    private boolean removeAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only permanent gain and permanent loss change playback; transient loss and ducking codes
        // fall through with no effect. Exceptions from a player in the wrong state are swallowed.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    // resume playback
                    if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                } catch (Exception e) {
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
                try {
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Hands bound clients the service instance itself, so they call its public methods in the same
     * process.
     */
    public class PlayerBinder extends Binder {

        public AudioPlayerServiceBelowLevel getService() {
            return AudioPlayerServiceBelowLevel.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding removes the foreground notification; the next showNotification posts it again.
        cancelNotification();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        // One MediaPlayer is made here and reused for every track; play resets it rather than
        // making a new one.
        playerPref = new PlayerPref(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        intent = new Intent(ON_COMPLETE_BROADCAST_ACTION);

        // Phone-state changes drive the receiver field below, which pauses during calls and
        // resumes after them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(receiver, filter);
        headsetReceiver = new NoisyAudioStreamReceiver();
        registerReceiver(
                headsetReceiver,
                new IntentFilter(Intent.ACTION_HEADSET_PLUG)
        );
        appManager = AppManager.getInstance();

        // Turns buffering start and end into broadcasts for the UI. Returning false leaves the
        // info event otherwise unhandled.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Intent intent = new Intent();
                        intent.setAction(ON_BUFFER_START);
                        sendBroadcast(intent);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Intent intent1 = new Intent();
                        intent1.setAction(ON_BUFFER_END);
                        sendBroadcast(intent1);
                        break;
                }
                return false;
            }
        });

        // Playback starts here rather than in play. If focus is refused, the player stays prepared
        // but silent, and no notification or ON_PLAY broadcast is sent.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (requestAudioFocus() == true) {
                    mediaPlayer.start();
                    playerPref.setPlaySongId(tracks.get(trackIndex).getSong_id());
                    playerPref.setIsPlay(true);
                    playerPref.setSongObject(tracks.get(trackIndex));

                    showNotification();
                    Intent intent = new Intent();
                    intent.setAction(ON_PLAY);
                    sendBroadcast(intent);
                }


            }
        });

        // Returning false makes MediaPlayer go on to call the completion listener, so after an
        // error onCompletion may advance to another track.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                cancelNotification();
                return false;
            }
        });

        super.onCreate();
    }

    // Method to start as service
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // START_STICKY restarts arrive with a null intent and are skipped here. An intent whose
        // action is null throws inside the try and is ignored, so only unknown non-null actions
        // reach showNotification.
        if (intent != null) {
            try {
                // Close stops sound, drops the notification, clears the saved song, finishes the
                // app's activities through AppManager, abandons focus and stops the service.
                if (intent.getAction().equals("Close")) {

                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }

                        cancelNotification();
                        playerPref.setPlaySongId(0);
                        playerPref.setIsPlay(false);
                        appManager.finishAllActivity();
                        removeAudioFocus();
                        stopSelf();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("closing");

                } else if (intent.getAction().equals("prev")) {
                    // Wraps backwards: with 5 tracks, index 0 becomes 4, and index 3 becomes 2.
                    if (trackIndex == 0) {
                        trackIndex = tracks.size() - 1;
                    } else {
                        trackIndex = trackIndex - 1;
                    }
                    play(trackIndex, tracks);
                    Intent intent1 = new Intent();
                    intent1.setAction(ON_COMPLETE);
                    // The index is sent as a string extra, so receivers must parse it.
                    intent1.putExtra("TRACK_INDEX_KEY", trackIndex + "");
                    sendBroadcast(intent1);
                } else if (intent.getAction().equals("play")) {
                    // On Jelly Bean and later, the button image is set on the expanded view from
                    // the last showNotification. Resuming calls showNotification, which builds a
                    // fresh view, and that fresh view is the one attached below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        try {
                            if (mediaPlayer.isPlaying()) {
                                expandedView.setImageViewBitmap(R.id.notify_btn_pause, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.play4));

                                mediaPlayer.pause();
                                playerPref.setIsPlay(false);
                                removeAudioFocus();


                            } else {
                                expandedView.setImageViewBitmap(R.id.notify_btn_pause, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.pause4));
                                resume();
                                requestAudioFocus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        Notification notification = notificationBuilder.build();

                        notification.bigContentView = expandedView;

                        notificationManager.notify(NOTIFICATION_ID, notification);

                        // Stays in the foreground even after a pause, so the notification and its
                        // controls remain.
                        startForeground(NOTIFICATION_ID, notification);
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            playerPref.setIsPlay(false);


                        } else {
                            resume();
                        }
                    }
                    // ON_PLAY is broadcast for both pause and resume, so listeners must ask isPlay
                    // for the actual state.
                    Intent intent1 = new Intent();
                    intent1.setAction(ON_PLAY);
                    sendBroadcast(intent1);


                } else if (intent.getAction().equals("next")) {
                    // Wraps forwards: with 5 tracks, index 4 becomes 0.
                    if (trackIndex == tracks.size() - 1) {
                        trackIndex = 0;
                    } else {
                        trackIndex = trackIndex + 1;
                    }
                    play(trackIndex, tracks);
                    Intent intent1 = new Intent();
                    intent1.setAction(ON_COMPLETE);
                    intent1.putExtra("TRACK_INDEX_KEY", trackIndex + "");
                    sendBroadcast(intent1);
                } else {
                    showNotification();
                }
            } catch (Exception e) {
            }

        }


        return Service.START_STICKY;
    }

    /**
     * Receivers are unregistered outside the try, so they are removed even if releasing the player
     * or equalizer throws.
     */
    @Override
    public void onDestroy() {
        try {
            playerPref.clearSongObject();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
            if (mEqualizer != null)
                mEqualizer.release();
        } catch (Exception e) {

        }
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Both the list and the index are stored before anything else, so the listeners and
     * onCompletion read the new queue. reset returns the player to its idle state, which
     * setDataSource requires.
     */
    public void play(int index, ArrayList<TrackListData> tracks) {
        try {

            if (mediaPlayer != null) {

                this.tracks = tracks;
                trackIndex = index;
                mediaPlayer.reset();

                try {
                    mediaPlayer.setDataSource(this.tracks.get(trackIndex).getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Pattern pattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");

                Matcher matcher = pattern.matcher(tracks.get(trackIndex).getPath());

                // Streams prepare asynchronously after ON_BUFFER_START; the UI learns that
                // preparation finished from the ON_PLAY sent by the prepared listener.
                if (matcher.find()) {

                    System.out.println("String contains URL");
                    Intent intent = new Intent();
                    intent.setAction(ON_BUFFER_START);
                    sendBroadcast(intent);
                    isStreaming = true;
                    try {
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    isStreaming = false;
                    try {
                        // prepare blocks the calling thread until a local file is ready. If
                        // setDataSource failed above, prepare throws here too, so both failures
                        // meet in the catch.
                        mediaPlayer.prepare();
                        skippedTracks = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A missing, unreadable or corrupt file (setDataSource or prepare failed)
                        // moves on just as if it had finished.
                        if (++skippedTracks < tracks.size()) {
                            // onCompletion calls play again, so repeated failures nest calls. The
                            // counter bounds the depth: with 3 unreadable files the counts 1 and 2
                            // skip on, the count 3 is not below 3, so it resets and stops.
                            onCompletion(mediaPlayer);
                        } else {
                            skippedTracks = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The equalizer is created elsewhere and handed in; once set, onDestroy releases it.
     */
    public Equalizer getmEqualizer() {
        return mEqualizer;
    }

    public void setEquilizer(Equalizer equilizer) {
        mEqualizer = equilizer;
    }

    /**
     * Acts only while playing. The notification is removed, then rebuilt from the builder and view
     * of the last showNotification with the play icon, and posted again. If no notification was
     * ever built, that rebuild throws after the pause and is only logged.
     */
    public void pause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerPref.setIsPlay(false);
                cancelNotification();

                try {
                    expandedView.setImageViewBitmap(R.id.notify_btn_pause, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.play4));

                } catch (Exception e) {
                    e.printStackTrace();
                }


                Notification notification = notificationBuilder.build();

                notification.bigContentView = expandedView;

                notificationManager.notify(NOTIFICATION_ID, notification);

                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the player without asking for focus itself; the play action in onStartCommand
     * requests focus right after. Reposts the notification with the pause icon.
     */
    public void resume() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                playerPref.setPlaySongId(tracks.get(trackIndex).getSong_id());
                playerPref.setIsPlay(true);
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duration in milliseconds, or 0 when there is no player.
     */
    public int getTotalTime() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }

    }

    /**
     * Current position in milliseconds, or 0 when there is no player.
     */
    public int getElapsedTime() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }

    }

    /**
     * Position is in milliseconds; unlike the getters above, there is no null check.
     */
    public void seek(int position) {
        mediaPlayer.seekTo(position);
    }

    public boolean isPlay() {
        if (mediaPlayer.isPlaying()) {
            return true;
        } else {
            return false;
        }

    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public void setShuffle(boolean shuffle) {
        isShuffle = shuffle;
    }

    public boolean getRepeat() {
        return isRepeat;
    }

    public boolean getShuffle() {
        return isShuffle;
    }

    public ArrayList<TrackListData> getTrack() {
        return tracks;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /**
     * Builds a new builder, new intents and a new expanded view on each call, and replaces the
     * notification posted under NOTIFICATION_ID. Any exception, for example with no queue or an
     * index of -1, is swallowed, and then no notification appears.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification() {
        try {
            notificationBuilder = createNotificationBuilder();

            Intent intentMain = new Intent(getApplicationContext(), PlayerMainActivity.class);
            Intent iback = new Intent(getApplicationContext(), getClass());
            Intent iplaypause = new Intent(getApplicationContext(), getClass());
            Intent inext = new Intent(getApplicationContext(), getClass());
            Intent iclose = new Intent(getApplicationContext(), getClass());

            // The content intent carries the whole queue and current index, so tapping the
            // notification reopens the activity on the playing track.
            intentMain.putParcelableArrayListExtra("songListData", tracks);
            intentMain.putExtra("index", trackIndex);
            intentMain.putExtra("from_service", true);
            intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            iback.setAction("prev");

            iplaypause.setAction("play");

            inext.setAction("next");

            iclose.setAction("Close");

            // FLAG_UPDATE_CURRENT puts this call's queue and index into an existing activity
            // intent. The four service intents differ by request code and action, so each button
            // keeps its own PendingIntent.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pbackpress = PendingIntent.getService(this, 1, iback, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pplaypause = PendingIntent.getService(this, 2, iplaypause, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pnext = PendingIntent.getService(this, 3, inext, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pclose = PendingIntent.getService(this, 4, iclose, PendingIntent.FLAG_IMMUTABLE);


            // Jelly Bean and later get a custom expanded layout. The first built notification only
            // applies the builder settings; the one posted is rebuilt below with the view
            // attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification notification = notificationBuilder.setSmallIcon(R.mipmap.ic_launcher).setOngoing(true).
                                setColor(getResources().getColor(R.color.black)).
                                setContentIntent(pIntent).
                                setVisibility(Notification.VISIBILITY_PUBLIC).
                                setCategory(Notification.CATEGORY_TRANSPORT).
                                setStyle(new Notification.BigTextStyle().bigText(tracks.get(trackIndex).getTitle())).
                                setPriority(Notification.PRIORITY_HIGH).
                                setContentTitle(tracks.get(trackIndex).getTitle()).
                                build();
                expandedView = new RemoteViews(getPackageName(), R.layout.notification);
                try {
                    // getTrackImage returns null when the album art cannot be read, which selects
                    // the bundled no-art image.
                    if (getTrackImage(tracks.get(trackIndex).getAlbum_id()) != null) {
                        expandedView.setImageViewBitmap(R.id.notify_album_art, getTrackImage(tracks.get(trackIndex).getAlbum_id()));
                    } else {
                        expandedView.setImageViewBitmap(R.id.notify_album_art, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.no_album_art));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                expandedView.setTextColor(R.id.notify_title, Color.RED);
                expandedView.setTextViewText(R.id.notify_title, tracks.get(trackIndex).getTitle());
                expandedView.setTextColor(R.id.notify_artist, Color.RED);
                expandedView.setTextViewText(R.id.notify_artist, tracks.get(trackIndex).getArtist());
                expandedView.setOnClickPendingIntent(R.id.notify_btn_back, pbackpress);
                expandedView.setOnClickPendingIntent(R.id.notify_btn_pause, pplaypause);
                expandedView.setOnClickPendingIntent(R.id.notify_btn_next, pnext);
                expandedView.setOnClickPendingIntent(R.id.notify_btn_close, pclose);

                try {
                    // The button shows pause while sound plays and play otherwise, matching the
                    // toggle in onStartCommand.
                    if (mediaPlayer.isPlaying()) {
                        expandedView.setImageViewBitmap(R.id.notify_btn_pause, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.pause4));

                    } else {
                        expandedView.setImageViewBitmap(R.id.notify_btn_pause, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.play4));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                notification = notificationBuilder.build();
                notification.bigContentView = expandedView;
                notificationManager.notify(NOTIFICATION_ID, notification);

                startForeground(NOTIFICATION_ID, notification);
            } else {
                // Older releases use plain notification actions instead of a custom view. The
                // close intent is also the delete intent, so dismissing the notification closes
                // the player.
                Notification notification = notificationBuilder.setContentTitle(tracks.get(trackIndex).getTitle()).
                                setContentText(tracks.get(trackIndex).getArtist()).
                                setSmallIcon(R.mipmap.ic_launcher).
                                setOngoing(true).
                                addAction(R.drawable.back4, "", pbackpress).
                                addAction(R.drawable.pause4, "", pplaypause).
                                addAction(R.drawable.forward2, "", pnext).
                                addAction(R.drawable.close2, "", pclose).
                                setContentIntent(pIntent).
                                setDeleteIntent(pclose).
                                build();
                notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_NO_CLEAR;

                notificationManager.notify(NOTIFICATION_ID, notification);

                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
        }


    }

    // AudioPlayerService overrides this to give the builder a notification channel on API 26+.
    protected Notification.Builder createNotificationBuilder() {
        return new Notification.Builder(getApplicationContext());
    }

    /**
     * Leaves the foreground and removes the notification; the service itself keeps running.
     */
    public void cancelNotification() {
        stopForeground(true);
    }

    /**
     * Streaming tracks are ignored here. Repeat keeps the index, so the same track plays again;
     * otherwise shuffle or the next index in order is used.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (!isStreaming) {
                tracks.get(trackIndex).setSelected(false);
                if (!isRepeat) {
                    if (isShuffle) {
                        // Gives 0 to size-1; with 5 tracks it picks 0 to 4. The current track can
                        // be picked again.
                        trackIndex = new Random().nextInt(tracks.size());
                    } else {
                        // In order, the index wraps: with 5 tracks, 4 goes to 0.
                        if (trackIndex == (tracks.size() - 1)) {
                            trackIndex = 0;
                        } else {
                            trackIndex = trackIndex + 1;
                        }


                    }
                }
                // The selected mark moves from the finished track to the new one before play, so
                // list views reading the flags show the new track.
                tracks.get(trackIndex).setSelected(true);
                play(trackIndex, tracks);
                Intent intent = new Intent();
                intent.setAction(ON_COMPLETE);
                intent.putExtra("TRACK_INDEX_KEY", trackIndex + "");
                sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ringing and off-hook states pause playback only if it was playing, and record that in
     * MEDIAPLAYER_STATE. Idle resumes only when that flag is set.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (MEDIAPLAYER_STATE == true) {
                    resume();
                    MEDIAPLAYER_STATE = false;
                }

            } else {

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        MEDIAPLAYER_STATE = true;
                        pause();
                    }

                }
            }
        }

    };

    /**
     * Reads album art from the media store's albumart URI with the album id appended. Returns null
     * on any failure, which callers take as no art.
     */
    private Bitmap getTrackImage(long albumId) {
        Bitmap bitmap = null;
        try {
            final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(artworkUri, albumId);

            InputStream inputStream = getBaseContext().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * Headset plug broadcasts are sticky, so registering delivers the current plug state at once.
     * Only state 0, unplugged, is handled, and only while sound is playing. Other states,
     * including plugging in, do nothing.
     */
    public class NoisyAudioStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        // headset unplugged
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            // The saved song id is cleared as well as the playing flag; the pause
                            // action in onStartCommand keeps the id.
                            playerPref.setPlaySongId(0);
                            playerPref.setIsPlay(false);
                            Intent intent1 = new Intent();
                            intent1.setAction(ON_PLAY);
                            sendBroadcast(intent1);
                            // On Jelly Bean and later, the notification is rebuilt with the play
                            // icon from the last builder and view and posted again, as in pause.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                try {
                                    expandedView.setImageViewBitmap(R.id.notify_btn_pause, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.play4));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                mediaPlayer.pause();
                                playerPref.setPlaySongId(0);

                                Notification notification = notificationBuilder.build();
                                notification.bigContentView = expandedView;
                                notificationManager.notify(NOTIFICATION_ID, notification);

                                startForeground(NOTIFICATION_ID, notification);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

}
