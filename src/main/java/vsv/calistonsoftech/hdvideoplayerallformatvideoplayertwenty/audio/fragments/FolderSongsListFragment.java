/*
 * Shows the tracks of one folder, passed in through fragment arguments, as a list, and hands the
 * whole list and the tapped position to the library player fragment. onCreate looks up that player
 * fragment once by tag. onCreateView then reads the folder name and tracks from the arguments,
 * writes the name into a header view owned by the host activity, and sets the list adapter.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter.FolderListAdapter;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;

public class FolderSongsListFragment extends Fragment {

    private FolderSongsListFragment folderSongsList;
    private String folder_name;
    private TextView tiltle;
    private ListView listFolder;

    public ArrayList<TrackListData> track_list_data = new ArrayList<TrackListData>();



    /**
     * Looked up once in onCreate; taps depend on it being attached before the list is used.
     */
    PlayerLibraryMainFragment playerFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taps play through the PlayerLibraryMainFragment the host has attached (HomeActivity's tag).
        playerFragment = (PlayerLibraryMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("PlayerLibraryMainFragment");

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folder, container, false);
        // The header belongs to the host activity's layout, not to this fragment's view.
        tiltle = getActivity().findViewById(R.id.textViewheader);
        listFolder = rootView.findViewById(R.id.listFolder);


        try {

            // Keys are "name" and "track_list"; without arguments folder_name stays null and
            // track_list_data stays an empty list.
            Bundle bundle = getArguments();

            if (bundle != null) {
                folder_name = bundle.getString("name");
                track_list_data = bundle.getParcelableArrayList("track_list");
            }

             tiltle.setText(folder_name);
             listFolder.setAdapter(new FolderListAdapter(getActivity(), R.layout.songs_list_adapter_lay, track_list_data));

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        listFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole folder list goes to the player along with the tapped index, which lets
                // the player continue through the rest of the folder.
                playerFragment.setTrackListData(track_list_data, position);
            }
        });


        return rootView;
    }
}
