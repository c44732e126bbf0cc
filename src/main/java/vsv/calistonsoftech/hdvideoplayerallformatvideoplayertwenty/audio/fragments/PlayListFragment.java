/*
 * Lists the saved playlists and routes user actions on them. onCreateView inflates the page and
 * wires the create, tap and long-press handlers, then calls refreshList for the first load.
 * playlist_data is the shared state: refreshList replaces it with a fresh DBHelper query and
 * installs a new DialogistAdapter over that same list. That way the handlers' positions always
 * index the list the adapter shows. Dialogs are shown through the activity's platform
 * FragmentManager.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter.DialogistAdapter;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.PlaylistListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.FavouriteActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.CreatePlaylistDialog;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.DBHelper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.RemovePlaylistDialog;

/**
 * Playlist page of PlayerLibraryMainActivity: the playlists of DBHelper ("Favorite", id 1, first).
 * A tap opens the playlist's songs in FavouriteActivity, a long press asks to delete it, and the
 * "Create playlist" control asks for a new name. Both dialogs call refreshList when done.
 */
public class PlayListFragment extends Fragment {

    private ListView listPlaylist;
    /**
     * Replaced, not changed in place, by refreshList; the empty initial list matters only before
     * the first refresh.
     */
    public ArrayList<PlaylistListData> playlist_data = new ArrayList<PlaylistListData>();

    public PlayListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        listPlaylist = (ListView) rootView.findViewById(R.id.listPlaylist);
        TextView tvCreatePlaylist = (TextView) rootView.findViewById(R.id.tvCreatePlaylist);
        tvCreatePlaylist.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "SF-Pro-Display-Regular.otf"));

        tvCreatePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown under the tag create_playlist; the list is refreshed by the dialog calling
                // refreshList, not here.
                new CreatePlaylistDialog().show(getActivity().getFragmentManager(), "create_playlist");
            }
        });

        listPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FavouriteActivity.class);
                // Id and name come from playlist_data at the tapped position, which matches the
                // adapter's rows because both come from the same refresh.
                intent.putExtra("playlist_id", playlist_data.get(position).getId());
                intent.putExtra("playlist_name", playlist_data.get(position).getName());
                startActivity(intent);
            }
        });

        listPlaylist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("playlist_id", playlist_data.get(position).getId());
                RemovePlaylistDialog removePlaylistDialog = new RemovePlaylistDialog();
                removePlaylistDialog.setArguments(bundle);
                removePlaylistDialog.show(getActivity().getFragmentManager(), "remove_playlist");
                // Returning true consumes the long press, so the item click does not also fire and
                // open the playlist.
                return true;
            }
        });

        // Must come after listPlaylist is looked up, since refreshList sets the adapter on it.
        refreshList();
        return rootView;
    }

    public void refreshList() {
        // Needs onCreateView to have run and the fragment to be attached; otherwise listPlaylist
        // or getActivity is null and the adapter step fails.
        playlist_data = DBHelper.getInstance(getActivity()).getAllPlayList();
        listPlaylist.setAdapter(new DialogistAdapter(getActivity(), playlist_data));
    }
}
