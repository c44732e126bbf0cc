/*
 * Lists the device's audio artists from MediaStore in a grid, with one entry per distinct trimmed
 * name, and opens an artist details screen on tap. updateartistdetails loads on the calling thread
 * behind a progress dialog, after asking for storage permissions on Android 6.0 and later. It runs
 * from setUserVisibleHint or from onCreateView, depending on whether the page was resumed when it
 * became visible, and the three flags carry that across. LoadAllArtists runs the same query on a
 * background thread and applies the result to the views in onPostExecute. filterList searches the
 * master list artist_list_data_main, while currentArtistList tracks what the grid shows so that
 * taps index the right entry.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter.ArtistAdapter_Sub;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.ArtistModel;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.ArtistDetailsActivity;

public class ArtistFragment extends Fragment {

    /**
     * fragmentVisible set with fragmentResume false means the page was shown before it was
     * resumed, so onCreateView must do the load.
     */
    private boolean fragmentOnCreated = false, fragmentResume = false,fragmentVisible = false;

    /**
     * Scratch set of trimmed names used only to skip duplicates during a load; it is cleared
     * before and after each pass.
     */
    public List<String> artistNamesList = new ArrayList<String>();
    public ArrayList<ArtistModel> artist_list_data_main = new ArrayList<ArtistModel>();

    ArrayAdapter<ArtistModel> adapter, adapter2;
    /**
     * Either artist_list_data_main itself or the last non-empty filter result, kept in step with
     * the grid adapter.
     */
    ArrayList<ArtistModel> currentArtistList;
    GridView gridView;
    public TextView tvNoResult, text2;
    public  ImageView imgNosongsIcon;

    /**
     * Created on first use and shared by both loaders; each loader shows it before querying and
     * dismisses it when done.
     */
    public ProgressDialog mSpinner;
    private String adUnitID;

    public ArtistFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_artists, container, false);

        gridView = rootView.findViewById(R.id.gridView);

        tvNoResult = rootView.findViewById(R.id.text1);
        text2 = rootView.findViewById(R.id.text2);
        imgNosongsIcon = rootView.findViewById(R.id.imgNosongsIcon);
        gridView.requestFocus();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ArtistDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Only the artist name is passed; position indexes currentArtistList, which
                // matches the adapter on the grid.
                intent.putExtra("artist_name", currentArtistList.get(position).getArtistName());

                startActivity(intent);

            }
        });

        // load now if the fragment became visible before its view was created
        if ((!fragmentResume) && fragmentVisible) {

            // Exceptions from this first load are discarded without a trace, so the root view is
            // still returned.
            try {
                updateartistdetails();

            } catch (Exception e) {
            }
        }


        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Visible while resumed: load now and clear fragmentVisible so onCreateView does not load
        // again.
        if (isVisibleToUser && isResumed()) {
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;

            updateartistdetails();

        } else if (isVisibleToUser) {

            // Not resumed yet: leave the load to onCreateView.
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
        } else if (!isVisibleToUser && fragmentOnCreated) {
            // fragment is no longer visible
            fragmentVisible = false;
            // Ignored until the page has been shown at least once.
            fragmentResume = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onStop() {
        super.onStop();

    }


    private void updateartistdetails() {

        if (mSpinner == null){
            mSpinner = new ProgressDialog(getActivity());
        }
        // The dialog is shown and dismissed on the same thread around a synchronous query.
        mSpinner.show();

        artistNamesList.clear();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkIfAlreadyhavePermission()) {
                    // requestPermissions returns immediately, so the query below runs with
                    // whatever access is held now; the user's answer, with request code 101,
                    // arrives later through the activity's permission callback.
                    requestForSpecificPermission();
                }
            }

            String[] projection = {MediaStore.Audio.Artists._ID, MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS};

            android.database.Cursor musiccursor = getActivity().getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Artists.ARTIST + " ASC");

            // A null cursor shows a toast; an empty cursor changes neither the list nor the views.
            if (musiccursor == null) {
                Toast.makeText(getActivity(), "No songs are available", Toast.LENGTH_SHORT).show();
            } else if (musiccursor.moveToFirst()) {
                artist_list_data_main.clear();

                do {
                    int id = musiccursor.getInt(musiccursor.getColumnIndex(MediaStore.Audio.Artists._ID));
                    String artistName = musiccursor.getString(musiccursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST));

                    int no_of_song = musiccursor.getInt(musiccursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));

                    // Rows whose artist is null or empty are skipped.
                    if (artistName != null && !artistName.isEmpty()) {
                        // Duplicates are judged on the trimmed name: " Adele" and "Adele" give one
                        // entry, and that entry keeps the untrimmed name of the first row in sort
                        // order.
                        if (!artistNamesList.contains(artistName.trim())) {

                            artistNamesList.add(artistName.trim());

                            // Label example: 1 gives "1 song", 7 gives "7 songs".
                            if (no_of_song == 1) {
                                artist_list_data_main.add(new ArtistModel(id, artistName, no_of_song + " song"));
                            } else {
                                artist_list_data_main.add(new ArtistModel(id, artistName, no_of_song + " songs"));
                            }
                        }
                    }
                } while (musiccursor.moveToNext());

                artistNamesList.clear();

                currentArtistList = artist_list_data_main;
                // This branch is reached when every row had a null or empty artist name.
                if (currentArtistList.size() < 1) {
                    gridView.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.VISIBLE);
                    text2.setVisibility(View.VISIBLE);
                    imgNosongsIcon.setVisibility(View.VISIBLE);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                    tvNoResult.setVisibility(View.GONE);
                    text2.setVisibility(View.GONE);
                    imgNosongsIcon.setVisibility(View.GONE);
                    adapter = new ArtistAdapter_Sub(getActivity(), R.layout.rowitem_artistlist_main, artist_list_data_main);
                    gridView.setAdapter(adapter);
                }
            }
            if (musiccursor != null) {
                musiccursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on every path, including after an exception, so the dialog never stays up.
        if (mSpinner != null && mSpinner.isShowing()){
            mSpinner.dismiss();
        }
    }

    private void requestForSpecificPermission()
    {
        // WRITE_SETTINGS is requested alongside the two storage permissions, all under request
        // code 101.
        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    private boolean checkIfAlreadyhavePermission()
    {
        // Each check returns PERMISSION_GRANTED or PERMISSION_DENIED.
        int writesettings = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_SETTINGS);
        int readstorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writestorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // True when at least one of the three permissions is granted.
        if (writesettings == PackageManager.PERMISSION_GRANTED || readstorage == PackageManager.PERMISSION_GRANTED
                || writestorage == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    public void filterList(CharSequence charSequence) {

        // An empty query matches every artist, because contains("") is true.
        int textlength = charSequence.length();
        ArrayList<ArtistModel> tempArrayList = new ArrayList<>();
        for (ArtistModel c : artist_list_data_main) {

            // Names shorter than the query are skipped before the case-insensitive substring test.
            if (textlength <= c.getArtistName().length()) {
                if (c.getArtistName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                    tempArrayList.add(c);
                }
            }

        }
        // With no matches, currentArtistList keeps its previous value and the no-result message is
        // set.
        if (tempArrayList.size() < 1) {
            gridView.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
            text2.setVisibility(View.VISIBLE);
            imgNosongsIcon.setVisibility(View.VISIBLE);
            tvNoResult.setText("There is no Artist in this List");
        } else {
            gridView.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            imgNosongsIcon.setVisibility(View.GONE);

            currentArtistList = tempArrayList;
            adapter2 = new ArtistAdapter_Sub(getActivity(), R.layout.rowitem_artistlist_main, tempArrayList);
            gridView.setSmoothScrollbarEnabled(true);
            gridView.setAdapter(adapter2);
        }
    }

    /**
     * Shows the shared dialog and starts a background load; onPostExecute dismisses the dialog.
     */
    private void loadArtistsAsync(){
        if (mSpinner == null){
            mSpinner = new ProgressDialog(getActivity());
        }
        mSpinner.show();
        new LoadAllArtists().execute();
    }

    private class LoadAllArtists extends AsyncTask<Void, Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and fills the same shared lists; nothing here touches
            // views.
            artistNamesList.clear();

            String[] projection = {MediaStore.Audio.Artists._ID, MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS};

            android.database.Cursor musiccursor = getActivity().getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Artists.ARTIST + " ASC");

            // A null or empty cursor quietly leaves the list unchanged and shows no toast, since
            // this is not the main thread.
            if(musiccursor!=null && musiccursor.moveToFirst()){
                artist_list_data_main.clear();

                do{
                    int id = musiccursor.getInt(musiccursor.getColumnIndex(MediaStore.Audio.Artists._ID));
                    String artistName = musiccursor.getString(musiccursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST));

                    int no_of_song = musiccursor.getInt(musiccursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));

                    if (artistName != null && !artistName.isEmpty()) {
                        if (!artistNamesList.contains(artistName.trim())) {

                            artistNamesList.add(artistName.trim());

                            if (no_of_song == 1) {
                                artist_list_data_main.add(new ArtistModel(id, artistName, no_of_song + " song"));
                            } else {
                                artist_list_data_main.add(new ArtistModel(id, artistName, no_of_song + " songs"));
                            }
                        }
                    }
                }while(musiccursor.moveToNext());

                artistNamesList.clear();
            }
            if (musiccursor != null) {
                musiccursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the view updates below are done here rather than in
            // doInBackground.
            artistNamesList.clear();

            currentArtistList = artist_list_data_main;
            if (currentArtistList.size() < 1) {
                gridView.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                imgNosongsIcon.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                tvNoResult.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                imgNosongsIcon.setVisibility(View.GONE);
                adapter = new ArtistAdapter_Sub(getActivity(), R.layout.rowitem_artistlist_main, artist_list_data_main);
                gridView.setAdapter(adapter);
            }

            if (mSpinner != null && mSpinner.isShowing()){
                mSpinner.dismiss();
            }
        }
    }

}
