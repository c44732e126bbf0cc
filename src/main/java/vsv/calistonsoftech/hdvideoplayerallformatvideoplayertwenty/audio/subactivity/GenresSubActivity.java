/*
 * Lists the tracks of one media-store genre, chosen by the launching intent's "id" extra, and
 * drives a small player bar at the bottom through a bound audio service. Each method picks its
 * service by API level: AudioPlayerService above KitKat, AudioPlayerServiceBelowLevel otherwise.
 * onCreate loads the genre into track_list_data2 and binds. The connection callback copies the
 * service's queue and position into track_list_data1 and trackIndex and fills the bar. Broadcasts
 * received between onResume and onPause keep the bar and a buffering dialog in step with playback.
 * Tapping a row makes the genre list the queue and starts playback from that row.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerMainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter.TrackAdapter;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.belowApiLevel.AudioPlayerServiceBelowLevel;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AppManager;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerBroadCastReceiver;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerPref;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.Util;

public class GenresSubActivity extends Activity {
    /**
     * Tracks of the displayed genre, appended by loadSelectedGenres and backing the list adapter,
     * so a row position is also an index into this list.
     */
    public ArrayList<TrackListData> track_list_data2 = new ArrayList<>();
    /**
     * Only one of these two references is set, by serviceConnection, depending on the API level;
     * both stay null until the binding arrives, which is why calls through them sit inside try
     * blocks.
     */
    public AudioPlayerService audioPlayerService;
    public AudioPlayerServiceBelowLevel audioPlayerServiceBelowLevel;
    private String genresName;
    private boolean isRepeat;
    private boolean isShuffle;
    private boolean isBind = false;
    public PlayerPref preff;
    /**
     * Index into track_list_data1 of the track shown in the bottom bar; the completion broadcast
     * and the service connection overwrite it.
     */
    public int trackIndex;
    /**
     * Buffering indicator, created on the first buffer-start broadcast and reused after that.
     */
    public ProgressDialog dialog;
    /**
     * Starts false; songPlayFirstTime reads it to choose between adopting the service's queue and
     * starting playback.
     */
    private Boolean newTask = false;
    private ListView listView;
    private TextView tvNoResult;
    private TextView text2;
    private ImageView imgNosongsIcon;
    private boolean isActive = false;
    public ArrayAdapter<TrackListData> adapter;
    /**
     * Static, so every instance shares these fields; each onCreate points them at its own views.
     */
    public static ImageView bottom_btn_next, bottom_btn_pause;
    public static ImageView bottom_btn_play;
    private AppManager appManager;
    private FragmentManager fm;
    private String APP_LINK;
    private LinearLayout liAlbumTrans;
    private ImageView bottom_album_art;
    private TextView bottomTitle;
    /**
     * The queue the bottom bar reflects: either the service's own queue or the list last handed to
     * setTrackListData. trackIndex points into it.
     */
    public ArrayList<TrackListData> track_list_data1;

    @Override
    public void onResume() {
        super.onResume();
        // Row selection flags may have changed while the screen was hidden, so the list is redrawn
        // before anything else.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        IntentFilter filter = new IntentFilter();

        // onStop unbinds, so coming back to the foreground has to bind again.
        bindBackgroundService();
        // Both branches register the same five actions. Registering here and unregistering in
        // onPause limits the receiver to the time the screen is in the foreground.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            filter.addAction("com.apppools.maxaudioplayer.COMPLETE");
            filter.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
            filter.addAction("com.apppools.maxaudioplayer.ON_PLAY");
            filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
            filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
            registerReceiver(playerStateReceiver, filter);
        } else {

            filter.addAction("com.apppools.maxaudioplayer.COMPLETE");
            filter.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
            filter.addAction("com.apppools.maxaudioplayer.ON_PLAY");
            filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
            filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
            registerReceiver(playerStateReceiver, filter);
        }
        // The playing flag is read from stored preferences, not from the service, because the
        // binding may not have arrived yet. When playing, the play button is hidden and the toggle
        // shows the pause icon; otherwise the toggle shows the play icon.
        try {
            if (preff.isPlay()) {
                bottom_btn_play.setVisibility(View.GONE);
                bottom_btn_pause.setImageResource(R.drawable.pause3);

            } else {
                bottom_btn_pause.setImageResource(R.drawable.play3);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is ignored here.
        try {
            if (playerStateReceiver != null) {
                unregisterReceiver(playerStateReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Mirrors playback state from the service's broadcasts. Both API branches treat completion,
     * play and buffer start the same way. Below KitKat, buffer end leaves the dialog up, and only
     * a later ON_PLAY dismisses it.
     */
    private PlayerBroadCastReceiver playerStateReceiver = new PlayerBroadCastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // On completion the old track's selection flag is cleared, and the new position is
                // read from the "TRACK_INDEX_KEY" string extra, so "3" becomes index 3. The lookup
                // relies on track_list_data1 holding the same queue as the service, as set on
                // connect or on a tap.
                if (intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")) {
                    track_list_data1.get(trackIndex).setSelected(false);
                    trackIndex = Integer.parseInt(intent.getStringExtra("TRACK_INDEX_KEY"));
                    updateBottomUI(track_list_data1.get(trackIndex));
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PLAY")) {

                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PAUSE")) {
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_START")) {
                    // The dialog can be cancelled with back but not by touching outside it. A
                    // dialog already showing is dismissed and shown again, so only one indicator
                    // is ever on screen.
                    if (dialog == null) {
                        dialog = new ProgressDialog(GenresSubActivity.this);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_END")) {

                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                }
            } else {
                if (intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")) {
                    track_list_data1.get(trackIndex).setSelected(false);
                    trackIndex = Integer.parseInt(intent.getStringExtra("TRACK_INDEX_KEY"));
                    updateBottomUI(track_list_data1.get(trackIndex));

                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PLAY")) {

                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PAUSE")) {
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_START")) {
                    if (dialog == null) {
                        dialog = new ProgressDialog(GenresSubActivity.this);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_END")) {

                }
            }
            // Every handled broadcast ends with a redraw, so row highlights follow the selection
            // flags changed above.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below; the action-bar views are looked
        // up after setCustomView for the same reason.
        setContentView(R.layout.genres_sub_frag);
        preff = new PlayerPref(GenresSubActivity.this);

        ActionBar mActionBar = getActionBar();
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(R.layout.custom_title);
        final TextView header = (TextView) findViewById(R.id.textViewheader);
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "SF-Pro-Display-Regular.otf");
        header.setTypeface(tf);

        RelativeLayout imgBack = (RelativeLayout) findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        final Intent intent = getIntent();

        // The genre name becomes the header text. The id extra defaults to 0 when it is absent,
        // and that value goes straight into the genre query.
        genresName = getIntent().getStringExtra("genres_name");
        header.setText(genresName);
        id = intent.getIntExtra("id", 0);
        Log.e("id", "get value==========" + id);
        Log.e("GenresSub", "get Value=====" + genresName);
        // The bind result is delivered later on the main thread, after onCreate returns, so the
        // bottom views assigned below exist by the time onServiceConnected uses them.
        bindBackgroundService();

        tvNoResult = (TextView) findViewById(R.id.text1);
        bottom_album_art = (ImageView) findViewById(R.id.bottom_album_art);
        bottomTitle = (TextView) findViewById(R.id.bottom_title);
        bottomTitle.setSelected(true);
        bottom_btn_pause = (ImageView) findViewById(R.id.bottom_btn_pause);
        bottom_btn_play = (ImageView) findViewById(R.id.bottom_btn_play);
        bottom_btn_next = (ImageView) findViewById(R.id.bottom_btn_next);
        bottomTitle.setTypeface(Typeface.createFromAsset(getAssets(),
                "SF-Pro-Display-Regular.otf"));

        bottom_btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // toggle play / pause
                songPlayPause();
            }
        });

        bottom_album_art.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerMainScreen();
            }
        });
        bottomTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerMainScreen();
            }
        });

        // Starts the current queue through songPlayFirstTime and swaps the play button for the
        // pause toggle without waiting for a state broadcast.
        bottom_btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                songPlayFirstTime();

                bottom_btn_play.setVisibility(View.GONE);
                bottom_btn_pause.setVisibility(View.VISIBLE);

            }
        });
        bottom_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextSongPlay();
            }
        });

        // The activity is registered with the shared AppManager here and removed again in
        // onDestroy.
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        fm = getFragmentManager();

        listView = (ListView) findViewById(R.id.geners_subList);

        text2 = (TextView) findViewById(R.id.text2);
        imgNosongsIcon = (ImageView) findViewById(R.id.imgNosongsIcon);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {

                // The tap hands the whole genre list and the row position over, so playback
                // continues through this genre from the tapped track.
                setTrackListData(track_list_data2, position);
            }
        });
        // A long press shares the track's file path. Returning true consumes the event, so the
        // ordinary tap handler does not also run.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Util.shareAudio(GenresSubActivity.this, track_list_data2.get(position).getPath());
                return true;
            }

        });
        // The genre query runs synchronously on the main thread before the screen is first drawn.
        loadSelectedGenres(id);
        APP_LINK = "https://play.google.com/store/apps/details?id=" + getPackageName();

    }

    /**
     * Opens the full player in one of two ways. If the stored playing song id matches the track at
     * trackIndex, it passes the service's own static queue and index with from_service true, so
     * the player continues current playback. Otherwise it passes track_list_data1 from index 0
     * with from_service false. Any exception, for example when track_list_data1 is still null,
     * falls through to the second form, and then only if the list is not empty.
     */
    public void showPlayerMainScreen() {
        try {
            PlayerPref pref = new PlayerPref(GenresSubActivity.this);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (pref.getPlaySongId() == track_list_data1.get(trackIndex).getSong_id()) {
                    Intent intent = new Intent(this, PlayerMainActivity.class);
                    intent.putParcelableArrayListExtra("songListData", AudioPlayerService.tracks);
                    intent.putExtra("index", AudioPlayerService.trackIndex);
                    intent.putExtra("from_service", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PlayerMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putParcelableArrayListExtra("songListData", track_list_data1);
                    intent.putExtra("from_service", false);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            } else {
                if (pref.getPlaySongId() == track_list_data1.get(trackIndex).getSong_id()) {
                    Intent intent = new Intent(this, PlayerMainActivity.class);
                    intent.putParcelableArrayListExtra("songListData", AudioPlayerServiceBelowLevel.tracks);
                    intent.putExtra("index", AudioPlayerServiceBelowLevel.trackIndex);
                    intent.putExtra("from_service", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PlayerMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putParcelableArrayListExtra("songListData", track_list_data1);
                    intent.putExtra("from_service", false);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            if (track_list_data1 != null && track_list_data1.size() > 0) {
                Intent intent = new Intent(this, PlayerMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putParcelableArrayListExtra("songListData", track_list_data1);
                intent.putExtra("from_service", false);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        }

    }

    /**
     * Runs the genre-members query and converts each row into a TrackListData appended to
     * track_list_data2. Any row whose conversion throws is skipped by the inner catch, so the list
     * holds only fully converted rows. Afterwards the method shows either the list or the
     * empty-state views and attaches a new adapter.
     */
    private void loadSelectedGenres(int id) {
        Log.e("GenresSubFrag", "total song size===========" + track_list_data2.size());
        String[] cursor_cols = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Albums.ALBUM_ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,};
        // Members of genre `id` on the external volume: every track in the genre that has an
        // album, sorted by title.
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);

        final Cursor cursor = getContentResolver().query(uri, cursor_cols,
                MediaStore.Audio.Media.ALBUM + " IS NOT NULL",
                null,
                MediaStore.Audio.Media.TITLE);
        if (cursor.moveToFirst()) {
            do {
                try {
                    // The duration is read as a string and parsed; a null or non-numeric value
                    // throws and the row is skipped.
                    long duration = Long.parseLong(cursor.getString(cursor.getColumnIndex("duration")));
                    int songId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String artist = cursor.getString(cursor.getColumnIndex("artist"));
                    String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    // Milliseconds become whole minutes and seconds, e.g. 245000 ms → 245 s → 4
                    // min 5 s → "04:05". The minutes are taken modulo 60, so hours do not appear:
                    // 3725000 ms → 3725 s → 62 min → "02:05".
                    long songmin = (duration / 1000) / 60 % 60;
                    long songsec = (duration / 1000) % 60;
                    String time = String.format("%02d:%02d", songmin, songsec);
                    // The file type keeps the dot, e.g. "/music/a.mp3" gives ".mp3". A path with
                    // no dot makes lastIndexOf return -1, substring throws, and the row is
                    // skipped.
                    String fileType = path.substring(path.lastIndexOf("."));
                    // The album-art address is the media store's albumart content URI with the
                    // album id appended. getTrackImage builds the same form.
                    track_list_data2.add(new TrackListData(songId, albumId, title, artist, albumName, path, time, fileType,
                            ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString()));
                } catch (Exception e) {
                }
                Log.e("GenresSubFrag", "total song size===========" + track_list_data2.size());

            } while (cursor.moveToNext());
        }
        cursor.close();

        // An empty genre, or one whose rows all failed conversion, hides the list and shows the
        // three empty-state views.
        if (track_list_data2.size() < 1) {
            listView.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
            text2.setVisibility(View.VISIBLE);
            imgNosongsIcon.setVisibility(View.VISIBLE);
            Log.e("GenresSubFrag", "total song size===========" + track_list_data2.size());

        } else {
            listView.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            imgNosongsIcon.setVisibility(View.GONE);

        }
        // The adapter wraps the same list object that the click handlers index into, so positions
        // in the two stay aligned.
        adapter = new TrackAdapter(this, R.layout.rowitem_tracklist, track_list_data2);
        listView.setAdapter(adapter);
    }

    /**
     * Genre id from the launching intent; 0 when the extra is missing.
     */
    private int id;

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unbound through the application context that bound it; unbindService throws when
            // nothing is bound, and that is ignored. onResume binds again.
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared AppManager registration made in onCreate.
        appManager.finishActivity(this);
    }

    /**
     * Returns a downscaled album-art bitmap or null. inSampleSize 8 decodes at one eighth of the
     * width and height, so a 512×512 image becomes 64×64. Any failure, including an album with no
     * art where openInputStream throws, returns null, and updateBottomUI then shows the
     * placeholder image.
     */
    private Bitmap getTrackImage(long albumId) {
        Bitmap bm;
        try {
            final Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
            InputStream is = getContentResolver().openInputStream(albumArtUri);

            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inSampleSize = 8;
            bm = BitmapFactory.decodeStream(is, null, bfo);
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }


    /**
     * Receives the binder for whichever service bindBackgroundService chose and keeps only the
     * reference matching the API level.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect clears the stored reference so later calls fall into their null checks
            // or catch blocks.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                audioPlayerService = null;
            } else {
                audioPlayerServiceBelowLevel = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The binder is cast to the PlayerBinder of the service for this API level. A
                // mismatched binder throws ClassCastException, which the catch below turns into an
                // early return.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    audioPlayerService = ((AudioPlayerService.PlayerBinder) service).getService();

                } else {
                    audioPlayerServiceBelowLevel = ((AudioPlayerServiceBelowLevel.PlayerBinder) service).getService();
                    if (audioPlayerServiceBelowLevel != null) {
                        // Only when the preferences say something is playing does the screen take
                        // the service's queue and index and fill the bar. Otherwise the bar keeps
                        // its layout defaults.
                        if (preff.isPlay()) {
                            track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
                            trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                            TrackListData trackListData = track_list_data1.get(trackIndex);

                            if (trackListData != null) {

                                updateBottomUI(trackListData);
                            }
                            bottom_btn_play.setVisibility(View.GONE);
                            bottom_btn_pause.setVisibility(View.VISIBLE);
                        }
                    }
                    // The early return keeps the older-service path from reaching the block below,
                    // which handles only the newer service.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                if (audioPlayerService != null) {

                    if (preff.isPlay()) {

                        track_list_data1 = audioPlayerService.getTrack();
                        trackIndex = audioPlayerService.getTrackIndex();
                        TrackListData trackListData = track_list_data1.get(trackIndex);

                        bottom_btn_play.setVisibility(View.GONE);
                        bottom_btn_pause.setVisibility(View.VISIBLE);

                        if (trackListData != null) {

                            updateBottomUI(trackListData);
                        }
                    }
                }

            } catch (Exception ex) {
            }
        }
    };

    /**
     * Matches the service class name against the running services the platform reports. On newer
     * platform versions getRunningServices reports only the caller's own services, which covers
     * both classes checked here.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }

        }
        return false;
    }


    /**
     * Either adopts the service's state, when newTask is true: shuffle, repeat, index and queue,
     * with the current track marked selected. Or it asks the service to play track_list_data1 from
     * trackIndex. The play call runs on an AsyncTask worker thread, so the service's play method
     * is entered off the main thread.
     */
    public void songPlayFirstTime() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (newTask) {
                    isShuffle = audioPlayerService.getShuffle();
                    isRepeat = audioPlayerService.getRepeat();
                    trackIndex = audioPlayerService.getTrackIndex();
                    track_list_data1 = audioPlayerService.getTrack();
                    track_list_data1.get(trackIndex).setSelected(true);
                } else {

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... params) {
                            // Caught here: the outer catch does not reach this thread, and the
                            // service is null until this screen's binding arrives.
                            try {
                                audioPlayerService.play(trackIndex, track_list_data1);
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void result) {
                            super.onPostExecute(result);
                        }
                    }.execute();
                }
            } else {
                if (newTask) {
                    isShuffle = audioPlayerServiceBelowLevel.getShuffle();
                    isRepeat = audioPlayerServiceBelowLevel.getRepeat();
                    trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                    track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
                    track_list_data1.get(trackIndex).setSelected(true);

                } else {

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... params) {
                            try {
                                audioPlayerServiceBelowLevel.play(trackIndex, track_list_data1);
                            } catch (Exception e) {
                            }

                            return null;
                        }

                        @Override
                        public void onPostExecute(Void result) {
                            super.onPostExecute(result);
                        }
                    }.execute();

                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * The toggle only does anything while the service is running; otherwise a tap leaves the
     * screen unchanged.
     */
    public void songPlayPause() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            if (isMyServiceRunning(AudioPlayerService.class)) {
                Intent intent = new Intent(this, AudioPlayerService.class);
                intent.setAction("play");
                startService(intent);
                // The "play" action is sent with startService, which is handled later on the main
                // thread. So isPlay() still gives the state before the toggle. That is why a
                // playing service gets the play icon: it is about to pause. The icon is left as it
                // is while this screen's binding has not arrived.
                try {
                    if (audioPlayerService.isPlay()) {
                        bottom_btn_pause.setImageResource(R.drawable.play3);
                    } else {
                        bottom_btn_pause.setImageResource(R.drawable.pause3);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
                Intent intent = new Intent(this, AudioPlayerServiceBelowLevel.class);
                intent.setAction("play");
                startService(intent);
                try {
                    if (audioPlayerServiceBelowLevel.isPlay()) {
                        bottom_btn_pause.setImageResource(R.drawable.play3);
                    } else {
                        bottom_btn_pause.setImageResource(R.drawable.pause3);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Asks a running, bound service for the next track, but only while the preferences say
     * something is playing. Nothing on this screen is updated directly.
     */
    public void nextSongPlay() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            if (isMyServiceRunning(AudioPlayerService.class) && audioPlayerService != null && preff.isPlay()) {
                Intent intent = new Intent(this, AudioPlayerService.class);
                intent.setAction("next");
                startService(intent);
            }
        } else {
            if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)
                    && audioPlayerServiceBelowLevel != null && preff.isPlay()) {
                Intent intent = new Intent(this, AudioPlayerServiceBelowLevel.class);
                intent.setAction("next");
                startService(intent);
            }
        }
    }

    /**
     * Adopts the service's queue and position when the service is playing or has a queue, and
     * shows that track. Otherwise it adopts the given list and shows its first item. It returns
     * without changes when the service is not running. On any exception it falls back to the given
     * list and its first item, and leaves trackIndex untouched.
     */
    public void setTrackListData(ArrayList<TrackListData> track_list_data1) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (!isMyServiceRunning(AudioPlayerService.class)) {
                    return;
                }
                if (audioPlayerService.isPlay() || audioPlayerService.getTrack() != null) {
                    this.track_list_data1 = audioPlayerService.getTrack();
                    trackIndex = audioPlayerService.getTrackIndex();
                    updateBottomUI(this.track_list_data1.get(trackIndex));
                } else {
                    this.track_list_data1 = track_list_data1;
                    updateBottomUI(track_list_data1.get(0));
                }

            } else {
                if (!isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {

                    return;
                }
                if (audioPlayerServiceBelowLevel.isPlay() || audioPlayerServiceBelowLevel.getTrack() != null) {
                    this.track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
                    trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                    updateBottomUI(this.track_list_data1.get(trackIndex));
                } else {
                    this.track_list_data1 = track_list_data1;
                    updateBottomUI(track_list_data1.get(0));
                }
            }
        } catch (Exception e) {
            this.track_list_data1 = track_list_data1;
            updateBottomUI(this.track_list_data1.get(0));
            e.printStackTrace();

        }

    }

    /**
     * Makes the given list the queue and trackIndex the track to play. For example, tapping row 2
     * plays track_list_data2[2] and shows its title in the bar.
     */
    public void setTrackListData(ArrayList<TrackListData> track_list_data1, int trackIndex) {

        this.track_list_data1 = track_list_data1;
        this.trackIndex = trackIndex;
        // With neither service running, a bind is requested and the play call goes through
        // playMusicAtBottom. Its result arrives through serviceConnection only after this method
        // returns.
        if (!isMyServiceRunning(AudioPlayerService.class) && !isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
            bindBackgroundService();
            playMusicAtBottom(trackIndex);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                try {
                    audioPlayerService.play(trackIndex, this.track_list_data1);
                } catch (Exception e) {
                }

            } else {
                try {
                    audioPlayerServiceBelowLevel.play(trackIndex, this.track_list_data1);
                } catch (Exception e) {
                }

            }
        }
        // The bar is updated and switched to the pause icon whether or not the play call above
        // succeeded.
        updateBottomUI(this.track_list_data1.get(trackIndex));
        bottom_btn_play.setVisibility(View.GONE);
        bottom_btn_pause.setVisibility(View.VISIBLE);
        bottom_btn_pause.setImageResource(R.drawable.pause3);
    }

    /**
     * Puts the track's title and album art in the bar. The art is decoded synchronously on the
     * calling thread.
     */
    public void updateBottomUI(TrackListData data) {
        try {

            bottomTitle.setText(data.getTitle());
            //get Album art image
            Bitmap bmp = getTrackImage(data.getAlbum_id());
            if (bmp == null) {
                bottom_album_art.setImageResource(R.drawable.no_album_art);
            } else {
                bottom_album_art.setImageBitmap(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE, which creates the service if it
     * is not running. isBind records whether the bind request was accepted. Binding through the
     * application context pairs with the unbind in onStop, which uses the same context.
     */
    public void bindBackgroundService() {
        if (audioPlayerService != null && audioPlayerServiceBelowLevel != null) return;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            isBind = getApplicationContext().bindService(new Intent(getApplicationContext(), AudioPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            isBind = getApplicationContext().bindService(new Intent(getApplicationContext(), AudioPlayerServiceBelowLevel.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    //Start Play MUSIC at BOTTOM AT BUTTON POS
    public void playMusicAtBottom(int trackIndex) {
        try {

            // The index is stored first, so the bar and later broadcasts refer to the track just
            // started. Each play call has its own try, so a service that is not yet bound still
            // lets the bar update below.
            this.trackIndex = trackIndex;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                try {
                    audioPlayerService.play(this.trackIndex, track_list_data1);
                } catch (Exception e) {
                }
            } else {
                try {
                    audioPlayerServiceBelowLevel.play(this.trackIndex, track_list_data1);
                } catch (Exception e) {
                }
            }
            updateBottomUI(track_list_data1.get(this.trackIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//End Play MUSIC at BOTTOM AT BUTTON POS

}
