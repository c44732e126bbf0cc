/*
 * Shows the device's audio albums from MediaStore in a grid and opens an album details screen when
 * one is tapped. updatealbumlist does the loading. It runs from setUserVisibleHint when the page
 * becomes visible while resumed, or from onCreateView when the page became visible before its view
 * existed; the three flags carry that state between the two callbacks. album_list_data_main holds
 * the full list, with one entry per title. currentAlbumList points at whichever list the grid
 * adapter is showing, so taps and filterList stay in step. filterList narrows the grid by a
 * case-insensitive substring of the album title.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter.AlbumAdapter_Sub;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.AlbumListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.AlbumDetailsActivity;

public class AlbumsFragment extends Fragment {

    /**
     * fragmentVisible set with fragmentResume false means the page was shown before it was
     * resumed, so onCreateView must do the load; fragmentOnCreated records that a visibility hint
     * of true has arrived at least once.
     */
    private boolean fragmentOnCreated = false, fragmentResume = false,fragmentVisible = false;

    /**
     * Master list, cleared and refilled in place on each load; filterList always searches this
     * list, never the filtered copy.
     */
    private ArrayList<AlbumListData> album_list_data_main = new ArrayList<AlbumListData>();

    private ArrayAdapter<AlbumListData> adapter, adapter2;
    /**
     * Either the same object as album_list_data_main or the last non-empty filter result, always
     * matching the adapter currently set on the grid.
     */
    public ArrayList<AlbumListData> currentAlbumList;

    private GridView gridView;
    private TextView tvNoResult, text2;
    private ProgressDialog mSpinner;
    private ImageView imgNosongsIcon;

    public AlbumsFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_albums, container, false);

        gridView = rootView.findViewById(R.id.gridView);
        tvNoResult = rootView.findViewById(R.id.text1);
        text2 = rootView.findViewById(R.id.text2);
        imgNosongsIcon = rootView.findViewById(R.id.imgNosongsIcon);
        gridView.requestFocus();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // position indexes currentAlbumList, which is valid because every place that sets
                // a grid adapter also points currentAlbumList at that adapter's list.
                Intent intent = new Intent(getActivity(), AlbumDetailsActivity.class);
                // With FLAG_ACTIVITY_SINGLE_TOP, an AlbumDetailsActivity already at the top of the
                // task is reused instead of stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("album_name", currentAlbumList.get(position).getAlbum_title());
                intent.putExtra("album_art", currentAlbumList.get(position).getAlbumArt());
                startActivity(intent);


            }
        });

        gridView.setTextFilterEnabled(true);


        // load now if the fragment became visible before its view was created
        if ((!fragmentResume) && fragmentVisible) {

            // Exceptions from this first load are printed and go no further, so the root view is
            // still returned.
            try {
                updatealbumlist();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {



        super.setUserVisibleHint(isVisibleToUser);
        // Visible and already resumed: the view exists, so load right away and clear
        // fragmentVisible so onCreateView does not load a second time.
        if (isVisibleToUser && isResumed()) {
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;

            updatealbumlist();



        } else if (isVisibleToUser) {

            // Visible but not resumed yet: defer the load to onCreateView by setting
            // fragmentVisible.
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
        } else if (!isVisibleToUser && fragmentOnCreated) {
            // fragment is no longer visible
            fragmentVisible = false;
            // The fragmentOnCreated guard means a hidden hint changes nothing until the page has
            // been shown once.
            fragmentResume = false;
        }
    }

    private void updatealbumlist() {
        String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.AlbumColumns.ALBUM, MediaStore.Audio.AlbumColumns.ALBUM_ART, MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS};

        // Rows come back sorted ascending by album name, so the first row seen for a title is the
        // one kept.
        Cursor musiccursor = getActivity().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Audio.Albums.ALBUM + " ASC");

        // A null cursor shows a toast; an empty cursor falls through both branches and leaves the
        // list and the views as they were.
        if (musiccursor == null) {
            Toast.makeText(getActivity(), "No songs are available", Toast.LENGTH_SHORT).show();
        } else if (musiccursor.moveToFirst()) {

            // The list is cleared only once at least one row exists, so an empty query keeps the
            // previous grid.
            album_list_data_main.clear();

            do {
                int id = musiccursor.getInt(musiccursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                String album_title = musiccursor.getString(musiccursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
                String albumArt = musiccursor.getString(musiccursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
                int no_of_song = musiccursor.getInt(musiccursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS));

                Bitmap bitmap = null;

                try {

                    // Album art is read from the albumart URI with the album id appended, then
                    // scaled to 100 by 100 pixels.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), id));
                    bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);

                } catch (FileNotFoundException exception) {
                    // Thrown when an album has no art: the unscaled placeholder drawable is used
                    // instead. Any other IOException leaves bitmap null, and the entry is still
                    // added.
                    exception.printStackTrace();
                    bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.no_album_art);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Linear scan by exact title, so two albums with the same name collapse into one
                // entry.
                boolean found = false;
                for (int loop = 0; loop < album_list_data_main.size(); loop++) {
                    if (album_list_data_main.get(loop).getAlbum_title().equals(album_title)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // Label example: 1 gives "1 song", 0 gives "0 songs", 12 gives "12 songs".
                    if (no_of_song == 1) {
                        album_list_data_main.add(new AlbumListData(id, album_title, albumArt, bitmap, no_of_song + " song"));
                    } else {
                        album_list_data_main.add(new AlbumListData(id, album_title, albumArt, bitmap, no_of_song + " songs"));
                    }
                }
            } while (musiccursor.moveToNext());

            currentAlbumList = album_list_data_main;

            if (currentAlbumList.size() < 1) {
                gridView.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.VISIBLE);
                tvNoResult.setText("There is no album in this List");
                text2.setVisibility(View.VISIBLE);
                imgNosongsIcon.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                tvNoResult.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                imgNosongsIcon.setVisibility(View.GONE);
                // The adapter wraps the master list itself, so currentAlbumList and the adapter
                // share one object.
                adapter = new AlbumAdapter_Sub(getActivity(), R.layout.rowitem_albumlist_main, album_list_data_main);
                gridView.setAdapter(adapter);
                gridView.setScrollingCacheEnabled(true);
            }
        }
        if (musiccursor != null) {
            musiccursor.close();
        }
    }

    public void filterList(CharSequence charSequence) {

        // An empty query has length 0, and contains("") is true, so it matches every album.
        int textlength = charSequence.length();
        ArrayList<AlbumListData> tempArrayList = new ArrayList<>();
        for (AlbumListData c : album_list_data_main) {

            // Titles shorter than the query are skipped before the substring test; "rock" matches
            // "Rock Hits" but is skipped for "Pop".
            if (textlength <= c.getAlbum_title().length()) {
                if (c.getAlbum_title().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                    tempArrayList.add(c);
                }
            }

        }
        // With no matches the grid is hidden, but currentAlbumList keeps its last value, and
        // tvNoResult keeps whatever text it last had.
        if (tempArrayList.size() < 1) {
            gridView.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
            text2.setVisibility(View.VISIBLE);
            imgNosongsIcon.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            imgNosongsIcon.setVisibility(View.GONE);

            // Point taps at the filtered list so that positions match adapter2.
            currentAlbumList = tempArrayList;
            adapter2 = new AlbumAdapter_Sub(getActivity(), R.layout.rowitem_albumlist_main, tempArrayList);
            gridView.setSmoothScrollbarEnabled(true);
            gridView.setAdapter(adapter2);
        }
    }

}
