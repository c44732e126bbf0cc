/*
 * Read-only pair fixed at construction; PlayListFragment passes the id as intent extras and dialog
 * arguments, and DialogistAdapter displays the name.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects;

/**
 * One playlist row of DBHelper's playlist table: its _id and name.
 */
public class PlaylistListData {

    private int id;
    private String name;

    public PlaylistListData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
