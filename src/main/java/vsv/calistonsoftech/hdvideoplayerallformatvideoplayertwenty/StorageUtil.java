/*
 * Static, non-final strings, so any class can read or reassign them, and every later reader sees
 * the new value.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

/**
 * Names used by VideosListAdapterForList for its hidden folder: files go under
 * <external>/.<Foldername>/.<SelectedFolderName>, and hidden names are wrapped in toPrefix and toSuffix.
 */
public class StorageUtil {
    public static String Foldername = "HDVideoPlayer";
    public static String SelectedFolderName = "LockedVideos";
    public static String toPrefix = ".";
    public static String toSuffix = ".lock";
}
