/*
 * Holds one video's MediaStore fields, all set once through the constructor and exposed only
 * through getters, plus a folder count that is the one field with a setter. Being Serializable,
 * every field, including the count, travels with the object when it is put in an extra.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.model;

import java.io.Serializable;

/**
 * One row of MediaStore.Video.Media. Serializable, because the list adapters put a whole Video
 * under the "videofilename" extra.
 */
public class Video implements Serializable {
    /**
     * The MediaStore row id.
     */
    private long _ID;
    private String data;
    private String title;
    private String name;
    private String duration;
    private String resolution;
    /**
     * The constructor takes the numeric size and its text form separately and never derives one
     * from the other.
     */
    private long size;
    private String sizeReadable;
    private String dateAdded;
    private String mime;
    /**
     * The constructor does not set this, so it stays 0 until setTotalvideos is called.
     */
    private int totalvideos;

    public Video(long _ID, String data, String title, String name, String duration, String resolution, long size, String sizeReadable, String dateAdded, String mime) {
        this._ID = _ID;
        this.data = data;
        this.title = title;
        this.name = name;
        this.duration = duration;
        this.resolution = resolution;
        this.size = size;
        this.sizeReadable = sizeReadable;
        this.dateAdded = dateAdded;
        this.mime = mime;
    }

    public long get_ID() {
        return _ID;
    }

    // Absolute path of the file (_data).
    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    // File name with its extension (_display_name).
    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return sizeReadable;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMime() {
        return mime;
    }

    // Number of videos in this video's folder.
    public int getTotalvideos() {
        return totalvideos;
    }

    public void setTotalvideos(int totalvideos) {
        this.totalvideos = totalvideos;
    }
}
