/*
 * Wraps the inherited player in a bindable service. onBind returns a PlayerBinder whose getService
 * hands clients this very instance. createNotificationBuilder picks a channel-bound builder on API
 * 26 and later. pause is extended so every pause is also announced by broadcast.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.belowApiLevel.AudioPlayerServiceBelowLevel;

/**
 * The music player service used above API 19. The player itself (queue, play, pause, resume,
 * seek, the notification actions, completion, headset and call handling, the broadcasts and
 * PlayerPref) is inherited from AudioPlayerServiceBelowLevel, and so are the statics tracks and
 * trackIndex: AudioPlayerService.tracks is the same field the superclass's play() assigns. This
 * class adds its own binder, a notification channel for API 26+ and the ON_PAUSE broadcast.
 */
public class AudioPlayerService extends AudioPlayerServiceBelowLevel {
    static final String CHANNEL_ID = "audio_player";
    /**
     * One binder per service instance, so every bound client receives the same object and reaches
     * the same service.
     */
    private final IBinder mBinder = new PlayerBinder();

    public class PlayerBinder extends Binder {

        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The superclass's onBind takes the foreground notification down; its binder is replaced by
        // this class's own, which is the type the screens cast to.
        super.onBind(intent);
        return mBinder;
    }

    @Override
    protected Notification.Builder createNotificationBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Runs on every builder request; creating a channel again with the same id does not
            // add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Music player",
                    NotificationManager.IMPORTANCE_LOW));
            return new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        }
        return super.createNotificationBuilder();
    }

    @Override
    public void pause() {
        super.pause();
        Intent intent = new Intent();
        intent.setAction(ON_PAUSE);
        // Sent only after super.pause() returns, so receivers get ON_PAUSE, defined in the
        // superclass, once the player has already paused.
        sendBroadcast(intent);
    }
}
