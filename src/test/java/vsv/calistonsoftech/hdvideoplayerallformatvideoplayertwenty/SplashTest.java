/*
 * Robolectric tests that drive SplashActivity through its ad-flag fetch, its start button and the
 * more, privacy and Back actions. Each test gets a prepared device and the splash intent in setUp.
 * It then calls splash(), which points FlagServer at a body or stops it and builds the activity.
 * splash() idles the main looper until Utils25.flag holds the expected value. tapStart clicks
 * start and returns the next HomeActivity launch, or null when none was started. FlagServer and
 * Utils25.flag are static, so tearDown stops the server and splash() presets the flag for every
 * test.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import stubs.host.Device;
import stubs.host.FlagServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash reads the ad flag, then start opens HomeActivity; the more panel, privacy and Back. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Application whose shadow records started activities and toasts.
     */
    private Application app;
    /**
     * Intent that launches the splash and carries the folder extras; the HomeActivity launch is
     * compared against it.
     */
    private Intent splashIntent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
        // Built once per test and reused by every splash() call, so all compared extras come from
        // this one intent.
        splashIntent = LaunchTest.launchToSplash();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees FlagServer.PORT, so the next test's
        // FlagServer.start or raw ServerSocket can bind it.
        FlagServer.stop();
    }

    /** Starts the splash with the flag server answering {@code flag} (null: server down) and waits for the app to take it. */
    private SplashActivity splash(String flag, int expected) throws Exception {
        if (flag == null) {
            FlagServer.stop();
        } else {
            FlagServer.start(flag);
        }
        // Presets the flag to a value other than the expected one. For expected 0 the flag starts
        // at 1; for expected 1 it starts at 0. The loop can then pass only once the app has
        // written the new value.
        Utils25.flag = expected == 1 ? 0 : 1; // so the wait sees the new value arrive
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Polls up to 100 times with a 50 ms sleep, about 5 s in all. Each round idles the main
        // looper so posted work runs, and the sleep gives time to work that does not run on that
        // looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // For flags of 2 or more, start also needs the activity's ad field, read by
            // reflection, to be set. Flags 0 and 1 only need the flag.
            boolean ready = Utils25.flag == expected
                    && (expected < 2 || ReflectionHelpers.getField(splash, "startAppAd") != null);
            if (ready) {
                return splash;
            }
            Thread.sleep(50);
        }
        // The message reports the flag value that is present, so a timeout shows what the app
        // wrote instead.
        throw new AssertionError("flag " + expected + " never arrived, have " + Utils25.flag);
    }

    private Intent tapStart(SplashActivity splash) {
        splash.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // nextStarted gives null when no HomeActivity was started; the double-tap check below
        // relies on that.
        return LaunchTest.nextStarted(HomeActivity.class);
    }

    @Test
    public void flagZeroStartOpensHomeWithTheFolderListsOnceUntilThreeSecondsPass() throws Exception {
        SplashActivity splash = splash("0", 0);
        Intent home = tapStart(splash);
        assertNotNull(home);
        // Start must forward the folder name, path and count extras unchanged from the splash
        // intent.
        assertEquals(splashIntent.getStringArrayListExtra("folder_name"), home.getStringArrayListExtra("folder_name"));
        assertEquals(splashIntent.getStringArrayListExtra("folder_path"), home.getStringArrayListExtra("folder_path"));
        assertEquals(splashIntent.getSerializableExtra("folder_count"), home.getSerializableExtra("folder_count"));

        // A second tap within 3 s does not open a second HomeActivity.
        assertNull(tapStart(splash));
        // Moves the main looper's clock forward 3 s so the guard against a second tap lapses; the
        // next tap must open HomeActivity again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(tapStart(splash));
    }

    @Test
    public void flagOneStartOpensHome() throws Exception {
        Intent home = tapStart(splash("1", 1));
        assertNotNull(home);
        assertEquals(splashIntent.getStringArrayListExtra("folder_name"), home.getStringArrayListExtra("folder_name"));
    }

    @Test
    public void otherFlagStartOpensHomeThroughStartApp() throws Exception {
        // Flag 7 takes the branch for flags other than 0 and 1. splash() therefore also waits for
        // the reflected ad field before start is tapped.
        Intent home = tapStart(splash("7", 7));
        assertNotNull(home);
        assertEquals(splashIntent.getStringArrayListExtra("folder_path"), home.getStringArrayListExtra("folder_path"));
    }

    @Test
    public void flagServerDownMeansFlagZeroAndStartStillOpensHome() throws Exception {
        // A null flag stops the server, so the fetch fails and the app must settle on 0.
        assertNotNull(tapStart(splash(null, 0)));
    }

    @Test
    public void flagBodyCutShortMeansFlagZeroAndStartStillOpensHome() throws Exception {
        // The connection drops after one of the five announced body bytes.
        ServerSocket server = new ServerSocket(FlagServer.PORT, 1, InetAddress.getLoopbackAddress());
        // One-shot server: it accepts a single connection and reads request lines up to the blank
        // line. It then announces a 5-byte body, sends only 1 byte and closes the socket through
        // try-with-resources. IOException is ignored because the finally block closes the server,
        // possibly while accept is still waiting.
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                while (!in.readLine().isEmpty()) {
                    // skip the request headers
                }
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\n1".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        // splash(null, 0) stops FlagServer but not this raw socket, which keeps listening on the
        // same port, so the fetch reaches the cut-short reply. The finally block frees the port
        // even when the assertion fails.
        try {
            assertNotNull(tapStart(splash(null, 0)));
        } finally {
            server.close();
        }
    }

    @Test
    public void morePanelTogglesAndShareRateMoreAppsStartTheirIntents() throws Exception {
        SplashActivity splash = splash("0", 0);
        View more = splash.findViewById(R.id.morelayout);
        // The more button toggles the panel: the first tap shows it, the second hides it with
        // GONE.
        splash.findViewById(R.id.morebtn).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        splash.findViewById(R.id.morebtn).performClick();
        assertEquals(View.GONE, more.getVisibility());

        splash.findViewById(R.id.shareapp).performClick();
        // Share must start a chooser that wraps an ACTION_SEND whose text contains this package's
        // id.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));

        splash.findViewById(R.id.moreapp).performClick();
        Intent moreApps = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(app.getString(R.string.more_app), moreApps.getDataString());

        // No market app on this device: rate shows the toast instead.
        shadowOf(app).checkActivities(true);
        splash.findViewById(R.id.rateapp).performClick();
        assertEquals("couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOpensThePrivacyPolicyPage() throws Exception {
        splash("0", 0).findViewById(R.id.privacy).performClick();
        Intent privacy = LaunchTest.nextStarted(PrivacyPolicyActivity.class);
        assertNotNull(privacy);
        // The privacy page is built from the intent that was started, and the WebView shadow
        // reports the URL it last loaded.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(app.getString(R.string.privacy_link), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backOpensExitWhichClosesTheAppOrGoesBack() throws Exception {
        splash("0", 0).onBackPressed();
        Intent exit = LaunchTest.nextStarted(Exit.class);
        assertNotNull(exit);

        // Yes and No are each tried on a fresh Exit built from the same intent. A finished
        // activity cannot be reused, and both answers must finish the screen.
        Exit yes = Robolectric.buildActivity(Exit.class, exit).setup().get();
        ((Button) yes.findViewById(R.id.btnExitYes)).performClick();
        assertTrue(yes.isFinishing());

        Exit no = Robolectric.buildActivity(Exit.class, exit).setup().get();
        ((Button) no.findViewById(R.id.btnExitNo)).performClick();
        assertTrue(no.isFinishing());
    }
}
