/*
 * Scans MediaStore into three static lists indexed by folder, then switches one screen between a
 * ListView of folders and a RecyclerView of one folder's videos. loadVideoFolders is public and
 * static, so the player screen can rebuild the same lists when they are null. The folder list is
 * rebuilt from folderVideos each time it is shown, and Back goes from a folder's videos to the
 * folders before leaving the screen.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.model.Video;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.Utilities;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.VideosListAdapterForList;

/**
 * Video library: the device's video folders, then the videos of the chosen folder. A video's
 * folderposition is its folder's index in folder_path/folderVideos, which VideoDetailActivityFliper
 * reads back.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The three lists run in parallel: index i in each refers to the same folder.
     */
    public static ArrayList<String> folder_name;
    public static ArrayList<String> folder_path;
    public static ArrayList<ArrayList<Video>> folderVideos;

    TextView header;
    ListView folderList;
    RecyclerView videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        header = (TextView) findViewById(R.id.main_header);
        folderList = (ListView) findViewById(R.id.main_folders);
        videoList = (RecyclerView) findViewById(R.id.main_videos);
        videoList.setLayoutManager(new LinearLayoutManager(this));

        // Must run before showFolders, which reads the sizes of these lists.
        loadVideoFolders(this);
        showFolders();

        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                showVideos(position);
            }
        });
    }

    /**
     * Groups MediaStore's videos by their parent folder, in path order.
     */
    public static void loadVideoFolders(Context context) {
        // New lists replace the old ones on each call, so every scan starts empty.
        folder_name = new ArrayList<>();
        folder_path = new ArrayList<>();
        folderVideos = new ArrayList<>();
        Utilities utilities = new Utilities();

        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.MIME_TYPE
        };
        try {
            // Sorting by path puts folders in path order, but a folder's videos need not be next
            // to each other: "/a/b.mp4", "/a/c/d.mp4", "/a/e.mp4" sort that way. That is why the
            // folder is looked up with indexOf and not compared with the previous video's folder.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATA + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection order: 0 is _ID, 1 DATA, 2 TITLE and so
                    // on up to 8 MIME_TYPE.
                    String path = cursor.getString(1);
                    // "/storage/emulated/0/Movies/a.mp4" belongs to folder "/storage/emulated/0/Movies",
                    // named "Movies".
                    String pathforfolder = path.substring(0, path.lastIndexOf('/'));
                    String name = pathforfolder.substring(pathforfolder.lastIndexOf('/') + 1);
                    // The size is kept in bytes and also as a formatted string such as "1.2 MB".
                    long size = cursor.getLong(6);
                    Video video = new Video(cursor.getLong(0), path, cursor.getString(2), cursor.getString(3),
                            utilities.milliSecondsToTimer(cursor.getLong(4)), cursor.getString(5), size,
                            Formatter.formatFileSize(context, size), cursor.getString(7), cursor.getString(8));

                    int folder = folder_path.indexOf(pathforfolder);
                    if (folder == -1) {
                        folder_name.add(name);
                        folder_path.add(pathforfolder);
                        folderVideos.add(new ArrayList<Video>());
                        folder = folder_path.size() - 1;
                    }
                    folderVideos.get(folder).add(video);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counts are set only after grouping, so each video gets its folder's final size, for
        // example 3 for every video in a three-video folder.
        for (ArrayList<Video> videos : folderVideos) {
            for (Video video : videos) {
                video.setTotalvideos(videos.size());
            }
        }
    }

    /**
     * The folder list, with each folder's current video count (deletions included).
     */
    public void showFolders() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < folder_name.size(); i++) {
            int count = folderVideos.get(i).size();
            // One video reads "(1 video)"; any other count, including 0, reads "(3 videos)" style.
            items.add(folder_name.get(i) + " (" + count + (count == 1 ? " video)" : " videos)"));
        }
        folderList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        // An empty scan leaves an empty list under the "No videos found" header.
        header.setText(folder_name.isEmpty() ? "No videos found" : "Video Folders");
        videoList.setVisibility(View.GONE);
        folderList.setVisibility(View.VISIBLE);
    }

    /**
     * folderposition indexes the parallel lists and is passed to the adapter together with that
     * folder's list.
     */
    public void showVideos(int folderposition) {
        header.setText(folder_name.get(folderposition));
        videoList.setAdapter(new VideosListAdapterForList(this, folderVideos.get(folderposition), folderposition));
        folderList.setVisibility(View.GONE);
        videoList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back from a folder's videos returns to the folder list.
        if (videoList.getVisibility() == View.VISIBLE) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }
}
