/*
 * Carries one track's metadata plus a selected flag, which TrackAdapter turns into a highlighted
 * title. The Parcel constructor and writeToParcel are a matched pair that handle the same ten
 * values in the same order. CREATOR is what Android uses to rebuild instances from a Parcel.
 * Identity rests on song_id alone, so equals and hashCode ignore every other field, selected
 * included.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio track. Plain fields, so Gson can write and read it (PlayerPref); Parcelable, so lists
 * of it travel in intents. Two tracks are equal when their song ids are equal, which lets a freshly
 * queried track find its twin in the player queue.
 */
public class TrackListData implements Parcelable {

    private int song_id;
    private int album_id;
    private String title;
    private String artist;
    private String album;
    private String path;
    private String duration;
    private String extension;
    private String albumArt;
    /**
     * The only field with a setter; it starts false and is parcelled as one byte, but takes no
     * part in equals.
     */
    private boolean selected;

    public TrackListData(int song_id, int album_id, String title, String artist, String album, String path,
                         String duration, String extension, String albumArt) {
        this.song_id = song_id;
        this.album_id = album_id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
        this.extension = extension;
        this.albumArt = albumArt;
    }

    /**
     * Read order must match writeToParcel exactly: two ints, then seven strings, then the flag
     * byte. A new field has to go at the same place in both.
     */
    protected TrackListData(Parcel in) {
        song_id = in.readInt();
        album_id = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        path = in.readString();
        duration = in.readString();
        extension = in.readString();
        albumArt = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TrackListData> CREATOR = new Parcelable.Creator<TrackListData>() {
        @Override
        public TrackListData createFromParcel(Parcel in) {
            return new TrackListData(in);
        }

        @Override
        public TrackListData[] newArray(int size) {
            return new TrackListData[size];
        }
    };

    public int getSong_id() {
        return song_id;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getExtension() {
        return extension;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrackListData)) return false;
        // Tracks with the same song_id are equal even if other fields differ; a track with id 42
        // and selected true equals one with id 42 and selected false.
        return song_id == ((TrackListData) o).song_id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the id itself serves as the hash, so equal tracks hash alike in
        // hash-based collections.
        return song_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(song_id);
        dest.writeInt(album_id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(path);
        dest.writeString(duration);
        dest.writeString(extension);
        dest.writeString(albumArt);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
