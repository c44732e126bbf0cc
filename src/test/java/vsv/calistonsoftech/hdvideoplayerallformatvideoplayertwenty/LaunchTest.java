/*
 * Robolectric tests for Start_Activity. They cover the launch delay, the service start, the folder
 * extras passed to SplashActivity, and how the permission request and the stored UserPref flags
 * change that path. The static helpers nextStarted and launchToSplash are shared with HomeTest,
 * which builds on the same launch. Time moves only when the main looper is idled, so the 3-second
 * delay runs at once and can be split to check what has not happened yet.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import stubs.host.Device;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.MyService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.UserPref;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start_Activity scans the mp3 folders, starts MyService and opens SplashActivity after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
    }

    /** The next started activity of the given class, skipping others; null if none. */
    static Intent nextStarted(Class<?> cls) {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // getNextStartedActivity removes each intent as it reads it, so intents skipped here are
        // gone for later calls too.
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Launches the app the way a user does and returns the intent Start_Activity opened SplashActivity with. */
    static Intent launchToSplash() {
        // setup drives the activity through create, start and resume.
        Robolectric.buildActivity(Start_Activity.class).setup();
        // Three seconds of main-looper time runs the delayed work that opens the splash.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intent = nextStarted(SplashActivity.class);
        assertNotNull("Start_Activity did not open SplashActivity", intent);
        return intent;
    }

    @Test
    public void launchStartsMyServiceAndOpensSplashWithTheMp3Folders() {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        // Two seconds in, nothing has started yet; the next second crosses the delay.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent service = shadowOf(app).getNextStartedService();
        // The first service started is MyService.
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        Intent splash = nextStarted(SplashActivity.class);
        assertNotNull(splash);
        // Start_Activity finishes itself once it has opened the splash.
        assertTrue(start.isFinishing());

        String root = Environment.getExternalStorageDirectory().getPath();
        ArrayList<String> names = splash.getStringArrayListExtra("folder_name");
        ArrayList<String> paths = splash.getStringArrayListExtra("folder_path");
        assertEquals(2, names.size());
        assertTrue(names.containsAll(Arrays.asList("Music", "Download")));
        for (int i = 0; i < names.size(); i++) {
            // Each folder path is the external storage root joined with its name, in the same
            // order as the names.
            assertEquals(root + "/" + names.get(i), paths.get(i));
        }
        // folder_count is a serializable list whose first map holds each folder's count as a
        // string.
        HashMap<?, ?> counts = ((ArrayList<HashMap<?, ?>>) splash.getSerializableExtra("folder_count")).get(0);
        assertEquals("3", counts.get("Music"));
        assertEquals("1", counts.get("Download"));
        // All permissions were already granted, so the flag that skips the check is kept.
        assertEquals(1, new UserPref(app).getisLogin());
    }

    @Test
    public void missingPermissionIsRequestedAndOnlyNetworkGrantsLetTheScanGoOn() {
        // One denied permission makes the check fail, so Start_Activity asks for all of perms with
        // request code 200.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(start.perms, request.requestedPermissions);

        int[] results = new int[start.perms.length];
        // Every other entry stays 0, which is PERMISSION_GRANTED, so this is the only denial.
        results[6] = PackageManager.PERMISSION_DENIED; // INTERNET
        start.onRequestPermissionsResult(200, start.perms, results);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A denial shows the toast and opens nothing, even after the full delay.
        assertEquals("permission Denied please give the permission", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(SplashActivity.class));

        // A new array of zeros grants everything, so this second result records the request flag
        // and goes on to the splash.
        start.onRequestPermissionsResult(200, start.perms, new int[start.perms.length]);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, new UserPref(app).getOnRequestPerm());
        Intent splash = nextStarted(SplashActivity.class);
        assertNotNull(splash);
        assertEquals(2, splash.getStringArrayListExtra("folder_name").size());
    }

    @Test
    public void interruptedPermissionRequestWaitsForTheRealResult() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        // An interrupted request (e.g. by a configuration change) delivers empty arrays.
        start.onRequestPermissionsResult(200, new String[0], new int[0]);
        // Empty arrays count as neither a grant nor a denial: nothing opens after the delay.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(nextStarted(SplashActivity.class));

        // The real result that follows still leads to the splash.
        start.onRequestPermissionsResult(200, start.perms, new int[start.perms.length]);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(nextStarted(SplashActivity.class));
    }

    @Test
    public void laterLaunchSkipsThePermissionRequest() {
        // The first full launch stores the flags in UserPref.
        launchToSplash();
        // A permission now missing is not asked for again: UserPref remembers the first launch.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Start_Activity again = Robolectric.buildActivity(Start_Activity.class).setup().get();
        // No request is made, and the splash still opens after the delay.
        assertNull(shadowOf(again).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(nextStarted(SplashActivity.class));
    }
}
