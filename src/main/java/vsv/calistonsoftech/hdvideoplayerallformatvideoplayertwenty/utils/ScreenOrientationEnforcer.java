/*
 * Forces the screen into landscape by adding an invisible overlay window whose layout asks for
 * landscape orientation. start adds the window and stop removes it, so the two calls must
 * alternate, beginning with start. Adding the window needs the permission to draw over other apps.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class ScreenOrientationEnforcer {

  private final View           view;
  private final WindowManager windows;

  public ScreenOrientationEnforcer(@NonNull Context context) {
    // The same blank view is kept for the object's whole life, and it is added and removed on each
    // start/stop cycle.
    this.windows = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    this.view = new View(context);
  }

  public void start() {
    windows.addView(view, generateLayout());
    view.setVisibility(View.VISIBLE);
  }

  public void stop() {
    windows.removeView(view);
  }

  private @NonNull
  WindowManager.LayoutParams generateLayout() {
    final WindowManager.LayoutParams layout;
    layout = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE                                          |
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL                                      |
                                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                                            PixelFormat.TRANSLUCENT);
    // Zero size and zero alpha hide the window; only the screenOrientation value below has any
    // effect.
    layout.width = 0;
    layout.height = 0;
    layout.alpha = 0.0f;
    layout.gravity = Gravity.CENTER;
    layout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    return layout;
  }

}
