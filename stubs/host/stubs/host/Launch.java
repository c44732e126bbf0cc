// The launcher (the host's part only): sets up the device and the flag server, starts Start_Activity, follows it to SplashActivity, prints the screen's text and writes target/splash.png.
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.SplashActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.Start_Activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Run: {@code mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 * -Dmedia=stubs/media -Dflag=0} (media: the folder copied to external storage; flag: the
 * integer the flag server answers).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        Device.setUp(new File(System.getProperty("media", Device.DEFAULT_MEDIA.getPath())));
        FlagServer.start(System.getProperty("flag", "0"));
        try {
            Robolectric.buildActivity(Start_Activity.class).setup();
            // Start_Activity opens SplashActivity from a 3 s handler.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null
                    || !SplashActivity.class.getName().equals(intent.getComponent().getClassName()))) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull("Start_Activity did not open SplashActivity", intent);

            Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            // The flag arrives on OkHttp's thread, which posts its work to the main looper.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // SplashActivity's loading dialog closes after 3 s.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

            View decor = splash.getWindow().getDecorView();
            System.out.println("---- " + splash.getClass().getSimpleName() + " ----");
            printText(decor);

            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/splash.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            FlagServer.stop();
        }
    }

    /** Prints the text of visible TextViews (and Buttons) and the descriptions of visible ImageViews. */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
