/*
 * Manages one track list: binds AudioPlayerService, shows the carousel and controls, and keeps
 * them in step with the service through the binder, a one-second timer and player broadcasts.
 * Every track change moves the carousel: next, previous, swipes, the service's COMPLETE broadcast
 * and a reconnection. The carousel's detectSwipe callback is the only place that plays a new
 * index, apart from the first play on connect. detectSwipe skips replaying when the service
 * already plays that index, so changes that came from the service do not restart it. The receiver
 * and timer live from onResume to onPause; the binding lives from onCreate to onDestroy.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.HomeActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AppManager;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.CarousalView;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerBroadCastReceiver;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.Utilities;

/**
 * The full player. It shows the list from "songListData" in the album-art carousel, centred on
 * "index". With "from_service" it shows what the service plays; otherwise it has the service play
 * the list from "index". A swipe on the carousel, next and previous move the carousel, and the
 * carousel's detectSwipe then plays its centre track. Only AudioPlayerService is used: the app's
 * min SDK is above 19.
 */
public class PlayerMainActivity extends Activity implements CarousalView.SwipeDetect {
    /**
     * Null until the connection arrives and again after a disconnect; every use checks for null.
     */
    public AudioPlayerService audioPlayerService;
    public ArrayList<TrackListData> track_list_data;
    /**
     * Index in track_list_data of the carousel's centre, which is normally also the service's
     * current track.
     */
    public int trackIndex;
    /**
     * When true, the screen shows what the service already plays instead of starting playback.
     */
    private boolean from_service;

    // Folder extras, handed back to HomeActivity on Back.
    public ArrayList<String> folder_name;
    public ArrayList<String> folder_path;
    ArrayList<HashMap> hashmapList;

    CarousalView carousalView;
    private TextView tvTitle, tvArtist, tvElapsed, tvTotal;
    private ImageView btnPlayPause, btnNext, btnPrevious, btnShuffle, btnRepeat;
    private SeekBar seekBar;
    /**
     * Created on the first buffering broadcast and reused after that.
     */
    public ProgressDialog dialog;
    /**
     * Also shows whether onCreate got past the empty-list check; onDestroy tests it.
     */
    public AppManager appManager;
    private Utilities utils = new Utilities();
    /**
     * Created while the activity is built on the main thread, so its posted tasks run there and
     * may touch views.
     */
    Handler handler = new Handler();
    /**
     * Prevents a second registerReceiver and an unregisterReceiver for a receiver that was never
     * registered.
     */
    private boolean isReceiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_main);

        Intent intent = getIntent();
        // Null when the extra is missing, which the check below treats like an empty list.
        track_list_data = intent.getParcelableArrayListExtra("songListData");
        trackIndex = intent.getIntExtra("index", 0);
        from_service = intent.getBooleanExtra("from_service", false);
        try {
            folder_name = intent.getStringArrayListExtra("folder_name");
            folder_path = intent.getStringArrayListExtra("folder_path");
            hashmapList = (ArrayList<HashMap>) intent.getSerializableExtra("folder_count");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing to play: the senders found no list (for example the service's list was gone).
        if (track_list_data == null || track_list_data.size() == 0) {
            // Returning here leaves appManager null and nothing bound, which onDestroy relies on.
            finish();
            return;
        }

        appManager = AppManager.getInstance();
        appManager.addActivity(PlayerMainActivity.this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvArtist = (TextView) findViewById(R.id.tvArtist);
        tvElapsed = (TextView) findViewById(R.id.tvElapsed);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        btnPlayPause = (ImageView) findViewById(R.id.btnPlayPause);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnPrevious = (ImageView) findViewById(R.id.btnPrevious);
        btnShuffle = (ImageView) findViewById(R.id.btnShuffle);
        btnRepeat = (ImageView) findViewById(R.id.btnRepeat);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "SF-Pro-Display-Regular.otf");
        tvTitle.setTypeface(typeface);
        tvArtist.setTypeface(typeface);
        // The selected state lets the marquee title scroll without focus.
        tvTitle.setSelected(true);

        carousalView = new CarousalView(PlayerMainActivity.this, track_list_data, R.id.rlCarousal,
                R.id.ivLeft, R.id.ivSecondLeft, R.id.ivCenter, R.id.ivRight, R.id.ivSecondRight,
                R.id.ivCenterBack);
        carousalView.initializePos();
        carousalView.changePos(trackIndex);
        carousalView.initializeCarousalView();
        // The title comes from the list alone, so it shows before the service connects.
        updateTrackUI();

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songPlayPause();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the carousel; playback follows when the carousel calls detectSwipe.
                carousalView.nextElement();
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carousalView.previousElement();
            }
        });

        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the connection the button does nothing, because shuffle state lives in
                // the service.
                if (audioPlayerService != null) {
                    audioPlayerService.setShuffle(!audioPlayerService.getShuffle());
                    updateShuffleRepeat();
                }
            }
        });

        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayerService != null) {
                    audioPlayerService.setRepeat(!audioPlayerService.getRepeat());
                    updateShuffleRepeat();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress calls setProgress too, which reports fromUser false, so the
                // timer's updates never seek.
                if (fromUser && audioPlayerService != null) {
                    try {
                        audioPlayerService.seek(progress);
                        // The elapsed time updates at once instead of waiting up to a second for
                        // the timer.
                        tvElapsed.setText(utils.milliSecondsToTimer(progress));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Bound through the application context and unbound the same way in onDestroy.
        getApplicationContext().bindService(new Intent(getApplicationContext(), AudioPlayerService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioPlayerService = ((AudioPlayerService.PlayerBinder) service).getService();
            try {
                // Example: the intent says index 2 but the service has moved to 3. trackIndex
                // becomes 3, changeElement(3) makes the carousel call detectSwipe(3), and that
                // finds the service on 3 and does not replay.
                if (from_service && audioPlayerService.getTrack() != null) {
                    // The track may have moved on since the intent was made.
                    if (audioPlayerService.getTrackIndex() != trackIndex) {
                        trackIndex = audioPlayerService.getTrackIndex();
                        carousalView.changeElement(trackIndex);
                    }
                } else {
                    // Covers a normal start and also from_service with no current track: the whole
                    // list goes to the service, starting at trackIndex.
                    audioPlayerService.play(trackIndex, track_list_data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Everything is refreshed because controls pressed before the connection had no
            // effect.
            updateTrackUI();
            updatePlayPause();
            updateShuffleRepeat();
            updateProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Controls do nothing until a new connection arrives.
            audioPlayerService = null;
        }
    };

    /**
     * Called by the carousel with its new centre after a swipe, next, previous or changeElement.
     * The centre is played unless the service already plays that index.
     */
    @Override
    public void detectSwipe(int center) {
        // Set even when no service is bound yet; onServiceConnected later plays this index, unless
        // from_service finds a current track.
        trackIndex = center;
        try {
            if (audioPlayerService != null && (audioPlayerService.getTrack() == null
                    || audioPlayerService.getTrackIndex() != trackIndex)) {
                audioPlayerService.play(trackIndex, track_list_data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTrackUI();
        updatePlayPause();
        updateProgress();
    }

    /**
     * Sends the service its "play" action, which toggles play and pause. Like the other screens
     * it shows the state the toggle leads to; the ON_PLAY/ON_PAUSE broadcast then confirms it.
     */
    public void songPlayPause() {
        Intent service = new Intent(PlayerMainActivity.this, AudioPlayerService.class);
        service.setAction("play");
        startService(service);
        try {
            // The "play" action is handled later on the main thread, so isPlay still reports the
            // state from before the toggle.
            if (audioPlayerService != null && audioPlayerService.isPlay()) {
                btnPlayPause.setImageResource(R.drawable.play3);
            } else {
                btnPlayPause.setImageResource(R.drawable.pause3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTrackUI() {
        try {
            // An index outside the list is caught and leaves the old title shown.
            TrackListData obj = track_list_data.get(trackIndex);
            tvTitle.setText(obj.getTitle());
            tvArtist.setText(obj.getArtist());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePlayPause() {
        try {
            if (audioPlayerService != null && audioPlayerService.isPlay()) {
                btnPlayPause.setImageResource(R.drawable.pause3);
            } else {
                btnPlayPause.setImageResource(R.drawable.play3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateShuffleRepeat() {
        if (audioPlayerService != null) {
            // Icons follow the service's flags, so they stay right after the service is toggled
            // from elsewhere.
            btnShuffle.setImageResource(audioPlayerService.getShuffle() ? R.drawable.player_shuffle_on : R.drawable.player_shuffle_off);
            btnRepeat.setImageResource(audioPlayerService.getRepeat() ? R.drawable.player_repeat_on : R.drawable.player_repeat_off);
        }
    }

    /**
     * Seek bar and times, in milliseconds from the service's player.
     */
    private void updateProgress() {
        try {
            if (audioPlayerService != null && audioPlayerService.getTrack() != null) {
                int total = audioPlayerService.getTotalTime();
                int elapsed = audioPlayerService.getElapsedTime();
                // A negative total is clamped to 0 for the bar's maximum. With a total of 185000
                // and elapsed 60000, the bar reads 60000 of 185000 and the texts show the timer
                // form of each.
                seekBar.setMax(Math.max(total, 0));
                seekBar.setProgress(elapsed);
                tvTotal.setText(utils.milliSecondsToTimer(total));
                tvElapsed.setText(utils.milliSecondsToTimer(elapsed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Refreshes the seek bar once a second while the screen is resumed.
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                // When paused the bar is left alone, since the position does not change.
                if (audioPlayerService != null && audioPlayerService.isPlay()) {
                    updateProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposts itself on every run, playing or not, so only removeCallbacks in onPause or
            // onDestroy stops the chain.
            handler.postDelayed(this, 1000);
        }
    };

    private PlayerBroadCastReceiver playerStateReceiver = new PlayerBroadCastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")) {
                try {
                    // The service moved on (completion, or prev/next from the notification).
                    int index = Integer.parseInt(intent.getStringExtra("TRACK_INDEX_KEY"));
                    if (index != trackIndex) {
                        trackIndex = index;
                        // changeElement ends in detectSwipe with the service's own index, so that
                        // track is not started again.
                        carousalView.changeElement(trackIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateTrackUI();
                updatePlayPause();
                updateProgress();
            } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PLAY")
                    || intent.getAction().equals("com.apppools.maxaudioplayer.ON_PAUSE")) {
                // A play or pause state means buffering is over, so any buffering dialog is
                // closed.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                updatePlayPause();
                updateProgress();
            } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_START")) {
                // The dialog can be dismissed with Back but not by touching outside it.
                if (dialog == null) {
                    dialog = new ProgressDialog(PlayerMainActivity.this);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                }
                if (!dialog.isShowing()) dialog.show();
            } else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_END")) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (!isReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.apppools.maxaudioplayer.COMPLETE");
            filter.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
            filter.addAction("com.apppools.maxaudioplayer.ON_PLAY");
            filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
            filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
            registerReceiver(playerStateReceiver, filter);
            isReceiverRegistered = true;
        }
        // Broadcasts were not received while paused, so the state is read again from the service.
        updatePlayPause();
        updateProgress();
        // Posted once per resume; onPause removes it, so two timer chains never run at once.
        handler.postDelayed(updateTimeTask, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(updateTimeTask);
        if (isReceiverRegistered) {
            unregisterReceiver(playerStateReceiver);
            isReceiverRegistered = false;
        }
        // Without this, a buffering dialog could stay up while the screen is not in front.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Returns to HomeActivity with the folder extras this screen was given. Screens that send no
     * folder extras get plain Back (the screen below).
     */
    @Override
    public void onBackPressed() {
        if (folder_name != null) {
            Intent intent = new Intent(PlayerMainActivity.this, HomeActivity.class);
            // An existing HomeActivity in the task comes to the front with the activities above it
            // cleared, instead of a new one being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putStringArrayListExtra("folder_name", folder_name);
            intent.putStringArrayListExtra("folder_path", folder_path);
            intent.putExtra("folder_count", hashmapList);
            startActivity(intent);
        }
        // Runs in both cases, so this screen always closes on Back.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removed here for the path where onPause never posted the task, or never ran.
        handler.removeCallbacks(updateTimeTask);
        if (appManager == null) {
            // finish() in onCreate, before anything was bound.
            return;
        }
        try {
            // unbindService throws when nothing is bound; the catch lets onDestroy go on to
            // finishActivity.
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with the addActivity call made in onCreate.
        appManager.finishActivity(this);
    }
}
