/*
 * Album data that is fixed by the constructor, plus one changeable flag, isCollasped, which starts
 * false and is changed only through setIsCollasped.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects;

import android.graphics.Bitmap;

/**
 * One album row: id, title, art path, scaled art bitmap, the "N song(s)" label, and whether the
 * row's action bar is expanded.
 */
public class AlbumListData {

    private int id;
    private String album_title;
    private String albumArt;
    private Bitmap bitmap;
    private String no_of_songs;
    /**
     * Defaults to false, so a new row starts in that state until a screen calls setIsCollasped.
     */
    private boolean isCollasped;

    public AlbumListData(int id, String album_title, String albumArt, Bitmap bitmap, String no_of_songs) {
        this.id = id;
        this.album_title = album_title;
        this.albumArt = albumArt;
        this.bitmap = bitmap;
        this.no_of_songs = no_of_songs;
    }

    public int getId() {
        return id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getNo_of_songs() {
        return no_of_songs;
    }

    public boolean isCollasped() {
        return isCollasped;
    }

    public void setIsCollasped(boolean isCollasped) {
        this.isCollasped = isCollasped;
    }
}
