/*
 * Reads three folder extras into static lists, builds the folder ListView from them, and routes
 * folder taps, the three buttons and Back. A folder tap queries MediaStore for that folder's mp3
 * files and passes them to a FolderSongsListFragment as arguments. Fragments shown in
 * homeContainer go on the back stack, while the library fragment in libraryContainer stays
 * attached the whole time. The folder list's visibility follows the stack depth: hidden on every
 * push, shown again just before the last pop.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments.FolderSongsListFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.statusVideo.Show_Story_Activity;

/**
 * Home screen, opened by SplashActivity with the folder lists. It shows the music folders with
 * their mp3 counts above PlayerLibraryMainFragment (artists page and now-playing bar). A folder or
 * the status button shows its fragment in place of the folder list, on the back stack; Back goes
 * through the library fragment's onBackPressed, which pops that stack or finishes.
 */
public class HomeActivity extends FragmentActivity {

    /**
     * FolderSongsListFragment finds the attached library fragment by this same tag (a literal
     * there).
     */
    public static final String LIBRARY_TAG = "PlayerLibraryMainFragment";

    /**
     * Read by PlayerLibraryMainFragment.onCreateView, so onCreate sets them before adding it.
     * hashmapList holds one map, folder name to mp3 count.
     */
    public static ArrayList<String> folder_name;
    public static ArrayList<String> folder_path;
    public static ArrayList<HashMap> hashmapList;

    /**
     * Created in onCreate and used by isMyServiceRunning and onBackPressed, so both depend on
     * onCreate having run.
     */
    PlayerLibraryMainFragment playerLibraryMainFragment;
    ListView lvFolders;
    TextView textViewheader;
    Button btnVideoPLayer;
    Button btnAudioPLayer;
    Button btnWhatsappStatusVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra comes back as null rather than throwing; the catch covers a folder_count
        // extra that is not an ArrayList.
        try {
            folder_name = intent.getStringArrayListExtra("folder_name");
            folder_path = intent.getStringArrayListExtra("folder_path");
            hashmapList = (ArrayList<HashMap>) intent.getSerializableExtra("folder_count");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_home);

        textViewheader = (TextView) findViewById(R.id.textViewheader);
        lvFolders = (ListView) findViewById(R.id.lvFolders);
        btnVideoPLayer = (Button) findViewById(R.id.btnVideoPLayer);
        btnAudioPLayer = (Button) findViewById(R.id.btnAudioPLayer);
        btnWhatsappStatusVideo = (Button) findViewById(R.id.btnWhatsappStatusVideo);

        playerLibraryMainFragment = new PlayerLibraryMainFragment();
        // The commit runs after onCreate returns, and by then the static lists above are already
        // set for the fragment to read.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.libraryContainer, playerLibraryMainFragment, LIBRARY_TAG).commit();

        // One row per folder: its name and the mp3 count that Start_Activity counted.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // If the extras were missing, hashmapList or folder_name is null, the catch leaves rows
        // empty and no folders are listed. Folder "Music" with count 12 becomes the row "Music" /
        // "12 songs".
        try {
            HashMap<String, String> map = hashmapList.get(0);
            for (int i = 0; i < folder_name.size(); i++) {
                HashMap<String, String> row = new HashMap<>();
                row.put("name", folder_name.get(i));
                row.put("count", map.get(folder_name.get(i)) + " songs");
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SimpleAdapter copies each row map's "name" and "count" values into the two text views,
        // pairing the keys and view ids by their position in the arrays.
        lvFolders.setAdapter(new SimpleAdapter(this, rows, R.layout.rowitem_home_folder,
                new String[]{"name", "count"}, new int[]{R.id.txtFolderName, R.id.txtFolderCount}));

        lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("name", folder_name.get(position));
                // Row i was built from folder_name index i, so folder_path at the same position is
                // that row's folder. Tracks are queried at tap time, so the fragment always gets
                // the current files.
                bundle.putParcelableArrayList("track_list", getFolderTracks(folder_path.get(position)));
                FolderSongsListFragment folderSongsListFragment = new FolderSongsListFragment();
                folderSongsListFragment.setArguments(bundle);
                showInContainer(folderSongsListFragment);
            }
        });

        btnVideoPLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MainActivity.class));
            }
        });

        btnAudioPLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PlayerLibraryMainActivity reads the same three folder extras.
                startActivity(new Intent(HomeActivity.this, PlayerLibraryMainActivity.class).putExtras(getIntent()));
            }
        });

        btnWhatsappStatusVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status screen is a fragment, so it uses the same container and back stack as
                // a folder's song list.
                showInContainer(new Show_Story_Activity());
            }
        });
    }

    /**
     * Shows the fragment where the folder list is, on the back stack, so Back returns to the list.
     */
    void showInContainer(Fragment fragment) {
        // Only onBackPressed makes the list visible again, when the last back-stack entry is about
        // to be popped.
        lvFolders.setVisibility(View.GONE);
        // replace only touches homeContainer, so the library fragment in libraryContainer is not
        // removed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.homeContainer, fragment).addToBackStack(null).commit();
    }

    /**
     * The mp3 tracks directly inside the folder, built like SongFragment builds its list.
     */
    ArrayList<TrackListData> getFolderTracks(String folderPath) {
        ArrayList<TrackListData> track_list_data = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // The pattern "<folder>/%" matches "/sdcard/Music/a.mp3" and also "/sdcard/Music/x/b.mp3";
        // the parent check below keeps only the first.
        Cursor crsr = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{folderPath + "/%"}, "title ASC");
        // A null cursor gives an empty list, so the fragment shows no tracks instead of failing.
        if (crsr == null) {
            return track_list_data;
        }
        while (crsr.moveToNext()) {
            // Each row has its own try, so one bad row is skipped and the rest of the folder is
            // still read.
            try {
                String _data = crsr.getString(crsr.getColumnIndex(MediaStore.Audio.Media.DATA));
                // The LIKE also matches subfolders; only files whose parent is this folder count,
                // as in Start_Activity's scan.
                if (_data.substring(0, _data.lastIndexOf('/')).equals(folderPath) && _data.endsWith(".mp3")) {
                    int id = crsr.getInt(crsr.getColumnIndex(MediaStore.Audio.Media._ID));
                    int album_id = crsr.getInt(crsr.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    // Long.parseLong throws on a null or non-numeric duration; the catch then
                    // drops just this track.
                    long duration = Long.parseLong(crsr.getString(crsr.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    String title = crsr.getString(crsr.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String artist = crsr.getString(crsr.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = crsr.getString(crsr.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    // 185000 ms gives 185000/60000 = 3 minutes and 185 % 60 = 5 seconds, shown as
                    // "03:05".
                    String durationText = String.format("%02d:%02d", (duration / 60000) % 60, (duration / 1000) % 60);
                    // The file already passed the ".mp3" check, so this is always ".mp3".
                    String extension = _data.substring(_data.lastIndexOf("."));
                    // The art URI is the album-art base URI with album_id appended, so tracks of
                    // one album share it.
                    String albumArt = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id).toString();
                    track_list_data.add(new TrackListData(id, album_id, title, artist, album, _data, durationText, extension, albumArt));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closed only after the loop, since per-row failures are caught and never leave it early.
        crsr.close();
        return track_list_data;
    }

    /**
     * Asked by PlayerLibraryMainFragment.setTrackListData; the fragment's own check answers it.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        // Delegates, so HomeActivity keeps no service state of its own.
        return playerLibraryMainFragment.isMyServiceRunning(serviceClass);
    }

    /**
     * As PlayerLibraryMainFragment.onBackPressed asks of its host: it pops the back stack or
     * finishes. Popping the last entry brings the folder list back.
     */
    @Override
    public void onBackPressed() {
        // With one entry left the pop empties the stack, so the list is shown first; with two or
        // more it stays hidden behind the next fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            lvFolders.setVisibility(View.VISIBLE);
            textViewheader.setText("Music Folders");
        }
        // The fragment decides between popping and finishing; this method only restores the list.
        playerLibraryMainFragment.onBackPressed();
    }
}
