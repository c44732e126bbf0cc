/*
 * A single static integer shared between screens, 0 until something sets it.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

/**
 * Holds the ad flag SplashActivity reads from R.string.myurl: 0 (default) AdMob, 1 Facebook,
 * anything else StartApp.
 */
public class Utils25 {
    public static int flag;
}
