/*
 * Shows the device's audio genres in a list, read from the MediaStore genres table sorted by name,
 * and opens GenresSubActivity for a tapped genre with its name and id as extras. Loading follows
 * page visibility: setUserVisibleHint loads at once when the page becomes visible while resumed,
 * and otherwise only records that it is visible, so onCreateView loads once the views exist.
 * genresListMethod fills genresLists, points currentGenresListList at that same list and switches
 * between the list and the empty-state views. The click listener reads tapped positions from
 * currentGenresListList.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter.GenresAdapter;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.GenresList;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.GenresSubActivity;

public class GenresFragment extends Fragment {
    private GenresAdapter adapter;
    /**
     * Points at the genresLists object after a load, so adapter rows and click positions index one
     * list.
     */
    public ArrayList<GenresList> currentGenresListList;
    private ListView genres_list;
    private ImageView imgNosongsIcon;
    private TextView text2;
    private TextView tvNoResult;
    private boolean fragmentOnCreated = false;
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private ArrayList<GenresList> genresLists = new ArrayList();

    class GenreClickListener implements AdapterView.OnItemClickListener {
        GenreClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position fits this list because the adapter was built on the same list object.
            GenresList genre = GenresFragment.this.currentGenresListList.get(position);
            GenresFragment.this.startActivity(new Intent(GenresFragment.this.getActivity(), GenresSubActivity.class).putExtra("genres_name", genre.getName()).putExtra("id", genre.getId()));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.genres_fragment, container, false);
        this.genres_list = (ListView) view.findViewById(R.id.genres_list);
        this.tvNoResult = (TextView) view.findViewById(R.id.text1);
        this.text2 = (TextView) view.findViewById(R.id.text2);
        this.imgNosongsIcon = (ImageView) view.findViewById(R.id.imgNosongsIcon);
        // Loads only when the page was marked visible before it was resumed, that is with
        // fragmentVisible set and fragmentResume clear. The visible-and-resumed case loads from
        // setUserVisibleHint instead.
        if (!(this.fragmentResume || !this.fragmentVisible)) {
            try {
                genresListMethod();
                Log.e("genresListSize=====", "" + this.genresLists.size());
            } catch (Exception e) {
            }
        }
        this.genres_list.setOnItemClickListener(new GenreClickListener());
        return view;
    }

    // Loads the genres only once the page is actually shown to the user
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Being resumed means the views already exist, so the genres can be loaded straight away.
        if (isVisibleToUser && isResumed()) {
            this.fragmentResume = true;
            this.fragmentVisible = false;
            this.fragmentOnCreated = true;
            genresListMethod();
        } else if (isVisibleToUser) {
            // Visible but not yet resumed: only the flags are set, and onCreateView does the load
            // when it builds the views.
            this.fragmentResume = false;
            this.fragmentVisible = true;
            this.fragmentOnCreated = true;
        } else if (!isVisibleToUser && this.fragmentOnCreated) {
            // Hiding a page that has been shown at least once clears both flags, so a rebuilt view
            // does not load until the page is shown again.
            this.fragmentVisible = false;
            this.fragmentResume = false;
        }
    }

    public void onResume() {
        super.onResume();
    }

    private void genresListMethod() {
        // Cleared first because a load runs each time the page is shown, and repeated loads would
        // otherwise add the same genres again.
        this.genresLists.clear();
        Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        String _ID = "_id";
        String NAME = "name";
        String[] projectionGenres = new String[]{_ID, NAME};
        String selection = null;
        String[] selectionArgs = null;
        Cursor genresCursor = getActivity().getContentResolver().query(uri, projectionGenres, selection, selectionArgs, "name ASC");
        if (genresCursor == null) {
            return;
        }
        // With no rows only a toast is shown; the list and empty-state views keep whatever state
        // they had.
        if (genresCursor.moveToFirst()) {
            do {
                this.genresLists.add(new GenresList(genresCursor.getInt(genresCursor.getColumnIndex(_ID)), genresCursor.getString(genresCursor.getColumnIndex(NAME))));
            } while (genresCursor.moveToNext());
            genresCursor.close();
            Log.e("Genres Fragment", "" + this.genresLists.size());
            this.currentGenresListList = this.genresLists;
            if (this.currentGenresListList.size() < 1) {
                this.genres_list.setVisibility(View.GONE);
                this.tvNoResult.setVisibility(View.VISIBLE);
                this.text2.setVisibility(View.VISIBLE);
                this.imgNosongsIcon.setVisibility(View.VISIBLE);
                return;
            }
            this.genres_list.setVisibility(View.VISIBLE);
            this.tvNoResult.setVisibility(View.GONE);
            this.text2.setVisibility(View.GONE);
            this.imgNosongsIcon.setVisibility(View.GONE);
            // A new adapter is built on each load, over the same genresLists object.
            this.adapter = new GenresAdapter(getActivity(), R.layout.rowitem_albumlist_main, this.genresLists);
            this.genres_list.setAdapter(this.adapter);
            this.genres_list.setScrollingCacheEnabled(true);
        } else {
            genresCursor.close();
            Toast.makeText(getActivity(), "No songs are available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts a genre's member tracks on the given volume by querying its members table. Returns -1
     * for a null cursor or zero rows, otherwise the row count.
     */
    private int getNumberSongsOfGenre(String _volumeName, long _genresId) {
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri(_volumeName, _genresId), null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            return -1;
        }
        int size = cursor.getCount();
        cursor.close();
        return size;
    }
}
