/*
 * Shows the audio files MediaStore lists under the artist name passed in the intent extra
 * "artist_name", with a bottom bar that drives a background player service and mirrors what it
 * plays. onCreate loads the artist's songs into track_list_data2 for the list. track_list_data1
 * and trackIndex hold the queue the bar shows, and that queue is replaced by the service's own
 * queue whenever the service is bound and the preference says playback is on. Above KitKat every
 * call goes to AudioPlayerService and otherwise to AudioPlayerServiceBelowLevel, chosen again at
 * each call by SDK_INT. The binding is made through the application context in onCreate and
 * onResume and released in onStop. A receiver registered in onResume and removed in onPause
 * follows completion and buffering broadcasts, while row taps and bar taps send commands to the
 * service or open PlayerMainActivity.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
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

public class ArtistDetailsActivity extends Activity {

    /**
     * lvMenu and liArtistTransparent work as a pair: tapping the transparent overlay hides both
     * and clears isActive.
     */
    public ListView lvMenu;
    /**
     * Created in loadSelectedArtist over track_list_data2. The receiver and onResume check it for
     * null before asking it to redraw.
     */
    ArrayAdapter<TrackListData> adapter;
    public LinearLayout liArtistTransparent;
    public boolean isActive = false;
    private String APP_LINK;
    private boolean isBind = false;
    private Boolean newTask = false;
    private FragmentManager fm;
    private AppManager appManager;
    /**
     * Handles the player service's state broadcasts. Each action string must match one added to
     * the filter in onResume, or it never arrives. After any action the adapter is refreshed, so
     * the selected flags changed here redraw in the list.
     */
    private PlayerBroadCastReceiver playerStateReceiver = new PlayerBroadCastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")) {
                    // On COMPLETE the previous row is unselected, and the new position arrives as
                    // a decimal string in TRACK_INDEX_KEY. Integer.parseInt throws
                    // NumberFormatException if that extra is missing or not a number.
                    track_list_data1.get(trackIndex).setSelected(false);
                    trackIndex = Integer.parseInt(intent.getStringExtra("TRACK_INDEX_KEY"));
                    updateBottomUI(track_list_data1.get(trackIndex));
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PLAY")) {
                    // Playback starting ends any buffering spinner left over from ON_BUFFER_START.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PAUSE")) {
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_START")) {
                    // The spinner is built once and reused. It can be cancelled with back but not
                    // by touching outside it. If it is already showing, it is dismissed first so
                    // that show() displays it again cleanly.
                    if (dialog == null) {
                        dialog = new ProgressDialog(ArtistDetailsActivity.this);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_END")) {
                    // Buffering has ended, so the spinner is removed if one is up; nothing happens
                    // when none was ever created.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                // Same handling as the newer branch above.
                if (intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")) {
                    track_list_data1.get(trackIndex).setSelected(false);
                    trackIndex = Integer.parseInt(intent.getStringExtra("TRACK_INDEX_KEY"));
                    updateBottomUI(track_list_data1.get(trackIndex));

                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PLAY")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PAUSE")) {
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_START")) {
                    if (dialog == null) {
                        dialog = new ProgressDialog(ArtistDetailsActivity.this);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_END")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * The same instance is passed to every bindService call and to unbindService in onStop.
     * Unbinding matches bindings by this object, so it must stay a single instance.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears only the field for the running API level. Later calls through that field then
            // hit null: nextSongPlay checks for it, and the other callers catch the resulting
            // exception.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                audioPlayerService = null;
            } else {
                audioPlayerServiceBelowLevel = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The outer try also covers the cast, so a binder of the other service's type throws
            // ClassCastException here and is only printed.
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    AudioPlayerService.PlayerBinder binder = (AudioPlayerService.PlayerBinder) service;
                    audioPlayerService = binder.getService();
                    try {
                        // Only when the preference says playback is on does the screen adopt the
                        // service's queue and index, swap the play button for pause and show the
                        // current song. Otherwise the bar stays as loadSelectedArtist left it.
                        if (audioPlayerService != null && preff.isPlay()) {
                            track_list_data1 = audioPlayerService.getTrack();
                            trackIndex = audioPlayerService.getTrackIndex();
                            TrackListData data = track_list_data1.get(trackIndex);
                            bottom_btn_play.setVisibility(View.GONE);
                            bottom_btn_pause.setVisibility(View.VISIBLE);
                            if (data != null) {
                                updateBottomUI(data);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AudioPlayerServiceBelowLevel.PlayerBinder binder = (AudioPlayerServiceBelowLevel.PlayerBinder) service;
                    audioPlayerServiceBelowLevel = binder.getService();
                    if (audioPlayerServiceBelowLevel != null && preff.isPlay()) {
                        track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
                        trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                        // This branch has no inner try. An index outside the service's list
                        // reaches the outer catch, and the button swap below is then skipped.
                        TrackListData data = track_list_data1.get(trackIndex);
                        if (data != null) {
                            updateBottomUI(data);
                        }
                        bottom_btn_play.setVisibility(View.GONE);
                        bottom_btn_pause.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ListView listView;
    private ImageView imgNosongsIcon;
    /**
     * These are static, so all instances share them, and each onCreate overwrites them with the
     * newest screen's views. bottom_btn_pause doubles as a toggle whose image switches between
     * pause_ic and play_ic.
     */
    public static ImageView bottom_btn_pause;
    public static ImageView bottom_btn_play;
    private ImageView bottom_album_art;
    public static ImageView bottom_btn_next;
    private TextView bottomTitle;
    public ProgressDialog dialog;
    private TextView tvNoResult;
    private TextView text2;
    public AudioPlayerService audioPlayerService;
    public AudioPlayerServiceBelowLevel audioPlayerServiceBelowLevel;
    /**
     * The queue that the bottom bar and the service work on, with trackIndex indexing into it. It
     * is replaced by the service's list when the service is bound and playing, or by
     * track_list_data2 when a row is tapped.
     */
    public ArrayList<TrackListData> track_list_data1;
    private String artist_name;
    /**
     * The artist's songs as loaded from MediaStore, in title order. List positions map one-to-one
     * onto it because the adapter is built on this list.
     */
    public ArrayList<TrackListData> track_list_data2 = new ArrayList<TrackListData>();
    public PlayerPref preff;
    public int trackIndex;
    private boolean isShuffle;
    private boolean isRepeat;

    /**
     * Binds again on every resume because onStop unbinds. Registers the receiver that onPause
     * removes, so state broadcasts reach this screen only while it is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        IntentFilter filter = new IntentFilter();
        bindBackgroundService();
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
        // With playback on, the play button is hidden and the toggle shows the pause icon.
        // Otherwise the toggle shows the play icon and the play button's visibility is left as it
        // is.
        try {
            if (preff.isPlay()) {
                bottom_btn_play.setVisibility(View.GONE);
                bottom_btn_pause.setImageResource(R.drawable.pause_ic);
            } else {
                bottom_btn_pause.setImageResource(R.drawable.play_ic);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the empty catch absorbs that.
        try {
            if (playerStateReceiver != null) {
                unregisterReceiver(playerStateReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of steps matters. preff must exist before any service callback reads it, and
        // loadSelectedArtist needs the empty-state views and bottom views found below, so it runs
        // last.
        setContentView(R.layout.activity_artist_details);
        lvMenu = (ListView) findViewById(R.id.lvMenu);
        preff = new PlayerPref(this);
        Intent intent = getIntent();
        artist_name = intent.getStringExtra("artist_name");

        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Replaces the stock title with the custom_title view, whose text view gets the artist
        // name in the bundled font. createFromAsset throws at runtime if that font asset is
        // missing.
        actionBar.setCustomView(R.layout.custom_title);
        TextView titleView = (TextView) findViewById(R.id.textViewheader);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "SF-Pro-Display-Regular.otf");
        titleView.setTypeface(typeface);
        titleView.setText(artist_name);
        RelativeLayout imgBack = (RelativeLayout) findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Binding starts before the views are looked up. That is fine because onServiceConnected
        // is delivered later on the main thread, after onCreate has returned.
        bindBackgroundService();
        bottom_album_art = (ImageView) findViewById(R.id.bottom_album_art);
        bottomTitle = (TextView) findViewById(R.id.bottom_title);
        bottomTitle.setSelected(true);
        bottom_btn_pause = (ImageView) findViewById(R.id.bottom_btn_pause);
        bottom_btn_play = (ImageView) findViewById(R.id.bottom_btn_play);
        bottom_btn_next = (ImageView) findViewById(R.id.bottom_btn_next);

        bottomTitle.setTypeface(Typeface.createFromAsset(getAssets(), "SF-Pro-Display-Regular.otf"));
        bottom_btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The icons swap at once without waiting for the service, while playback itself starts on
        // a background thread in songPlayFirstTime.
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
        // Registers this screen with the AppManager singleton. onDestroy hands it back through
        // finishActivity.
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        fm = getFragmentManager();
        listView = (ListView) findViewById(R.id.listview_artists_details);
        tvNoResult = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        imgNosongsIcon = (ImageView) findViewById(R.id.imgNosongsIcon);
        liArtistTransparent = (LinearLayout) findViewById(R.id.liArtistTransparent);
        liArtistTransparent.setVisibility(View.GONE);
        // Tapping the dimmed overlay dismisses the pop-up menu and marks it inactive.
        liArtistTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvMenu.setVisibility(View.GONE);
                liArtistTransparent.setVisibility(View.GONE);
                isActive = false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions index track_list_data2 directly because the adapter was built on that
                // same list. The tapped artist list becomes the play queue.
                setTrackListData(track_list_data2, position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                Util.shareAudio(ArtistDetailsActivity.this, track_list_data2.get(position).getPath());
                return true;
            }
        });
        RelativeLayout rl_bottom_title = (RelativeLayout) findViewById(R.id.rl_bottom_title);
        rl_bottom_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerMainScreen();
            }
        });
        // Runs last, because it fills the list and the bottom bar using views found above.
        loadSelectedArtist(artist_name);
        APP_LINK = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
    }

    /**
     * Opens the full player. If the song id saved in preferences equals the id of the current
     * queue entry, it passes the service's static tracks list and index with from_service true.
     * Otherwise it passes track_list_data1 from index 0 with from_service false.
     */
    public void showPlayerMainScreen() {
        try {
            PlayerPref pp = new PlayerPref(this);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (pp.getPlaySongId() == track_list_data1.get(trackIndex).getSong_id()) {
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
                if (pp.getPlaySongId() == track_list_data1.get(trackIndex).getSong_id()) {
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
            // Reached when track_list_data1 is null or trackIndex is out of range, for instance
            // before anything has been queued. The player still opens on the local queue if that
            // queue has entries, and nothing happens otherwise.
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
     * Matches the ARTIST column against the argument as a bound selection parameter, sorted by
     * title, and appends one TrackListData per row to track_list_data2. It then either shows the
     * list or the empty-state views.
     */
    private void loadSelectedArtist(String selected) {
        ContentResolver cr = getContentResolver();

        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION

        };
        String where = MediaStore.Audio.Media.ARTIST + "=?";
        String whereVal[] = {selected};
        String orderBy = MediaStore.Audio.Media.TITLE;
        Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, whereVal, orderBy);


        // moveToFirst returns false for an empty result, so nothing is added and the empty state
        // is shown below.
        if (cur.moveToFirst()) {
            do {
                // Each row is parsed in its own try. A bad row is skipped silently and the rest
                // still load; for example, a null DURATION makes parseLong throw.
                try {
                    TrackListData data;
                    long duration = Long.parseLong(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    int song_id = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media._ID));
                    int album_id = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String title = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String path = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Hours are not shown. For example, 215000 ms gives minute 3 and second 35,
                    // shown as "03:35", while 3725000 ms, which is 1 h 2 min 5 s, gives "02:05".
                    long minute = (duration / 60000) % 60;
                    long second = (duration / 1000) % 60;
                    String strDuration = String.format("%02d:%02d", minute, second);
                    // Takes the extension with its dot, so a path ending in "a.mp3" gives ".mp3".
                    // A path without a dot makes substring(-1) throw, and the row is skipped.
                    String format = path.substring(path.lastIndexOf("."));
                    Uri sArtworkUri = Uri
                            .parse("content://media/external/audio/albumart");
                    // Only the album-art URI string is stored. getTrackImage later builds the same
                    // URI from the album id to load the bitmap.
                    Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);
                    String album_art_uri = albumArtUri.toString();
                    data = new TrackListData(song_id, album_id, title, artist, album, path, strDuration, format, album_art_uri);
                    track_list_data2.add(data);

                } catch (Exception e) {
                }
            } while (cur.moveToNext());
        }
        cur.close();

        ListView listArtistDetail = (ListView) findViewById(R.id.listview_artists_details);
        // An empty artist hides the list and shows the three empty-state views instead.
        if (track_list_data2.size() < 1) {
            listArtistDetail.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
            text2.setVisibility(View.VISIBLE);
            imgNosongsIcon.setVisibility(View.VISIBLE);
        } else {
            // Fills the bottom bar from the first load, using the service's current track when one
            // is available.
            setTrackListData(track_list_data2);
            listArtistDetail.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            imgNosongsIcon.setVisibility(View.GONE);
        }
        // The adapter is set in both cases, so an empty list still has an adapter for later
        // refreshes.
        adapter = new TrackAdapter(ArtistDetailsActivity.this, R.layout.rowitem_tracklist, track_list_data2);
        listArtistDetail.setAdapter(adapter);
    }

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

    /**
     * Tells the AppManager registry to finish this screen after the system teardown in
     * super.onDestroy().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        appManager.finishActivity(this);
    }

    /**
     * Returns null on any failure, such as an album without art, where openInputStream throws.
     * updateBottomUI then shows music_logo.
     */
    private Bitmap getTrackImage(long id) {
        try {
            Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, id);
            InputStream is = getContentResolver().openInputStream(albumArtUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = -20;
            Bitmap b = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Compares fully qualified class names against the running-service list. Since Android 8.0,
     * getRunningServices reports only the caller's own services, which covers both player services
     * here.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Starts playback of trackIndex in track_list_data1 through the bound service on an AsyncTask,
     * so the main thread is not blocked. The anonymous task reads those fields when it runs, not
     * when it is created.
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
                        protected Void doInBackground(Void... params) {
                            // Caught here: the outer catch does not reach this thread, and the
                            // service is null until this screen's binding arrives.
                            try {
                                audioPlayerService.play(trackIndex, track_list_data1);
                            } catch (Exception e) {
                            }
                            return null;

                        }

                        @Override
                        protected void onPostExecute(Void result) {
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
                        protected Void doInBackground(Void... params) {
                            try {
                                audioPlayerServiceBelowLevel.play(trackIndex, track_list_data1);
                            } catch (Exception e) {
                            }
                            return null;

                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                        }
                    }.execute();

                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless the service for this API level is running. When it is, the play action
     * is sent as a start command.
     */
    public void songPlayPause() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (isMyServiceRunning(AudioPlayerService.class)) {
                Intent intent = new Intent(ArtistDetailsActivity.this, AudioPlayerService.class);
                intent.setAction("play");
                startService(intent);
                // startService only queues the command, and onStartCommand runs later on the main
                // thread, so isPlay() here still reports the state from before this tap. A service
                // that is playing therefore gets the play icon. The icon is left as it is while this
                // screen's binding has not arrived.
                try {
                    if (audioPlayerService.isPlay()) {
                        bottom_btn_pause.setImageResource(R.drawable.play_ic);
                    } else {
                        bottom_btn_pause.setImageResource(R.drawable.pause_ic);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
                Intent intent = new Intent(ArtistDetailsActivity.this, AudioPlayerServiceBelowLevel.class);
                intent.setAction("play");
                startService(intent);
                try {
                    if (audioPlayerServiceBelowLevel.isPlay()) {
                        bottom_btn_pause.setImageResource(R.drawable.play_ic);
                    } else {
                        bottom_btn_pause.setImageResource(R.drawable.pause_ic);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sends next only when the service is running, is bound here, and the preference says playback
     * is on. A paused player therefore ignores the next button.
     */
    public void nextSongPlay() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (isMyServiceRunning(AudioPlayerService.class)) {
                if (audioPlayerService != null) {
                    if (preff.isPlay()) {
                        Intent intent = new Intent(ArtistDetailsActivity.this, AudioPlayerService.class);
                        intent.setAction("next");
                        startService(intent);
                    }
                }
            }
        } else {
            if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
                if (audioPlayerServiceBelowLevel != null) {
                    if (preff.isPlay()) {
                        Intent intent = new Intent(ArtistDetailsActivity.this, AudioPlayerServiceBelowLevel.class);
                        intent.setAction("next");
                        startService(intent);
                    }
                }
            }
        }
    }

    /**
     * Called once from loadSelectedArtist to fill the bottom bar. When the service runs and is
     * playing or holds a queue, the bar shows the service's current track and adopts its queue.
     * When no service is running, nothing changes.
     */
    public void setTrackListData(ArrayList<TrackListData> trackDisplay) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (isMyServiceRunning(AudioPlayerService.class)) {
                    // On the first load audioPlayerService is null until the binding arrives. The
                    // call here then throws, and the exception lands in the catch below.
                    if (!audioPlayerService.isPlay() && audioPlayerService.getTrack() == null) {
                        updateBottomUI(track_list_data1.get(0));
                    } else {
                        track_list_data1 = audioPlayerService.getTrack();
                        trackIndex = audioPlayerService.getTrackIndex();
                        updateBottomUI(track_list_data1.get(trackIndex));
                    }
                }
            } else {
                if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
                    if (!audioPlayerServiceBelowLevel.isPlay() && audioPlayerServiceBelowLevel.getTrack() == null) {
                        track_list_data1 = trackDisplay;
                        updateBottomUI(track_list_data1.get(0));
                    } else {
                        track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
                        trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                        updateBottomUI(track_list_data1.get(trackIndex));
                    }

                }
            }
        } catch (Exception e) {
            // This is the fallback for every failure above. The bar shows the first entry of the
            // list passed in, which from loadSelectedArtist is the artist's first song by title.
            track_list_data1 = trackDisplay;
            updateBottomUI(track_list_data1.get(0));
            e.printStackTrace();
        }
    }

    /**
     * Makes the tapped list the queue and plays the tapped position. Either way, the bar then
     * shows that song with the pause icon and the play button hidden.
     */
    public void setTrackListData(ArrayList<TrackListData> trackDisplay, int position) {
        track_list_data1 = trackDisplay;
        trackIndex = position;
        // Both service classes are checked regardless of SDK level; only the branch below picks
        // one.
        if (!isMyServiceRunning(AudioPlayerService.class) && !isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
            // The connection only arrives after this method returns, so the play call in
            // playMusicAtBottom succeeds only if a service reference is still held from an earlier
            // binding. Otherwise its exception is swallowed.
            bindBackgroundService();
            playMusicAtBottom(position);
        } else {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    audioPlayerService.play(position, track_list_data1);

                } else {
                    audioPlayerServiceBelowLevel.play(position, track_list_data1);
                }
            } catch (Exception e) {

            }
        }
        // If position is outside the list this get throws, and the exception propagates out of the
        // click handler.
        updateBottomUI(track_list_data1.get(position));
        bottom_btn_play.setVisibility(View.GONE);
        bottom_btn_pause.setVisibility(View.VISIBLE);
        bottom_btn_pause.setImageResource(R.drawable.pause_ic);
    }

    /**
     * Every caller here runs on the main thread, so the album art is decoded there. A null track
     * throws inside the try and leaves the bar unchanged.
     */
    public void updateBottomUI(TrackListData track) {

        try {
            bottomTitle.setText(track.getTitle());
            Bitmap bitmap = getTrackImage(track.getAlbum_id());
            if (bitmap == null)
                bottom_album_art.setImageResource(R.drawable.music_logo);
            else
                bottom_album_art.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds through the application context, which onStop must also use to unbind, and
     * BIND_AUTO_CREATE creates the service if it is not running. isBind records whether the
     * request was accepted, while the service itself arrives later in serviceConnection.
     */
    public void bindBackgroundService() {
        if (audioPlayerService == null || audioPlayerServiceBelowLevel == null) {
            // Newer API levels use AudioPlayerService, older ones the below-level variant
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                isBind = getApplicationContext().bindService(new Intent(getApplicationContext(),
                        AudioPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                isBind = getApplicationContext().bindService(new Intent(getApplicationContext(),
                        AudioPlayerServiceBelowLevel.class), serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * The inner try keeps a missing or unbound service from stopping the bar update. The outer try
     * catches a trackIndex outside track_list_data1, or a null queue, when get is called.
     */
    public void playMusicAtBottom(final int position) {
        try {
            trackIndex = position;
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    audioPlayerService.play(trackIndex, track_list_data1);
                } else {
                    audioPlayerServiceBelowLevel.play(trackIndex, track_list_data1);
                }
            } catch (Exception e) {

            }
            updateBottomUI(track_list_data1.get(trackIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
