/*
 * Binds a list of albums into rows whose overflow button opens one action panel at a time, and
 * runs that panel's play, add-to-playlist and delete actions. Each action first reloads the
 * album's tracks from the MediaStore by album title through loadSelectedAlbum, which refills the
 * shared track_list_data buffer and hands back a copy. Adding goes through a chooser dialog whose
 * playlists PrepairList loads on a background thread; TrackInsert then writes each track to
 * DBHelper and toasts a count. Deleting removes the row at once, and AlbumTrackDelete removes the
 * media rows, files, database entries and player queue entries in the background.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.belowApiLevel.AudioPlayerServiceBelowLevel;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.AlbumListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.PlaylistListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.DBHelper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.RoundRectCornerImageView;

/**
 * album_list_data_sub is the same list object handed to the ArrayAdapter superclass, so the set
 * and remove calls here change what the adapter shows once notifyDataSetChanged runs.
 */
public class AlbumAdapter_Sub extends ArrayAdapter<AlbumListData> {

    private HashMap<String, Boolean> FavlistMapBoolean_current = new HashMap<String, Boolean>();
    public List<AlbumListData> album_list_data_sub;
    public Context _context;
    /**
     * Scratch buffer that loadSelectedAlbum clears and refills on every call; callers work on the
     * copy it returns rather than on this list.
     */
    public ArrayList<TrackListData> track_list_data;
    /**
     * Playlists shown in the add-to dialog, filled by prepairPlaylist; a tapped position in
     * listDialog indexes straight into this list.
     */
    public ArrayList<PlaylistListData> _listDataHeader;
    PlayerLibraryMainFragment playerFragment;
    TrackListData td;
    DialogistAdapter dialogistAdapter = null;
    /**
     * ListView of the add-to dialog most recently opened; PrepairList sets its adapter once the
     * playlists have loaded.
     */
    public ListView listDialog;
    private ArrayList<TrackListData> fav_list_data;
    /**
     * Index of the row whose action panel is open, or -1 when none is; the overflow listener in
     * getView keeps it in step with the isCollasped flags.
     */
    public int expandedItemPos = -1;

    public AlbumAdapter_Sub(Context context, int resourceId, ArrayList<AlbumListData> album_list_rec) {
        super(context, resourceId, album_list_rec);
        this.album_list_data_sub = album_list_rec;
        this._context = context;
        this.track_list_data = new ArrayList<TrackListData>();
    }

    LayoutInflater mInflater = null;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        // A row is inflated only when there is no recycled view; the holder caches the child views
        // and fonts, so a recycled row only rebinds its data below.
        if (convertView == null) {
            holder = new ViewHolder();
            mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.rowitem_albumlist_main, null);
            holder.text_album_title = (TextView) view.findViewById(R.id.text_album_title);
            holder.text_album_title.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));
            holder.text_album_songs = (TextView) view.findViewById(R.id.text_album_songs);
            holder.text_album_songs.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));
            holder.liMoreAlbum = (LinearLayout) view.findViewById(R.id.liMoreAlbum);
            holder.liViewListAlbum = (LinearLayout) view.findViewById(R.id.liViewListAlbum);
            holder.liPlayAlbum = (LinearLayout) view.findViewById(R.id.liPlayAlbum);
            holder.liAddSongsAlbum = (LinearLayout) view.findViewById(R.id.liAddSongsAlbum);
            holder.liDeleteAlbum = (LinearLayout) view.findViewById(R.id.liDeleteAlbum);
            holder.liViewListAlbum.setVisibility(View.GONE);
            holder.imgView = (RoundRectCornerImageView) view.findViewById(R.id.image_album_art);
            holder.position = position;

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // The listeners below are attached again on every bind because a recycled row may now show
        // a different position and model.
        final AlbumListData modal = album_list_data_sub.get(position);

        ImageDetail id = new ImageDetail();
        id.setId(modal.getId());
        holder.imgView.setImageBitmap(modal.getBitmap());

        holder.text_album_title.setText(modal.getAlbum_title());
        holder.text_album_songs.setText(modal.getNo_of_songs());

        // A true isCollasped flag means the panel is shown; the visibility is set both ways here
        // because a recycled view may still carry another row's panel state.
        if (modal.isCollasped())
            holder.liViewListAlbum.setVisibility(View.VISIBLE);
        else holder.liViewListAlbum.setVisibility(View.GONE);
        // Only one row can be expanded at a time
        holder.liMoreAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modal.isCollasped()) {
                    modal.setIsCollasped(false);
                    album_list_data_sub.set(position, modal);
                    expandedItemPos = -1;
                } else {
                    // For example, with row 2 open and row 5 tapped, row 2's flag is cleared, row
                    // 5's is set and expandedItemPos becomes 5, then notifyDataSetChanged redraws
                    // both rows from their flags.
                    if (expandedItemPos != -1) {
                        AlbumListData previousItem = album_list_data_sub.get(expandedItemPos);
                        previousItem.setIsCollasped(false);
                        album_list_data_sub.set(expandedItemPos, previousItem);
                    }
                    modal.setIsCollasped(true);
                    album_list_data_sub.set(position, modal);
                    expandedItemPos = position;
                }
                notifyDataSetChanged();
            }
        });

        holder.liPlayAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This returns this album's tracks as a list of its own, which an insert or delete
                // task reloading the shared track_list_data cannot change.
                ArrayList<TrackListData> tracks = loadSelectedAlbum(album_list_data_sub.get(position).getAlbum_title());

                // An empty result, such as when no MediaStore track carries this album title,
                // shows a toast instead; otherwise _context must be a PlayerLibraryMainActivity or
                // the cast throws, and playback is handed the list with start index 0.
                if (tracks.size() >= 1) {
                    ((PlayerLibraryMainActivity) _context).setTrackListData(tracks, 0);
                } else {
                    Toast.makeText(_context, "No Album!!!", Toast.LENGTH_LONG).show();
                }
                // The panel is hidden directly on this row's views and the flag is cleared,
                // without calling notifyDataSetChanged.
                modal.setIsCollasped(false);
                holder.liViewListAlbum.setVisibility(View.GONE);
            }

        });

        holder.liAddSongsAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                customAddtoDialog(position);
                modal.setIsCollasped(false);
                holder.liViewListAlbum.setVisibility(View.GONE);
            }

        });

        holder.liDeleteAlbum
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        customDeleteDialog(position);
                        holder.liViewListAlbum.setVisibility(View.GONE);
                    }
                });

        return view;
    }

    /**
     * Sets the placeholder album art through runOnUiThread, so it can be called from a background
     * thread; _context must be an Activity for the cast to succeed.
     */
    private void setImage(final ImageView imgView) {
        ((Activity) _context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgView.setImageResource(R.drawable.no_album_art);
            }
        });
    }

    /**
     * Shows a confirm dialog; only the delete button changes any data, and cancel just dismisses.
     */
    public void customDeleteDialog(final int delPosition) {

        final Dialog dialog = new Dialog(_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_delete_song_dialog);
        TextView textDeleteDialog = (TextView) dialog
                .findViewById(R.id.text_Delete_dialog);
        textDeleteDialog.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));
        textDeleteDialog.setText("Do you really want to delete this Album from the list ?");
        Button bttnDeleteSong = (Button) dialog
                .findViewById(R.id.btnDeleteSong);
        bttnDeleteSong.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));
        Button bttnCancel = (Button) dialog.findViewById(R.id.btnDeleteCancel);
        bttnDeleteSong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The album title is read before the remove below, so the task gets the row the
                // user confirmed; reading it after the remove would give the next row's title, or
                // throw when the last row was deleted.
                new AlbumTrackDelete(_context, album_list_data_sub.get(delPosition).getAlbum_title()).execute();
                // The row disappears at once while its files are still being deleted on the
                // background thread.
                album_list_data_sub.remove(delPosition);
                // The deleted row was the expanded one, so no row is expanded now.
                expandedItemPos = -1;
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        bttnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bttnCancel.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));
        dialog.show();
    }

    /**
     * Opens the add-to chooser for the album at favposi, offering the favorites entry, a
     * new-playlist entry and a list of existing playlists that fills in after PrepairList
     * finishes.
     */
    public void customAddtoDialog(final int favposi) {

        final Dialog dialog = new Dialog(_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_to);
        // Kept in the field before PrepairList starts, because its onPostExecute sets the adapter
        // on whatever listDialog holds at that moment.
        listDialog = (ListView) dialog.findViewById(R.id.listDialog);
        TextView textAddtoDialog = (TextView) dialog.findViewById(R.id.tvChoose);
        textAddtoDialog.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));
        TextView textFav = (TextView) dialog.findViewById(R.id.tvfavList);
        textFav.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));
        TextView textPlayList = (TextView) dialog.findViewById(R.id.tvNewPlayList);
        textPlayList.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));

        textPlayList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customCreatePlaylist(favposi);
                dialog.dismiss();
            }
        });

        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // position comes from the dialog's adapter, which was built from _listDataHeader,
                // so the same index selects both the playlist id and its name.
                new TrackInsert(_context, album_list_data_sub.get(favposi).getAlbum_title(),
                        _listDataHeader.get(position).getId(),
                        _listDataHeader.get(position).getName()).
                        execute();
                dialog.dismiss();
            }
        });
        textFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The favorites entry always targets playlist id 1 under the name Favorite.
                new TrackInsert(_context, album_list_data_sub.get(favposi).getAlbum_title(), 1, "Favorite").execute();
                dialog.dismiss();
            }
        });

        // Started before show so the list loads while the dialog appears; the list has no items to
        // click until onPostExecute sets the adapter, right after _listDataHeader is filled.
        new PrepairList().execute();

        dialog.show();
    }

    public void customCreatePlaylist(final int position) {
        final Dialog dialog = new Dialog(_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_create_playlist_dialog);
        final EditText playlistName = (EditText) dialog.findViewById(R.id.etPlaylistName);
        playlistName.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));
        Button bttnOk = (Button) dialog.findViewById(R.id.btOk);
        Button bttnCancel = (Button) dialog.findViewById(R.id.btCancel);
        bttnOk.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));
        bttnCancel.setTypeface(Typeface.createFromAsset(_context.getAssets(), "SF-Pro-Display-Regular.otf"));

        bttnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty name is ignored and the dialog stays open.
                if (playlistName.getText().length() > 0) {
                    DBHelper mydb = DBHelper.getInstance(_context);
                    // A false result from insertPlayList is reported as an existing playlist name,
                    // and the dialog stays open so the name can be changed.
                    if (mydb.insertPlayList(playlistName.getText().toString())) {
                        int id = mydb.getPlayListId(playlistName.getText().toString());
                        // An id of 0 from getPlayListId skips adding the album's tracks, but the
                        // new playlist is kept and the dialog still closes.
                        if (id != 0) {
                            new TrackInsert(_context, album_list_data_sub.get(position).getAlbum_title(),
                                    id, playlistName.getText().toString()).execute();
                        }
                        dialog.dismiss();
                    } else {
                        Toast.makeText(_context, "This Playlist Already existed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        bttnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Decodes the art for album_id from the MediaStore album-art content URI; any failure, such as
     * an album without art, is printed and yields null, which createBitmap turns into the
     * placeholder image.
     */
    public Bitmap getTrackImage(long album_id) {
        Bitmap bm = null;
        InputStream in;
        try {
            final Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id);

            in = _context.getContentResolver().openInputStream(albumArtUri);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = -20;
            bm = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return bm;
    }

    public synchronized ArrayList<TrackListData> loadSelectedAlbum(String album_title) {
        // track_list_data is shared by the play button and the insert and delete tasks, which run
        // on other threads, so the load is synchronized and each caller gets its own copy.
        this.track_list_data.clear();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.DATA,

                MediaStore.Audio.AudioColumns.DURATION};
        // Tracks are matched by exact album name rather than by album id, so albums sharing a
        // title load together; rows come back sorted by title.
        final String where = MediaStore.Audio.AudioColumns.ALBUM + "=?";
        final String whereVal[] = {album_title};
        final String order = MediaStore.Audio.AudioColumns.TITLE;


        Cursor cur = _context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where,
                whereVal, order);

        // A row that throws while being read is skipped by the empty catch and the loop goes on,
        // for example a path with no dot, where lastIndexOf returns -1 and substring throws.
        if (cur.moveToFirst()) {
            do {
                try {
                    long millis = Long.parseLong(
                            cur.getString(
                                    cur.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)));
                    int songid = cur.getInt(cur.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                    int album_id = cur.getInt(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    String title = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                    String artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                    String album = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                    String path = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    // Worked example: 125000 ms gives minutes 125000 / 60000 = 2 and seconds 125 %
                    // 60 = 5, so 02:05; the % 60 on minutes drops whole hours, so 3725000 ms also
                    // shows 02:05.
                    long minutes = (millis / (1000 * 60)) % 60;
                    String duration = String.format("%02d:%02d",
                            minutes, (millis / 1000) % 60);

                    // Keeps the dot and only the last suffix, so a path ending in a.song.mp3 gives
                    // .mp3.
                    String extension = path.substring(path.lastIndexOf("."));


                    Uri sArtworkUri = Uri
                            .parse("content://media/external/audio/albumart");

                    // Stores the art as a content URI string built from album_id instead of
                    // decoding a bitmap here.
                    Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);

                    String albumArt = albumArtUri.toString();

                    track_list_data.add(new TrackListData(songid, album_id, title, artist, album, path, duration, extension, albumArt));
                } catch (Exception e) {
                }
            } while (cur.moveToNext());
        }
        cur.close();
        return new ArrayList<TrackListData>(track_list_data);
    }

    /**
     * Cached child views of one inflated row, stored as that view's tag.
     */
    class ViewHolder {
        TextView text_album_title;
        TextView text_album_songs;
        LinearLayout liAddSongsAlbum, liMoreAlbum,
                liViewListAlbum, liPlayAlbum, liDeleteAlbum;
        RoundRectCornerImageView imgView;
        TextView tvNewPlayList, tvAddFav;
        public int position;
    }

    /**
     * Runs on PrepairList's background thread; it reads every playlist from DBHelper and drops the
     * first entry of the returned list, so dialog position 0 maps to the second playlist returned.
     */
    public void prepairPlaylist() {
        DBHelper mydb = DBHelper.getInstance(_context);
        _listDataHeader = mydb.getAllPlayList();

        _listDataHeader.remove(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Loads the playlists off the UI thread, then builds the DialogistAdapter in onPostExecute,
     * which runs on the UI thread where listDialog may be touched.
     */
    private class PrepairList extends AsyncTask<Void, Void, Void> {

        public PrepairList() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            prepairPlaylist();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialogistAdapter = new DialogistAdapter(_context, _listDataHeader);
            listDialog.setAdapter(dialogistAdapter);
        }
    }

    /**
     * Pairs an album id with the ImageView that should receive its art, passed as the single
     * argument to createBitmap.
     */
    class ImageDetail {
        int id;
        ImageView iv;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public ImageView getIv() {
            return iv;
        }

        public void setIv(ImageView iv) {
            this.iv = iv;
        }
    }

    /**
     * doInBackground decodes the art off the UI thread and remembers the target view;
     * onPostExecute then sets the bitmap, or the placeholder when decoding returned null.
     */
    private class createBitmap extends AsyncTask<ImageDetail, Void, Bitmap> {
        ImageView iv = null;

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) iv.setImageBitmap(result);
            else iv.setImageResource(R.drawable.no_album_art);
        }

        @Override
        protected Bitmap doInBackground(ImageDetail... params) {
            ImageDetail id = params[0];
            iv = id.getIv();
            return getTrackImage(id.getId());
        }
    }

    /**
     * Copies every track of one album into a playlist through DBHelper on a background thread,
     * counts the inserts that report success, and toasts the result on the UI thread.
     */
    public class TrackInsert extends AsyncTask<Void, Void, Void> {

        String albumName;
        String playlistname;
        Context context;
        int playlistid;
        int count = 0;
        private DBHelper mydb;

        public TrackInsert(Context context, String albumName, int playlistid, String playlistname) {
            this.albumName = albumName;
            this.context = context;
            this.playlistid = playlistid;
            this.playlistname = playlistname;

            this.mydb = DBHelper.getInstance(this.context);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The task works on its own copy of this album's tracks, so a play tap reloading the
            // shared track list meanwhile does not change it.
            for (TrackListData tr : loadSelectedAlbum(albumName)) {
                // A false result from insertAlbumSongs is not counted; when nothing is counted the
                // toast reports the album as already added.
                if (mydb.insertAlbumSongs(tr.getSong_id(), tr.getAlbum_id(), playlistid,
                        tr.getTitle(), tr.getAlbum(), tr.getArtist(), tr.getPath(),
                        tr.getDuration(), tr.getExtension(), tr.getAlbumArt())) {
                    count = count + 1;
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String msg = "";
            // For example, three successful inserts into Favorite give the message 3 song added to
            // Favorite.
            if (count == 0) msg = "Already been added " + playlistname;
            else msg = count + " song added to " + playlistname;
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For each track of the album it removes the MediaStore row by song id, the file on disk if
     * present, the DBHelper entry, and the matching entry in the player service's static track
     * list.
     */
    private class AlbumTrackDelete extends AsyncTask<Void, Void, Void> {

        String albumName;
        Context context;
        int count = 0;
        private DBHelper mydb;

        public AlbumTrackDelete(Context context, String albumName) {
            this.albumName = albumName;
            this.context = context;
            this.mydb = DBHelper.getInstance(this.context);
            // The constructor also replaces the adapter's playerFragment field with a new fragment
            // instance each time a delete starts.
            playerFragment = new PlayerLibraryMainFragment();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ArrayList<TrackListData> tracks = loadSelectedAlbum(albumName);
            Log.e("Album size====>>", "" + tracks.size());
            for (TrackListData trackData : tracks) {

                int songId = trackData.getSong_id();
                _context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + " =" + songId, null);
                // Each step runs whatever the earlier ones did, so a missing file does not stop
                // the MediaStore or database removal.
                File file = new File(trackData.getPath());
                boolean deleted = false;
                if (file.exists()) {
                    deleted = file.delete();
                }
                try {
                    // Errors from the database and from the service list are swallowed so one
                    // failing track does not stop the rest of the album.
                    mydb.deleteSong(trackData.getSong_id(), trackData.getAlbum_id(), 0);
                } catch (Exception e) {
                }
                try {
                    // Picks the queue list by API level, AudioPlayerService above KitKat and
                    // AudioPlayerServiceBelowLevel otherwise; contains and remove match entries by
                    // TrackListData equals.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        if (AudioPlayerService.tracks.contains(trackData))
                            AudioPlayerService.tracks.remove(trackData);
                    } else {
                        if (AudioPlayerServiceBelowLevel.tracks.contains(trackData))
                            AudioPlayerServiceBelowLevel.tracks.remove(trackData);
                    }
                } catch (Exception e) {

                }

                // count counts only tracks whose file was deleted, so an album whose files were
                // already gone reports No album deleted even though its MediaStore and database
                // rows were removed.
                if (deleted) {
                    count = count + 1;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String msg = "";
            if (count == 0) msg = "No album deleted";
            else msg = "Album has deleted";
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
