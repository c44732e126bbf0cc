/*
 * Read-only artist value. id is stored by the constructor but has no getter, so only the name and
 * the song-count label reach callers such as ArtistAdapter_Sub.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects;

/**
 * One artist: MediaStore id, name and the "N song(s)" label.
 */
public class ArtistModel {

    private int id;
    private String artistName;
    private String no_of_songs;

    public ArtistModel(int id, String artistName, String no_of_songs) {
        this.id = id;
        this.artistName = artistName;
        this.no_of_songs = no_of_songs;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getNo_of_songs() {
        return no_of_songs;
    }
}
