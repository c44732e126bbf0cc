/*
 * Does nothing once started: it overrides only onBind, whose null result offers clients no binder.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain started service; Start_Activity starts it with no extras and nothing binds to it.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
