/*
 * Plays a video in a floating overlay window drawn over other apps, with a seek bar, time labels
 * and buttons for play/pause, resize, mute, minimise-to-notification, return-to-app and close.
 * onCreate builds the window parameters and calls inflateview, which wires every control and touch
 * handler and then adds the view to the window manager. onStartCommand either loads
 * AppHelper.videourl afresh or, when the minimise notification's intent carries start_service1 =
 * 200, reloads previous_url_service1 at pos1. The static fields previous_url_service1, pos1 and
 * start_service1 carry playback state across a stop and restart. mUpdateTimeTask on mHandler
 * refreshes labels and seek bar every 100 ms, while LayoutTask on mHandler1 hides the controls 20
 * seconds after a start or the last single tap.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.MainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;

/**
 * Acts as its own seek bar listener, so a thumb drag pauses the label refresh loop and the release
 * seeks the video.
 */
public class VideoService1 extends Service implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set from the "mode" extra in onStartCommand; on a fresh start only the value "popup" loads a
     * video.
     */
    String PopupMode = "";
    public Utilities utils;
    TextView currentTime;
    SeekBar seek;
    String url;
    public static String videourl;
    public static String url1;
    TextView totaltime;
    boolean cancelNotification = false;
    int windowType;
    /**
     * Assigned in onCreate and cleared in onDestroy, so getInstance returns null whenever no
     * service object is alive.
     */
    public static VideoService1 instance = null;
    public WindowManager wm;
    public View myView;
    Button play, forwd, backword, fullscreen, shuffle, mini, sound, home;
    public Button cross;
    int screenWidth, screenHeight;
    /**
     * Display size in pixels, read once in onCreate; used for the full-screen size and as the
     * height limit when pinch-resizing.
     */
    int screenwidth, screenheight;
    Vodview vodView;
    /**
     * 100 is stored when the popup is minimised; 200 arrives from the notification intent and
     * selects the restore path in onStartCommand.
     */
    public static int start_service1;
    public static String url_service1 ="";
    /**
     * Last URL loaded by a fresh start; reused by the restore path and the mute toggle, and
     * cleared by the close button.
     */
    public static String previous_url_service1;
    /**
     * Playback position in milliseconds captured at minimise; static so it outlives the stopped
     * service.
     */
    public static int pos1 = 0;
    RelativeLayout up_layout;
    LinearLayout bottom;
    /**
     * Holds the LayoutTask that auto-hides the controls; posted and removed on mHandler1.
     */
    Runnable mRunnable;

    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreate() {
        super.onCreate();
        utils = new Utilities();
        instance = this;

        // Before API 26 the overlay uses TYPE_SYSTEM_ALERT; from API 26 apps must use
        // TYPE_APPLICATION_OVERLAY for windows over other apps.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Not focusable, so key input stays with the app underneath; not touch modal, so touches
        // outside the popup reach that app. The size stays WRAP_CONTENT until onPrepared knows the
        // video's shape.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);


        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Measured in the orientation current at creation and never refreshed afterwards.
        screenwidth = windowManager.getDefaultDisplay().getWidth();

        screenheight = windowManager.getDefaultDisplay().getHeight();
        screenChangelistner = new ScreenOrientationEnforcer(VideoService1.this);


        // Anchored to the left edge and centred vertically; the drag handler's x and y are offsets
        // from this anchor.
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;


        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Must come after params and wm are assigned, because inflateview ends by adding myView to
        // wm with params.
        inflateview();

        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());

    }

    @Override
    public void onDestroy() {
        // Removing mUpdateTimeTask ends the 100 ms loop, which would otherwise keep reading
        // vodView after the service is destroyed.
        instance = null;
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    public static VideoService1 getInstance() {
        return instance;
    }


    /**
     * Inflates the popup layout without a parent, looks up every control, attaches click, gesture
     * and media listeners, and finally adds the view as an overlay window.
     */
    private void inflateview() {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myView = li.inflate(R.layout.popup, null, false);
        mScaleGestureDetector = new ScaleGestureDetector(this,
                new MyScaleGestureListener());
        vodView = (Vodview) myView.findViewById(R.id.vodView1);
        bottom = (LinearLayout) myView.findViewById(R.id.bottom);
        up_layout = (RelativeLayout) myView.findViewById(R.id.up_layout);
        videofrm = (RelativeLayout) myView.findViewById(R.id.videofrm);
        seek = (SeekBar) myView.findViewById(R.id.mplayer_seekbar);
        seek.setOnSeekBarChangeListener(this);
        seek.setProgress(0);
        seek.setMax(100);
        play = (Button) myView.findViewById(R.id.play_btn);
        forwd = (Button) myView.findViewById(R.id.forword_btn);
        backword = (Button) myView.findViewById(R.id.backword_btn);
        fullscreen = (Button) myView.findViewById(R.id.fullscreenbtn);
        shuffle = (Button) myView.findViewById(R.id.suffle_btn);
        cross = (Button) myView.findViewById(R.id.cros);
        mini = (Button) myView.findViewById(R.id.mini);
        sound = (Button) myView.findViewById(R.id.sound);
        home = (Button) myView.findViewById(R.id.back);
        currentTime = (TextView) myView.findViewById(R.id.mplayer_curpos);
        totaltime = (TextView) myView.findViewById(R.id.mplayer_maxpos);


        mRunnable = new LayoutTask();
        long duration = vodView.getDuration();

        currentTime.setText(utils.milliSecondsToTimer(vodView.getCurrentPosition()));
        totaltime.setText(utils.milliSecondsToTimer(duration));

        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button shows the action the next tap will perform: pause icon while playing,
                // play icon while paused.
                if (vodView.isPlaying()) {
                    play.setBackgroundResource(R.drawable.play);
                    vodView.pause();
                } else {
                    play.setBackgroundResource(R.drawable.pause);
                    vodView.start();
                }
            }
        });

        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving full screen stops the orientation enforcer and restores the same
                // per-shape sizes that onPrepared uses; entering starts it and stretches the
                // window.
                if (flag_fullscreen) {
                    flag_fullscreen = false;
                    screenChangelistner.stop();
                    fullscreen.setBackgroundResource(R.drawable.resize);
                    // Square videos count as portrait here. At density 2.0 the portrait box is 450
                    // x 660 px.
                    if (sourceWidth <= sourceHeight) {

                        // for portrait
                        params.width = dpToPx(225);
                        params.height = dpToPx(330);
                        wm.updateViewLayout(myView, params);
                    } else {

                        // for landscape
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            params.width = dpToPx(300);
                            params.height = dpToPx(210);
                            wm.updateViewLayout(myView, params);
                        } else {
                            params.width = dpToPx(310);
                            params.height = dpToPx(200);
                            wm.updateViewLayout(myView, params);
                        }
                    }

                } else {
                    flag_fullscreen = true;
                    screenChangelistner.start();
                    vodView.setFixedVideoSize(screenwidth, screenheight);
                    // Width and height come from the display's swapped dimensions: on a 1080 x
                    // 1920 display at density 2.0, the window becomes 1920 wide and 1080 - 40 =
                    // 1040 tall.
                    params.height = screenwidth - dpToPx(20);
                    params.width = screenheight;
                    wm.updateViewLayout(myView, params);
                }
            }
        });

        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the pending auto-hide so it cannot run against a view that is about to be
                // removed.
                mHandler1.removeCallbacks(mRunnable);
                if (flag_fullscreen) {
                    screenChangelistner.stop();
                }

                // Cleared so that no later restore or mute toggle reloads the closed video.
                previous_url_service1 = null;
                wm.removeView(myView);
                stopSelf();
            }
        });
        mini.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler1.removeCallbacks(mRunnable);
                if (flag_fullscreen) {
                    screenChangelistner.stop();
                }
                try {
                    Toast.makeText(VideoService1.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
                    // Saved before the view goes away so the notification's restore path can
                    // resume at the same millisecond.
                    pos1 = vodView.getCurrentPosition();
                    start_service1 = 100;
                    // Tapping the notification starts this service with start_service1 = 200,
                    // which reloads previous_url_service1 at pos1.
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification.Builder builder = new Notification.Builder(VideoService1.this);
                    // Notification channels exist only from API 26; creating a channel whose ID
                    // already exists changes nothing, so repeating this on each minimise is
                    // harmless.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        manager.createNotificationChannel(new NotificationChannel("popup", "Popup player",
                                NotificationManager.IMPORTANCE_LOW));
                        builder.setChannelId("popup");
                    }
                    // Restarting this service with mode "popup" and start_service1 200 sends
                    // onStartCommand down its restore branch.
                    Intent restore = new Intent(VideoService1.this, VideoService1.class)
                            .putExtra("mode", "popup").putExtra("start_service1", 200);
                    // Uses notification id 5, the same id that onStartCommand cancels when the
                    // popup returns.
                    manager.notify(id, builder.setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Tap to open the popup again")
                            .setContentIntent(PendingIntent.getService(VideoService1.this, 0, restore,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                            .build());
                    stopSelf();
                    wm.removeView(myView);
                } catch (Exception e) {

                }
            }
        });
        sound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reloading the same URL at the current position forces a new preparation, and
                    // the prepared listener set below then flips the volume.
                    int currentPosition = vodView.getCurrentPosition();
                    vodView.setVideoURI(Uri.parse(previous_url_service1));
                    vodView.seekTo(currentPosition);
                    vodView.start();
                } catch (Exception e1) {

                }

                // Replaces the listener from onStartCommand, so each later preparation toggles
                // sound. flag_volume starts false, so the first tap mutes (volume 0, icon off) and
                // sets it true; the next tap unmutes.
                vodView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    public void onPrepared(MediaPlayer mp) {
                        if (flag_volume) {
                            mp.setVolume(100, 100);
                            sound.setBackgroundResource(R.drawable.volume_onsc1);
                            flag_volume = false;
                        } else {
                            mp.setVolume(0, 0);
                            sound.setBackgroundResource(R.drawable.volume_offsc1);
                            flag_volume = true;
                        }
                    }
                });
            }
        });
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag_fullscreen) {
                    screenChangelistner.stop();
                }

                // CLEAR_TOP removes activities stacked above an existing MainActivity, and
                // NEW_TASK is required when a Service starts an activity.
                Intent resultIntent = new Intent(VideoService1.this, MainActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);

                stopSelf();
                wm.removeView(myView);
            }

        });
        forwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        shuffle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        vodView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        vodView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(this,
                new MyScaleGestureListener());
        mGestureDetector = new GestureDetector(this,
                new MySimpleOnGestureListener());


        myView.setOnTouchListener(new View.OnTouchListener() {
            // Refers to the same params object that resizing code changes, so a drag keeps the
            // current size.
            WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                mScaleGestureDetector.onTouchEvent(event);
                // On down it records the window offset and the raw screen touch point; on move it
                // shifts the window by the finger's travel. With x = 0 and a press at rawX 300,
                // moving to rawX 380 sets x to 80.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = updatedParameters.x;
                        y = updatedParameters.y;

                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                        updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

                        wm.updateViewLayout(myView, updatedParameters);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // If the overlay cannot be added, the failure is only logged and the service runs with no
        // visible popup.
        try {
            wm.addView(myView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shared layout for the popup window, written by onCreate, the prepared listener, the
     * fullscreen button, the pinch listener and the drag handler.
     */
    public WindowManager.LayoutParams params;

    /**
     * Converts dp into whole pixels, rounding to the nearest. At density 2.0, 225 dp gives 450
     * px. At density 1.5, 225 dp gives 337.5 + 0.5, truncated to 338.
     */
    public int dpToPx(int dp) {
        // Converts with the display density and adds 0.5 before truncating, so fractional results
        // round to the nearest pixel.
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
        return (int) (px + 0.5f);

    }

    public void updateProgressBar() {
        // The first refresh runs 100 ms later, and each run then reposts itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refreshes the time labels and the seek bar every 100 ms
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = vodView.getDuration();
            long currentDuration = vodView.getCurrentPosition();
            // Displaying Total Duration time
            totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration,
                    totalDuration);
            // The bar's maximum is set to 100 in inflateview, so the progress value is read on a 0
            // to 100 scale.
            seek.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Left empty, so dragging does not seek live; the seek happens once the touch is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removed again before updateProgressBar reposts it, so at most one copy of the loop is
        // pending from this path.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = vodView.getDuration();
        // Maps the 0 to 100 bar position back to a millisecond position using the video's
        // duration, then seekTo jumps there.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(),
                totalDuration);

        // forward or backward to certain seconds
        vodView.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * Both handlers are built while the service object is constructed on the main thread, so their
     * runnables can touch views.
     */
    public Handler mHandler = new Handler();
    public Handler mHandler1 = new Handler();
    boolean flag_fullscreen = false;
    boolean foreground = false;
    /**
     * Notification id used both to post the minimise notification and to cancel it on restart.
     */
    protected int id = 5;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service; it cannot be bound.
        return null;
    }

    public int currentSongIndex = 0;
    public int errorget = 1;
    public boolean isShuffle = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            PopupMode = intent.getStringExtra("mode");
            // Only the minimise notification's intent carries 200; any other start loads afresh.
            // Either way the popup is back, so that notification goes.
            start_service1 = intent.getIntExtra("start_service1", 0);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
            // Schedules the controls to hide 20 seconds after start unless a single tap restarts
            // the timer.
            mHandler1.postDelayed(mRunnable, 20000);

        } catch (Exception e) {
            e.printStackTrace();
        }
        vodView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            // Reads the video's pixel size, picks the portrait box when width is at most height
            // and the landscape box otherwise, and resets sound to on with its icon.
            public void onPrepared(MediaPlayer mp) {

                sourceHeight = mp.getVideoHeight();
                sourceWidth = mp.getVideoWidth();

                if (sourceWidth <= sourceHeight) {
                    params.width = dpToPx(225);
                    params.height = dpToPx(330);
                    wm.updateViewLayout(myView, params);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                        params.width = dpToPx(300);
                        params.height = dpToPx(210);
                        wm.updateViewLayout(myView, params);
                    } else {
                        params.width = dpToPx(310);
                        params.height = dpToPx(200);
                        wm.updateViewLayout(myView, params);
                    }
                }
                sound.setBackgroundResource(R.drawable.volume_onsc1);
                mp.setVolume(100, 100);
            }
        });

        vodView.start();
        try {
            // Restore path: reloads the remembered URL at pos1 and restarts the progress loop.
            if (start_service1 == 200) {

                try {

                    vodView.setVideoURI(Uri.parse(previous_url_service1));
                    vodView.seekTo(pos1);
                    vodView.start();
                    updateProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    if (start_service1 != 200) {

                        start_service1 = 3;
                    } else {
                        if (PopupMode.equals("popup")) {

                            vodView.start();
                            seek.setProgress(0);
                            seek.setMax(100);
                            updateProgressBar();
                        } else {
                            vodView.start();
                            seek.setProgress(0);
                            seek.setMax(100);
                            updateProgressBar();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Fresh path: loads AppHelper.videourl and records it in previous_url_service1
                    // and url_service1 for later restore and mute. It seeks to the
                    // "currentPosition" extra, or to 0 when the extra is absent.
                    if (PopupMode.equals("popup")) {

                        String url = AppHelper.videourl;
                        previous_url_service1 = url;
                        url_service1 = url;
                        vodView.setVideoURI(Uri.parse(url));
                        int currentPosition = intent.getIntExtra("currentPosition", 0);
                        vodView.seekTo(currentPosition);
                        updateProgressBar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // START_NOT_STICKY tells the system not to recreate the service if its process is
            // killed.
            return START_NOT_STICKY;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return START_NOT_STICKY;

    }

    /**
     * Pixel size of the loaded video, set in onPrepared; before then both are 0, which counts as
     * portrait.
     */
    static int sourceHeight;
    int sourceWidth;
    int videowidth, videoheight;
    public boolean flag_volume;

    /**
     * onScaleBegin snapshots the video view's size; each onScale multiplies that running size and
     * applies it to both the video and the window.
     */
    private class MyScaleGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        private int mW;
        private int mH;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Compound assignment truncates to int on every step: 400 x 1.05 gives 420, and 400 x
            // 0.999 gives 399.
            mW *= detector.getScaleFactor();
            mH *= detector.getScaleFactor();
            if (sourceHeight > sourceWidth) {

                // A new size applies only while the width stays above 100 dp and the height stays
                // below the display height; otherwise the window keeps its last size.
                if (mW > dpToPx(100) && mH < screenheight) {
                    vodView.setFixedVideoSize(mW, mH);
                    params.width = mW;
                    params.height = mH;
                    wm.updateViewLayout(myView, params);

                }

            } else {

                if (mW > dpToPx(100) && mH < screenheight) {
                    vodView.setFixedVideoSize(mW, mH);
                    params.width = mW;
                    params.height = mH;
                    wm.updateViewLayout(myView, params);
                }

            }

            // Returning true makes the detector measure the next factor from this event, which the
            // cumulative multiply above depends on.
            return true;

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mW = vodView.getWidth();
            mH = vodView.getHeight();
            // Returning true lets the detector go on to deliver onScale calls for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }

    }

    private class MySimpleOnGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mHandler1.removeCallbacks(mRunnable);
            mHandler1.postDelayed(mRunnable, 20000);
            togglevisibility();
            return true;
        }
    }

    public GestureDetector mGestureDetector;
    public ScaleGestureDetector mScaleGestureDetector;

    ScreenOrientationEnforcer screenChangelistner;

    RelativeLayout videofrm;

    /**
     * Only hides: it acts when both panels are showing and does nothing otherwise.
     */
    class LayoutTask implements Runnable {

        @Override
        public void run() {
            if (up_layout.isShown() && bottom.isShown()) {
                togglevisibility();
            }
        }

    }

    /**
     * isShown also needs every ancestor to be visible and attached. If only one panel is showing,
     * the else branch makes both visible again.
     */
    public void togglevisibility() {
        if (up_layout.isShown() && bottom.isShown()) {
            bottom.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);

        } else {
            bottom.setVisibility(View.VISIBLE);
            up_layout.setVisibility(View.VISIBLE);
            bottom.invalidate();
            up_layout.invalidate();
        }
    }
}
