/*
 * Lists the device's MP3 tracks in a grid, read from the MediaStore audio table sorted by title,
 * and hands the list and a tapped position to the hosting PlayerLibraryMainActivity; a long press
 * shares the track's file. updatetracklist rebuilds track_list_data and shows it, while filterList
 * collects case-insensitive title matches in tempArrayList and shows those instead. The click
 * handlers pick whichever list the grid is showing. Loading follows page visibility through
 * setUserVisibleHint, and each onResume after the first load with tracks reloads the list. A
 * broadcast receiver, registered in onResume and unregistered in onPause, redraws the rows when
 * player state actions arrive.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments;

import android.app.FragmentManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter.TrackAdapter;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.PlaylistListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerBroadCastReceiver;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.Util;

public class SongFragment extends Fragment {
    private ArrayList<PlaylistListData> _listDataHeader;
    /**
     * The adapter over the full list. It is set only by a load that finds tracks, and onResume
     * uses its null state to tell whether such a load has happened.
     */
    public ArrayAdapter<TrackListData> adapter;
    private ArrayAdapter<TrackListData> adapter2;
    /**
     * The list that long-press positions index: track_list_data after a load, tempArrayList after
     * a search with matches.
     */
    public ArrayList<TrackListData> currentTrackList;
    private FragmentManager fm;
    private GridView gridView;
    private ImageView imgNosongsIcon;
    PlayerLibraryMainActivity playerActivity;
    /**
     * Search results: null after a load, empty after a search with no match, filled after a search
     * with matches.
     */
    public ArrayList<TrackListData> tempArrayList;
    private TextView text2;
    private TextView tvNoResult;
    private boolean fragmentOnCreated = false;
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean isSearchedListPopulated = false;
    private PlayerBroadCastReceiver playerStateReceiver = new StateReceiver();
    public ArrayList<TrackListData> track_list_data = new ArrayList();

    class StateReceiver extends PlayerBroadCastReceiver {
        StateReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Redraws the visible rows on any registered player action. Before the first load with
            // tracks there is no adapter to notify.
            if (SongFragment.this.adapter != null) {
                SongFragment.this.adapter.notifyDataSetChanged();
            }
        }
    }

    class TrackClickListener implements AdapterView.OnItemClickListener {
        TrackClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // Positions index whichever list the grid shows: the full list when no search has
                // produced results since the last load, otherwise the filtered one. A load clears
                // tempArrayList and a search with no match leaves it empty, so clicks fall back here.
                if (SongFragment.this.tempArrayList == null || SongFragment.this.tempArrayList.size() <= 0) {
                    SongFragment.this.playerActivity.setTrackListData(SongFragment.this.track_list_data, position);
                    return;
                }
                ((InputMethodManager) SongFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                SongFragment.this.playerActivity.setTrackListData(SongFragment.this.tempArrayList, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_tracks, container, false);
        this.fm = getActivity().getFragmentManager();
        // The host must be PlayerLibraryMainActivity; any other activity makes this cast throw
        // ClassCastException.
        this.playerActivity = (PlayerLibraryMainActivity) getActivity();
        this.tvNoResult = (TextView) v.findViewById(R.id.text1);
        this.text2 = (TextView) v.findViewById(R.id.text2);
        this.imgNosongsIcon = (ImageView) v.findViewById(R.id.imgNosongsIcon);
        this.gridView = (GridView) v.findViewById(R.id.gridViewTracks);
        this.gridView.setOnItemClickListener(new TrackClickListener());
        this.gridView.setOnItemLongClickListener(new TrackLongClickListener());
        this.gridView.setTextFilterEnabled(true);
        // Loads only when the page was marked visible before it was resumed. The
        // visible-and-resumed case loads from setUserVisibleHint instead.
        if (!(this.fragmentResume || !this.fragmentVisible)) {
            try {
                updatetracklist();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    class TrackLongClickListener implements AdapterView.OnItemLongClickListener {
        TrackLongClickListener() {
        }

        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions match currentTrackList because it is reassigned whenever the grid switches
            // to an adapter over another list.
            Util.shareAudio(SongFragment.this.getActivity(), SongFragment.this.currentTrackList.get(position).getPath());
            return true;
        }
    }

    // Loads the tracks only once the page is actually shown to the user
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Resumed means the grid exists, so the tracks can be loaded straight away.
        if (isVisibleToUser && isResumed()) {
            this.fragmentResume = true;
            this.fragmentVisible = false;
            this.fragmentOnCreated = true;
            updatetracklist();
        } else if (isVisibleToUser) {
            // Not resumed yet: only the flags are set, and onCreateView loads once it has built
            // the grid.
            this.fragmentResume = false;
            this.fragmentVisible = true;
            this.fragmentOnCreated = true;
        } else if (!isVisibleToUser && this.fragmentOnCreated) {
            // Hidden after being shown: both flags are cleared, so a rebuilt view does not load
            // until the page is shown again.
            this.fragmentVisible = false;
            this.fragmentResume = false;
        }
    }

    public void onStop() {
        super.onStop();
    }

    public void onResume() {
        super.onResume();
        // Reloads on every resume after the first load with tracks, so files added or removed
        // while paused show up.
        if (this.adapter != null) {
            updatetracklist();
            this.adapter.notifyDataSetChanged();
        }
        // Both SDK branches add the same five actions and register the same receiver.
        IntentFilter iF = new IntentFilter();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            iF.addAction("com.apppools.maxaudioplayer.COMPLETE");
            iF.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
            iF.addAction("com.apppools.maxaudioplayer.ON_PLAY");
            iF.addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
            iF.addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
            getActivity().registerReceiver(this.playerStateReceiver, iF);
            return;
        }
        iF.addAction("com.apppools.maxaudioplayer.COMPLETE");
        iF.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
        iF.addAction("com.apppools.maxaudioplayer.ON_PLAY");
        iF.addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
        iF.addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
        getActivity().registerReceiver(this.playerStateReceiver, iF);
    }

    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        getActivity().unregisterReceiver(this.playerStateReceiver);
    }

    private void updatetracklist() {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String _ID = "_id";
        String _ALBUM_ID = "album_id";
        String TITLE = "title";
        String ARTIST = "artist";
        String ALBUM = "album";
        String DATA = "_data";
        String DURATION = "duration";

        String[] projection = new String[]{_ID, _ALBUM_ID, TITLE, ARTIST, ALBUM, DATA, DURATION};
        Cursor crsr;
        String selection = null;
        String[] selectionArgs = null;
        crsr = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, "title ASC");
        // Cleared on every load, so without a cursor or rows no track from an earlier load stays
        // listed.
        this.track_list_data.clear();
        // With no cursor there is only a toast, and because the list was already cleared, the
        // empty-state views are shown below.
        if (crsr == null) {
            Toast.makeText(getActivity(), "No songs are available", Toast.LENGTH_SHORT).show();
        } else if (crsr.moveToFirst()) {
            do {
                try {
                    String path = crsr.getString(crsr.getColumnIndex(DATA));
                    // Only MP3 files are listed
                    if (path.substring(path.length() - 4, path.length()).equals(".mp3")) {
                        int id = crsr.getInt(crsr.getColumnIndex(_ID));
                        // A null or non-numeric duration throws here, and the whole row is
                        // skipped.
                        long duration = Long.parseLong(crsr.getString(crsr.getColumnIndex(DURATION)));
                        int album_id = crsr.getInt(crsr.getColumnIndex(_ALBUM_ID));
                        String title = crsr.getString(crsr.getColumnIndex(TITLE));
                        String artist = crsr.getString(crsr.getColumnIndex(ARTIST));
                        String album = crsr.getString(crsr.getColumnIndex(ALBUM));
                        String _data = crsr.getString(crsr.getColumnIndex(DATA));
                        // Minutes and seconds, with the hours in front from one hour on:
                        // 3,725,000 ms (1 h 2 min 5 s) becomes "1:02:05".
                        long minuts = (duration / 60000) % 60;
                        // Hours wrap at 24, so 90,000,000 ms (25 h) shows as 1 hour.
                        long hours = (duration / 3600000) % 24;
                        // Under an hour only minutes and seconds are shown: 185,000 ms gives 3 min
                        // 5 s, which becomes "03:05".
                        String durationText = hours > 0 ? String.format("%d:%02d:%02d", hours, minuts, (duration / 1000) % 60) : String.format("%02d:%02d", minuts, (duration / 1000) % 60);
                        // Includes the dot, so a path ending in ".mp3" gives ".mp3".
                        String extension = _data.substring(_data.lastIndexOf("."));
                        // Only the album-art content URI is built here, as the album-art base URI
                        // with the album id appended; no image is loaded.
                        String albumArt = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id).toString();
                        this.track_list_data.add(new TrackListData(id, album_id, title, artist, album, _data, durationText, extension, albumArt));
                    }
                } catch (Exception e) {
                }
            } while (crsr.moveToNext());
        }
        if (crsr != null) {
            crsr.close();
        }
        // Same object as track_list_data. After each load, click and long-click lookups use the
        // full list again, as the grid does.
        this.currentTrackList = this.track_list_data;
        this.tempArrayList = null;
        // With no tracks the grid is hidden, and any adapter from an earlier load stays set on it.
        if (this.currentTrackList.size() < 1) {
            this.gridView.setVisibility(View.GONE);
            this.tvNoResult.setVisibility(View.VISIBLE);
            this.text2.setVisibility(View.VISIBLE);
            this.imgNosongsIcon.setVisibility(View.VISIBLE);
            return;
        }
        // The full list goes to the activity only when it holds tracks.
        this.playerActivity.setTrackListData(this.track_list_data);
        this.gridView.setVisibility(View.VISIBLE);
        this.tvNoResult.setVisibility(View.GONE);
        this.text2.setVisibility(View.GONE);
        this.imgNosongsIcon.setVisibility(View.GONE);
        this.adapter = new TrackAdapter(getActivity(), R.layout.rowitem_tracklist, this.track_list_data);

        this.gridView.setSmoothScrollbarEnabled(true);
        this.gridView.setAdapter(this.adapter);
    }

    public void filterList(CharSequence _text) {
        int textLength = _text.length();
        this.tempArrayList = new ArrayList();
        this.tempArrayList.clear();
        // Matches are titles that contain the typed text, ignoring case. An empty text matches
        // every track.
        Iterator<TrackListData> it = this.track_list_data.iterator();
        while (it.hasNext()) {
            TrackListData playEntity = it.next();
            if (textLength <= playEntity.getTitle().length() && playEntity.getTitle().toLowerCase().contains(_text.toString().toLowerCase())) {
                this.tempArrayList.add(playEntity);
            }
        }
        // No match: the empty state is shown with its own message. currentTrackList and the grid's
        // adapter are left as they were, and the empty tempArrayList makes taps use the full list.
        if (this.tempArrayList.size() < 1) {
            this.gridView.setVisibility(View.GONE);
            this.tvNoResult.setVisibility(View.VISIBLE);
            this.text2.setVisibility(View.VISIBLE);
            this.imgNosongsIcon.setVisibility(View.VISIBLE);
            this.tvNoResult.setText("There is no songs in this List");
            this.isSearchedListPopulated = false;
        } else if (getActivity() != null) {
            this.gridView.setVisibility(View.VISIBLE);
            this.tvNoResult.setVisibility(View.GONE);
            this.text2.setVisibility(View.GONE);
            this.imgNosongsIcon.setVisibility(View.GONE);
            // From here on, long presses index the filtered list, as the grid does.
            this.currentTrackList = this.tempArrayList;
            this.isSearchedListPopulated = true;
            // This adapter is kept separate from the full-list one: the receiver and onResume
            // notify only the full-list adapter, not this one.
            this.adapter2 = new TrackAdapter(getActivity(), R.layout.rowitem_tracklist, this.tempArrayList);

            this.gridView.setSmoothScrollbarEnabled(true);
            this.gridView.setAdapter(this.adapter2);
        }
    }
}
