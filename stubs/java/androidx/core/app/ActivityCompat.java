// Stand-in for androidx.core:core (ActivityCompat).
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    /** Runtime permissions exist from API 23; the activity's onRequestPermissionsResult gets the answer. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 nothing happens here, while AndroidX delivers results to the activity's
        // callback.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
