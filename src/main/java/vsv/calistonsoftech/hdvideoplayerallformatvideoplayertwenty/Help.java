/*
 * Keeps the screen size in static fields and converts sizes given in design pixels to real pixels.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size in pixels, set by SplashActivity, and sizing of views drawn for a 1080x1920 design.
 */
public class Help {
    public static int width;
    public static int height;

    /**
     * Scales a w x h design size to the screen the way SplashActivity scales its dialog: w by
     * width/1080 and h by height/1920. The view must already have layout params from its parent.
     */
    public static void setSize(View view, int w, int h, boolean b) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Multiplying before dividing keeps integer precision: on a 720x1280 screen, setSize(view,
        // 540, 960, b) gives 540*720/1080 = 360 and 960*1280/1920 = 640. While width and height
        // are still 0, every result is 0.
        params.width = (w * width) / 1080;
        params.height = (h * height) / 1920;
        view.setLayoutParams(params);
    }
}
