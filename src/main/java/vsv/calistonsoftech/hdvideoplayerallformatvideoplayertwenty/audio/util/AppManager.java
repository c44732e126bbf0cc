/*
 * Lazily created singleton holding a list of activities. Screens register with addActivity and are
 * removed one at a time by finishActivity, or all at once by finishAllActivity. The list keeps
 * strong references until then, so each registered activity has to reach one of those two calls.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the open player screens, so the notification's close action can finish them all.
 */
public class AppManager {

    private static AppManager instance;
    private ArrayList<Activity> activityList = new ArrayList<Activity>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are kept; ArrayList.remove drops only the first match, so an activity added
        // twice keeps one entry after finishActivity.
        activityList.add(activity);
    }

    /**
     * Called from onDestroy, so an activity that is already finishing is only forgotten.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityList.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // A copy, because finishing may come back here through onDestroy.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
