/*
 * Declares a broadcast receiver whose onReceive ignores every intent it gets.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayerBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
