/*
 * Shows the songs of one database playlist and drives a small bottom player bar through a
 * background audio service. On each resume, DatabaseLoad reads the playlist off the UI thread and
 * then fills the list and the bar. The same resume binds to the service and registers a receiver
 * for playback broadcasts; onPause and onStop release the receiver and the binding. Every service
 * action uses AudioPlayerService when the SDK is above KitKat and AudioPlayerServiceBelowLevel
 * otherwise, and serviceConnection fills whichever field matches. track_list_data1 and trackIndex
 * hold the queue and position that list taps, bar buttons and the receiver all read and overwrite.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerMainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter.FavouriteAdapter;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.belowApiLevel.AudioPlayerServiceBelowLevel;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AppManager;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.DBHelper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerBroadCastReceiver;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerPref;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.Util;

public class FavouriteActivity extends Activity{
    public String APP_LINK;
    public AppManager appManager;
    public AudioPlayerService audioPlayerService;
    public AudioPlayerServiceBelowLevel audioPlayerServiceBelowLevel;
    public ListView listView;
    /**
     * Songs of the shown playlist as last returned by DatabaseLoad. The adapter is built from this
     * same list, so a row position in listView is also an index here.
     */
    public ArrayList<TrackListData> fav_list_data;
    /**
     * Read from the "playlist_id" extra in onCreate. It stays 0 when the activity starts without
     * extras, and DatabaseLoad queries whatever value is here when it runs.
     */
    public int playlistId;
    /**
     * Position of the bar's current track inside track_list_data1. List taps, the service
     * connection, completion broadcasts and the play helpers all overwrite it, so it is only
     * meaningful together with the list it was set against.
     */
    public int trackIndex;
    public ListView lvMenu;
    private String playlistName;
    public PlayerPref preff;
    public TextView tvNoResult;
    public TextView text2;
    public ImageView imgNosongsIcon;
    private FragmentManager fm;
    private ImageView bottom_album_art, bottom_btn_next;
    private TextView bottomTitle;
    public RelativeLayout bottom_controls_layout;
    public ImageView bottom_btn_pause,bottom_btn_play;
    /**
     * Queue that the bar and the play calls work on. It is either a list from the database or the
     * service's own list taken over in onServiceConnected or setTrackListData. It is null until
     * one of those runs.
     */
    public ArrayList<TrackListData> track_list_data1;
    public ArrayAdapter<TrackListData> adapter;
    /**
     * Spinner shown while the service buffers. It is created on the first buffer-start broadcast
     * and reused for later ones.
     */
    public ProgressDialog dialog;
    private Handler handler = new Handler();
    public boolean isActive = false;
    private boolean isBind = false;
    /**
     * Private and only ever false in this class, so songPlayFirstTime always takes its play path
     * rather than the early-return path.
     */
    private Boolean newTask = false;
    private boolean isShuffle;
    private boolean isRepeat;

    /**
     * Receives the five playback actions registered in onResume. A completion moves trackIndex to
     * the index the service sends. Buffer start and end show or hide the spinner, and play also
     * hides it. Every action, pause included, ends by refreshing the adapter.
     */
    private PlayerBroadCastReceiver playerStateReceiver = new PlayerBroadCastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if(intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")){
                    // The selected flag is cleared on the old entry before trackIndex moves, so
                    // only the new position can carry it afterwards.
                    track_list_data1.get(trackIndex).setSelected(false);
                    // The index arrives as a string extra and is parsed here; a non-numeric value
                    // would throw NumberFormatException out of onReceive.
                    trackIndex = Integer.parseInt(intent.getStringExtra("TRACK_INDEX_KEY"));
                    // Only the Lollipop-and-above path redraws the bar on completion; the older
                    // path below updates the index alone.
                    updateBottomUI(track_list_data1.get(trackIndex));
                } else if(intent.getAction().equals("com.apppools.maxaudioplayer.ON_PLAY")){
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }else if(intent.getAction().equals("com.apppools.maxaudioplayer.ON_PAUSE")){

                }else if(intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_START")){
                    if (dialog == null) {
                        dialog = new ProgressDialog(FavouriteActivity.this);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }
                    // Dismissing first means a second buffer-start broadcast restarts the same
                    // dialog instead of stacking another one.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                }else if(intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_END")){
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                if(intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")){
                    track_list_data1.get(trackIndex).setSelected(false);
                    trackIndex = Integer.parseInt(intent.getStringExtra("TRACK_INDEX_KEY"));
                } else if(intent.getAction().equals("com.apppools.maxaudioplayer.ON_PLAY")){
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }else if(intent.getAction().equals("com.apppools.maxaudioplayer.ON_PAUSE")){

                }else if(intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_START")){
                    if (dialog == null) {
                        dialog = new ProgressDialog(FavouriteActivity.this);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                }else if(intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_END")){
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            // Runs for every handled action so rows redraw after selection flags or the index
            // change.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Bound through the application context in bindBackgroundService. The connect callback arrives
     * later on the main thread, so the service fields stay null for a while after binding starts,
     * and every caller has to tolerate that.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The framework calls this when the service connection is lost, not on unbindService.
            // Clearing the field lets bindBackgroundService bind again on the next resume.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                audioPlayerService = null;
            } else {
                audioPlayerServiceBelowLevel = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    // A binder of another type makes the cast throw ClassCastException, which the
                    // outer catch absorbs.
                    audioPlayerService = ((AudioPlayerService.PlayerBinder) service).getService();
                    try {
                        // Only when the stored preference says music is playing does the screen
                        // adopt the service's queue and index, so the bar shows what is really
                        // playing. An out-of-range index throws here and is absorbed by the inner
                        // catch.
                        if (audioPlayerService != null && preff.isPlay()) {
                            track_list_data1 = audioPlayerService.getTrack();
                            trackIndex = audioPlayerService.getTrackIndex();
                            TrackListData trackListData = track_list_data1.get(trackIndex);
                              /*
                                 Update UI if song is already playing
                              */
                            bottom_btn_play.setVisibility(View.GONE);
                            bottom_btn_pause.setVisibility(View.VISIBLE);
                            if (trackListData != null) {
                                updateBottomUI(trackListData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The pre-Lollipop path has no inner try, so any failure here ends in the
                    // outer catch with the bar untouched.
                    audioPlayerServiceBelowLevel = ((AudioPlayerServiceBelowLevel.PlayerBinder) service).getService();
                    if (audioPlayerServiceBelowLevel != null && preff.isPlay()) {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Starts empty in onCreate and is replaced with all song titles each time DatabaseLoad runs.
     */
    public ArrayList<String> songTitles;
    /**
     * Filled from the "songsAdd" string-array extra when present; otherwise it stays null.
     */
    private String[] songsVal;

    @Override
    public void onResume() {
        super.onResume();
        // The load is asynchronous. The list and bar are filled in onPostExecute, after this
        // method returns, so the adapter refresh below only affects the adapter from the previous
        // load.
        new DatabaseLoad(FavouriteActivity.this).execute();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        IntentFilter filter = new IntentFilter();
        // Does nothing while a service field is still set. onStop clears both fields, so every
        // return to the foreground binds again.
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
        // A playing state hides the play button and gives the pause button the pause icon.
        // Otherwise the pause button gets the play icon, and the play button's visibility is left
        // as it was.
        try {
            if (preff.isPlay()) {
                bottom_btn_play.setVisibility(View.GONE);
                bottom_btn_pause.setImageResource(R.drawable.pause3);
            } else
                bottom_btn_pause.setImageResource(R.drawable.play3);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
        setContentView(R.layout.activity_favourite_sub);
        ActionBar actionBar = getActionBar();
        lvMenu =  findViewById(R.id.lvMenu);
        preff = new PlayerPref(this);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.custom_title2);
        // This view lives in the custom action bar layout set just above and is found through the
        // activity's hierarchy. Tapping it hides lvMenu and clears isActive.
        RelativeLayout rlCustTitle =  findViewById(R.id.rlCustTitle);
        rlCustTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lvMenu.setVisibility(View.GONE);
                isActive = false;
            }
        });
        // Bind to the background service
        bindBackgroundService();

        // The binding started above connects asynchronously on the main thread after onCreate
        // returns, so these view fields are assigned before onServiceConnected touches them.
        bottom_album_art =  findViewById(R.id.bottom_album_art);
        bottomTitle =  findViewById(R.id.bottom_title);
        bottomTitle.setSelected(true);
        bottom_btn_pause =  findViewById(R.id.bottom_btn_pause);
        bottom_btn_play =  findViewById(R.id.bottom_btn_play);
        bottom_btn_next =  findViewById(R.id.bottom_btn_next);
        bottomTitle.setTypeface(Typeface.createFromAsset(getAssets(), "SF-Pro-Display-Regular.otf"));
        bottom_controls_layout =  findViewById(R.id.bottom_controls_layout);

        bottom_btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songPlayPause();
            }
        });


        bottomTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerMainScreen();
            }
        });

        bottom_album_art.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPlayerMainScreen();
            }
        });

        bottom_btn_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps to the pause button immediately, without waiting for the service to
                // confirm that playback started.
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


        APP_LINK = "https://play.google.com/store/apps/details?id=" + getPackageName();

        fm = getFragmentManager();
        // May be null when the activity is launched without extras; the heading and playlistId are
        // then left unset.
        Bundle extras = getIntent().getExtras();
        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        if (extras != null) {
            playlistId = extras.getInt("playlist_id");
            playlistName = extras.getString("playlist_name");
            TextView playlistHeading =  findViewById(R.id.textViewheader2);
            playlistHeading.setTypeface(Typeface.createFromAsset(getAssets(), "SF-Pro-Display-Regular.otf"));
            playlistHeading.setText(playlistName);

        }
        listView =  findViewById(R.id.listview_favourite);



        tvNoResult =  findViewById(R.id.text1);
        tvNoResult.setTypeface(Typeface.createFromAsset(getAssets(), "SF-Pro-Display-Regular.otf"));
        text2 =  findViewById(R.id.text2);
        text2.setTypeface(Typeface.createFromAsset(getAssets(), "SF-Pro-Display-Regular.otf"));
        imgNosongsIcon =  findViewById(R.id.imgNosongsIcon);
        if (getIntent().getExtras() != null && extras.containsKey("songsAdd")) {
            songsVal = extras.getStringArray("songsAdd");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The whole playlist becomes the queue, starting at the tapped song. For example,
                // tapping the third row plays fav_list_data index 2.
                setTrackListData(fav_list_data, position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Shares the audio file behind the long-pressed row. Returning true consumes the
                // long press so the item click listener does not also fire.
                Util.shareAudio(FavouriteActivity.this, fav_list_data.get(position).getPath());
                return true;
            }
        });
        // A third tap target, besides the title and the album art, that opens the full player.
        RelativeLayout rlBottomTitle = (RelativeLayout) findViewById(R.id.rl_bottom_title);
        rlBottomTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerMainScreen();
            }
        });
        songTitles = new ArrayList<>();

    }

    /**
     * Decides what PlayerMainActivity receives. If the song id stored in preferences equals the id
     * of the bar's current track, it passes the service's static queue and index with from_service
     * true. Otherwise it passes track_list_data1 from index 0 with from_service false. For
     * example, stored id 42 with the current track's id 42 takes the service branch, while stored
     * id 17 takes the index 0 branch.
     */
    public void showPlayerMainScreen() {
        try {
            // This local PlayerPref shadows the field of the same name within the method.
            PlayerPref preff = new PlayerPref(this);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (preff.getPlaySongId() == track_list_data1.get(trackIndex).getSong_id()) {
                    Intent intent = new Intent(FavouriteActivity.this, PlayerMainActivity.class);
                    intent.putParcelableArrayListExtra("songListData", AudioPlayerService.tracks);
                    intent.putExtra("index", AudioPlayerService.trackIndex);
                    intent.putExtra("from_service", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FavouriteActivity.this, PlayerMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putParcelableArrayListExtra("songListData", track_list_data1);
                    intent.putExtra("from_service", false);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            } else {

                if (preff.getPlaySongId() == track_list_data1.get(trackIndex).getSong_id()) {
                    Intent intent = new Intent(FavouriteActivity.this, PlayerMainActivity.class);
                    intent.putParcelableArrayListExtra("songListData", AudioPlayerServiceBelowLevel.tracks);
                    intent.putExtra("index", AudioPlayerServiceBelowLevel.trackIndex);
                    intent.putExtra("from_service", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FavouriteActivity.this, PlayerMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putParcelableArrayListExtra("songListData", track_list_data1);
                    intent.putExtra("from_service", false);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {

            // Reached when the lookup above throws, such as with a null queue or an out-of-range
            // index. The player opens from index 0 only when the queue has at least one song;
            // otherwise the tap does nothing.
            if (track_list_data1 != null && track_list_data1.size() > 0) {
                Intent intent = new Intent(FavouriteActivity.this, PlayerMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putParcelableArrayListExtra("songListData", track_list_data1);
                intent.putExtra("from_service", false);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns the widest row of the adapter when measured without constraints. measure(0, 0)
     * passes MeasureSpec UNSPECIFIED for both sides. Each row view is passed back as convertView
     * so the adapter can reuse it, and a throwaway FrameLayout parent lets rows inflate with
     * layout params. For example, widths 120, 300 and 180 give 300, and an empty adapter gives 0.
     */
    public static int getWidestView(Context context, Adapter adapter) {
        int maxWidth = 0;
        View itemView = null;
        FrameLayout fakeParent = new FrameLayout(context);
        int adapterCount = adapter.getCount();
        for (int x = 0; x < adapterCount; x++) {
            itemView = adapter.getView(x, itemView, fakeParent);
            itemView.measure(0, 0);
            int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    /**
     * A new task is created on each call because an AsyncTask instance can execute only once.
     */
    public void refreshAdapter() {
        new DatabaseLoad(FavouriteActivity.this).execute();
    }

    /**
     * Reads the playlist's songs and all song titles off the UI thread. The result then switches
     * the screen between the song list and the empty-playlist state.
     */
    public class DatabaseLoad extends AsyncTask<Void, Void, ArrayList<TrackListData>> {

        Context context;
        private DBHelper ds;

        public DatabaseLoad(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The DBHelper instance is obtained on the UI thread before doInBackground uses it.
            ds = DBHelper.getInstance(FavouriteActivity.this);

        }

        @Override
        public ArrayList<TrackListData> doInBackground(Void... params) {
            // playlistId is read when the task runs, so it reflects whatever onCreate set from the
            // extras.
            ArrayList<TrackListData> playlistSongs = ds.getPlaylistSongs(playlistId);
            // songTitles is assigned from the background thread.
            songTitles = ds.getSongTitles();
            return playlistSongs;
        }


        @Override
        public void onPostExecute(ArrayList<TrackListData> result) {
            super.onPostExecute(result);

            fav_list_data = result;
            // An empty playlist hides the list and the bottom bar and shows the no-songs text and
            // icon.
            if (fav_list_data.size() < 1) {

                listView.setVisibility(View.GONE);

                tvNoResult.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                imgNosongsIcon.setVisibility(View.VISIBLE);
                bottom_controls_layout.setVisibility(View.GONE);
            } else {

                // Seeds the bar before the list appears, using the service's queue when the
                // service is running, or else the first song of this playlist.
                setTrackListData(fav_list_data);
                bottom_controls_layout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                tvNoResult.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                imgNosongsIcon.setVisibility(View.GONE);
                // A fresh adapter is built on each load, and the receiver refreshes whichever
                // adapter was assigned last.
                adapter = new FavouriteAdapter(FavouriteActivity.this,
                        R.layout.rowitem_tracklist, fav_list_data);
                listView.setAdapter(adapter);
                listView.setSmoothScrollbarEnabled(true);

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unbound through the application context that bound it; unbindService throws if the
            // connection is not bound, which the empty catch absorbs. The fields are cleared so
            // onResume binds again.
            getApplicationContext().unbindService(serviceConnection);
            audioPlayerService = null;
            audioPlayerServiceBelowLevel = null;
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appManager.finishActivity(this);
    }

    /**
     * Builds the album-art content URI by appending the album id to the media store base, then
     * opens and decodes it. For example, album id 7 becomes the base URI followed by /7. Any
     * failure, such as an album without art, is logged and yields null, which updateBottomUI turns
     * into the placeholder image.
     */
    private Bitmap getTrackImage(long currentAlbumId) {
        try {
            Bitmap bitmap;

            final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(artworkUri, currentAlbumId);
            ContentResolver res = getContentResolver();
            InputStream in = res.openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = -20;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares the fully qualified name of each running service with the given class and returns
     * true on the first match, or false when none matches.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the bound service to play trackIndex of track_list_data1, on a background AsyncTask.
     * The unreached newTask path would instead copy shuffle, repeat, index and queue from the
     * service and mark the current track selected.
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
                    return;
                }
                // play is called off the UI thread, where the outer catch cannot reach, so a
                // service that is not bound yet is caught there.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    public Void doInBackground(Void... voids) {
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
            } else {
                /*
				 Audio Player Service Below Lollipop Version
				 */
                if (newTask) {
                    isShuffle = audioPlayerServiceBelowLevel.getShuffle();
                    isRepeat = audioPlayerServiceBelowLevel.getRepeat();
                    trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                    track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
                    track_list_data1.get(trackIndex).setSelected(true);
                    return;
                }
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    public Void doInBackground(Void... voids) {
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
        } catch (Exception e) {

        }
    }

    /**
     * Acts only while the service is running. It sends the "play" action to the service and then
     * sets the icon to the opposite of isPlay. onStartCommand runs later on the main thread, so
     * isPlay still reports the state before this tap. For example, while playing, isPlay is true
     * and the button shows the play icon.
     */
    public void songPlayPause() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (isMyServiceRunning(AudioPlayerService.class)) {
                Intent playbackAction = new Intent(FavouriteActivity.this, AudioPlayerService.class);
                playbackAction.setAction("play");
                startService(playbackAction);
                // The icon is left as it is while this screen's binding has not connected yet.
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
                Intent playbackAction = new Intent(FavouriteActivity.this, AudioPlayerServiceBelowLevel.class);
                playbackAction.setAction("play");
                startService(playbackAction);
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
     * Sends the "next" action only when the service is running, this screen is connected to it,
     * and the stored preference says music is playing.
     */
    public void nextSongPlay() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (isMyServiceRunning(AudioPlayerService.class)) {
                if (audioPlayerService != null && preff.isPlay()) {
                    Intent playbackAction = new Intent(FavouriteActivity.this, AudioPlayerService.class);
                    playbackAction.setAction("next");
                    startService(playbackAction);
                }
            }
        } else {

            if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
                if (audioPlayerServiceBelowLevel != null && preff.isPlay()) {
                    Intent playbackAction = new Intent(FavouriteActivity.this, AudioPlayerServiceBelowLevel.class);
                    playbackAction.setAction("next");
                    startService(playbackAction);
                }
            }
        }
    }

    /*
        Set all the track list data to controller
    */
    public void setTrackListData(ArrayList<TrackListData> track_list_data) {
        // Chooses which queue the bar shows. When the service is running and is playing or holds a
        // queue, the bar adopts the service's list and index. When the service is running but idle
        // with no queue, it uses the given list and shows its first song. When the service is not
        // running, nothing here changes.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (isMyServiceRunning(AudioPlayerService.class)) {
                    // A service that is running but not yet connected here leaves the field null.
                    // The call then throws, and the catch falls back to the given list's first
                    // song.
                    if (audioPlayerService.isPlay() || audioPlayerService.getTrack() != null) {
                        this.track_list_data1 = audioPlayerService.getTrack();
                        trackIndex = audioPlayerService.getTrackIndex();
                        updateBottomUI(track_list_data1.get(trackIndex));
                    } else {
                        this.track_list_data1 = track_list_data;
                        updateBottomUI(track_list_data1.get(0));
                    }

                }
            } else {
                if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
                    if (audioPlayerServiceBelowLevel.isPlay() || audioPlayerServiceBelowLevel.getTrack() != null) {
                        this.track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
                        trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                        updateBottomUI(track_list_data1.get(trackIndex));
                    } else {
                        this.track_list_data1 = track_list_data;
                        updateBottomUI(track_list_data1.get(0));
                    }

                }
            }
        } catch (Exception e) {
            // Also covers a service index outside its queue, so the bar always ends up showing
            // something from this playlist when it has songs.
            this.track_list_data1 = track_list_data;
            updateBottomUI(track_list_data1.get(0));
            e.printStackTrace();
        }
    }

    /*
        Set the track list data at particular track index position
    */
    public void setTrackListData(ArrayList<TrackListData> track_list_data, int trackIndex) {
        // Makes the tapped list the queue. If neither service class is running, it binds and
        // defers to playMusicAtBottom. Otherwise it calls play directly, and a field that is not
        // yet connected throws and is absorbed. Afterwards the bar and buttons switch to the
        // playing look whether or not play succeeded.
        this.track_list_data1 = track_list_data;
        this.trackIndex = trackIndex;
        // Checks both service classes, whatever the SDK level.
        if (!(isMyServiceRunning(AudioPlayerService.class)) && !(isMyServiceRunning(AudioPlayerServiceBelowLevel.class))) {
            bindBackgroundService();
            playMusicAtBottom(trackIndex);
        } else {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    audioPlayerService.play(trackIndex, this.track_list_data1);
                } else {
                    audioPlayerServiceBelowLevel.play(trackIndex, this.track_list_data1);
                }
            } catch (Exception e) {
            }
        }
        updateBottomUI(track_list_data1.get(trackIndex));
        bottom_btn_play.setVisibility(View.GONE);
        bottom_btn_pause.setVisibility(View.VISIBLE);
        bottom_btn_pause.setImageResource(R.drawable.pause3);
    }

    /*
        update Controller UI
    */
    public void updateBottomUI(TrackListData trackListData) {
        // Shows the track's title and album art. Any exception is logged and leaves the bar with
        // whatever it showed before.
        try {
            bottomTitle.setText(trackListData.getTitle());
            Bitmap bitmap = getTrackImage(trackListData.getAlbum_id());
            if (bitmap == null) {
                bottom_album_art.setImageResource(R.drawable.no_album_art);
            } else {
                bottom_album_art.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        Bind backgound service
    */
    public void bindBackgroundService() {
        // Skips binding when this screen is already connected to either service.
        if (audioPlayerService != null || audioPlayerServiceBelowLevel != null) return;
        // BIND_AUTO_CREATE starts the service if it is not running. Binding through the
        // application context keeps it off this activity's context, and onStop unbinds through
        // that same context, as unbindService requires.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            isBind = getApplicationContext().bindService(new Intent(getApplicationContext(), AudioPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            isBind = getApplicationContext().bindService(new Intent(getApplicationContext(), AudioPlayerServiceBelowLevel.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /*
        Play the Music at Bottom Controller
    */
    public void playMusicAtBottom(int trackindex) {
        // Sets the index, requests a binding, tries to play and then redraws the bar. The bar is
        // updated even when the play call fails because the connection has not arrived yet.
        try {
            this.trackIndex = trackindex;
            bindBackgroundService();
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    audioPlayerService.play(this.trackIndex, track_list_data1);
                } else {
                    audioPlayerServiceBelowLevel.play(this.trackIndex, track_list_data1);
                }
            } catch (Exception e) {
            }
            updateBottomUI(track_list_data1.get(this.trackIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
