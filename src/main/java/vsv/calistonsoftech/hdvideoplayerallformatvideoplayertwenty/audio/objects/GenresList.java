/*
 * Read-only pair fixed at construction; GenresAdapter shows the name, and the id is exposed
 * through getId.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects;

/**
 * One genre: MediaStore genre id and name.
 */
public class GenresList {

    private int id;
    private String name;

    public GenresList(int id, String name) {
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
