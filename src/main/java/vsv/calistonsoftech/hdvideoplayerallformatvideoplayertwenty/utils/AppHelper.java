/*
 * One static field: each url that is set replaces the one before it.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils;

/**
 * Hands the video to the popup player: set videourl before starting VideoService1 in "popup" mode.
 */
public class AppHelper {
    public static String videourl;
}
