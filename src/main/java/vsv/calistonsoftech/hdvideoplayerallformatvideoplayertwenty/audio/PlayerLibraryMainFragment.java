/*
 * A music library screen: a one-page pager of library sections sits above a bottom "now playing"
 * bar, and playback is driven through a bound background audio service. Above KitKat the fragment
 * talks to AudioPlayerService, otherwise to AudioPlayerServiceBelowLevel, and nearly every method
 * branches on that same SDK test. onResume binds the service and reads folder extras from the host
 * intent. When the service is playing, onResume or onServiceConnected copies its track list and
 * index into track_list_data and trackIndex and refreshes the bar through updateBottomUI. A
 * broadcast receiver, registered by registerAllReceiver and released in onPause, follows track
 * changes and buffering, and taps on the bar open PlayerMainActivity with the current list and
 * folder data.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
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
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.HomeActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.SplashActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.belowApiLevel.AudioPlayerServiceBelowLevel;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments.AlbumsFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments.ArtistFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments.GenresFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments.PlayListFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.fragments.SongFragment;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AppManager;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.DBHelper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerBroadCastReceiver;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerPref;

/**
 * Acts as an ActionBar tab listener: selecting a tab hides the side menu list and moves the pager
 * to the tab's position.
 */
public class PlayerLibraryMainFragment extends Fragment implements ActionBar.TabListener {
    MenuItem searchItem;
    /**
     * Menu list that onTabSelected and setMenuVisibility hide with GONE.
     */
    public ListView lvMenu;
    /**
     * Set in onServiceConnected and cleared in onStop and onServiceDisconnected, so it is null
     * between a stop and the next connection; only used above KitKat.
     */
    public AudioPlayerService audioPlayerService;
    /**
     * Counterpart of audioPlayerService for KitKat and below; the two fields are never used on the
     * same SDK level.
     */
    public AudioPlayerServiceBelowLevel audioPlayerServiceBelowLevel;
    /**
     * Read for isPlay(), which decides whether the bar is filled from the service on resume and on
     * connection.
     */
    public PlayerPref pref;
    /**
     * Static, so these page fragments are shared by every instance of this class; artistFrag is
     * replaced each time the adapter creates page 0.
     */
    public static GenresFragment genresFragment;
    public static ArtistFragment artistFrag;
    public static AlbumsFragment albumFrag;
    PlayerPref playerPref;
    public static SongFragment songFrag;
    /**
     * Starts true and is set false in onBackPressed, onStop, onPause and onDestroy; nothing here
     * sets it back to true.
     */
    boolean isActivityIsVisible = true;
    LinearLayout liPagerView;
    /**
     * Copied from the service, together with isShuffle, only on the newTask path of
     * songPlayFirstTime.
     */
    private boolean isRepeat;
    private boolean isShuffle;
    private ImageView bottom_album_art;
    private TextView bottomTitle;
    /**
     * The bar buttons are static, so the views from the most recent onCreateView replace those of
     * any earlier instance.
     */
    public static ImageView bottom_btn_play;
    public static ImageView bottom_btn_pause;
    public static ImageView bottom_btn_next;
    /**
     * A single receiver instance, so registerAllReceiver can add it once and onPause can remove
     * it. COMPLETE moves the bar to the track index that the service sends as a string extra.
     * ON_BUFFER_START shows a small progress dialog, and ON_PLAY or ON_BUFFER_END dismiss it.
     */
    private PlayerBroadCastReceiver playerStateReceiver = new PlayerBroadCastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches handle the same actions; only the newer branch checks that the list is
            // non-empty before touching it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")) {
                    if (track_list_data != null
                            && track_list_data.size() > 0) {
                        // The old track is deselected before trackIndex is overwritten; after the
                        // overwrite its index would be lost.
                        track_list_data.get(trackIndex)
                                .setSelected(false);
                        // parseInt needs TRACK_INDEX_KEY to hold a decimal integer string, for
                        // example "3", which makes trackIndex 3 and shows the fourth track.
                        trackIndex = Integer
                                .parseInt(intent
                                        .getStringExtra("TRACK_INDEX_KEY"));
                        updateBottomUI(track_list_data
                                .get(trackIndex));
                    }
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_PLAY")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_PAUSE")) {

                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_BUFFER_START")) {
                    // The dialog is built lazily on the first buffer start and reused for every
                    // later one.
                    if (dialog == null) {
                        dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }

                    // A dialog already on screen is dismissed and shown again, so each buffer
                    // start leaves exactly one dialog visible.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_BUFFER_END")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                // This branch indexes track_list_data directly, so it depends on the list having
                // been filled by onResume, the service connection or setTrackListData.
                if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.COMPLETE")) {
                    track_list_data.get(trackIndex)
                            .setSelected(false);
                    trackIndex = Integer
                            .parseInt(intent
                                    .getStringExtra("TRACK_INDEX_KEY"));
                    updateBottomUI(track_list_data.get(trackIndex));
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_PLAY")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_PAUSE")) {

                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_BUFFER_START")) {
                    if (dialog == null) {
                        dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_BUFFER_END")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    };
    /**
     * Holds the result of the last bindService call made by bindBackgroundService.
     */
    private boolean isBind = false;
    /**
     * The list that the bar, next-track and play calls index with trackIndex; it is replaced from
     * the service, by setTrackListData, or read by the receiver.
     */
    public ArrayList<TrackListData> track_list_data;
    /**
     * Snapshot taken in onResume while playing; songPlayFirstTime falls back to it and trackIndex2
     * when track_list_data is empty.
     */
    public ArrayList<TrackListData> track_list_data2;
    public int trackIndex2;
    public int trackIndex;
    private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Shared buffering dialog that the receiver creates on the first ON_BUFFER_START.
     */
    public ProgressDialog dialog;
    private FragmentManager fm;
    private String APP_LINK;
    private TrackListData obj;
    public static PlayListFragment playlistFrag;
    /**
     * Guards registerAllReceiver against registering twice; onPause clears it after unregistering.
     */
    private boolean isReceiverAlreadyRegistered = false;
    public AppManager appManager;
    /**
     * Private and never reassigned in this class, so it stays false and songPlayFirstTime always
     * takes its background-play path.
     */
    private Boolean newTask = false;
    View view;
    HomeActivity act;
    TextView textViewheader;
    /**
     * Folder names and paths are copied from HomeActivity in onCreateView, replaced from intent
     * extras in onResume, and forwarded to PlayerMainActivity.
     */
    public ArrayList<String> folder_name;
    public ArrayList<String> folder_path;
    ArrayList<HashMap> hashmapList;
    public File[] list;
    public boolean isActive = false;

    /**
     * First entry of hashmapList; it is sent as the single element of the folder_count extra.
     */
    public HashMap<String, String> map;
    /**
     * Its pending callbacks are all cleared in onPause and onDestroy.
     */
    Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.activity_library, container, false);
        lvMenu = (ListView) view.findViewById(R.id.lvMenu);
        liPagerView = (LinearLayout) view.findViewById(R.id.liPagerView);
        handler = new Handler();
        pref = new PlayerPref(getActivity());
        bottom_album_art = (ImageView) view.findViewById(R.id.bottom_album_art);
        bottomTitle = (TextView) view.findViewById(R.id.bottom_title);
        // Putting the title in the selected state is what TextView needs for marquee scrolling to
        // run, if the layout asks for a marquee.
        bottomTitle.setSelected(true);

        bottom_btn_pause = (ImageView) view.findViewById(R.id.bottom_btn_pause);
        bottom_btn_play = (ImageView) view.findViewById(R.id.bottom_btn_play);
        bottom_btn_next = (ImageView) view.findViewById(R.id.bottom_btn_next);

        // createFromAsset throws if the font file is not in the app's assets.
        bottomTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "SF-Pro-Display-Regular.otf"));
        playerPref = new PlayerPref(getActivity());
        hashmapList = new ArrayList<>();
        map = new HashMap<>();

        folder_name = new ArrayList<>();
        folder_path = new ArrayList<>();

        // folder_name and folder_path are assigned before hashmapList.get(0), so they are already
        // replaced even when that call throws on a null or empty list and map keeps its fresh
        // empty value.
        if (getActivity().getIntent() != null) {
            try {
                folder_name = HomeActivity.folder_name;
                folder_path = HomeActivity.folder_path;
                hashmapList = HomeActivity.hashmapList;
                map = hashmapList.get(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every extra of the host intent is copied onto the SplashActivity intent.
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                intent.putExtras(getActivity().getIntent());
                startActivity(intent);

            }
        });

        bottom_btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songPlayPause();
            }
        });


        RelativeLayout rlBottomtitle = (RelativeLayout) view.findViewById(R.id.rl_bottom_title);
        rlBottomtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerMainScreen();
            }
        });

        bottom_btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // songPlayFirstTime starts playback on a background thread, so the icons swap
                // before playback has begun.
                songPlayFirstTime();
                bottom_btn_play.setVisibility(View.GONE);
                bottom_btn_pause.setVisibility(View.VISIBLE);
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

        bottom_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextSongPlay();
            }
        });

        // Ask the system to rescan external storage for media
        try {
            // exec throws IOException only when the shell process cannot be started; its exit
            // status is not checked.
            Runtime.getRuntime().exec(
                    "am broadcast -a android.intent.action.MEDIA_MOUNTED -d file://"
                            + Environment.getExternalStorageDirectory());
        } catch (IOException e) {
            e.printStackTrace();
        }

        APP_LINK = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        // Runs on every view creation; whether a second "Favorite" row is prevented depends on
        // DBHelper.
        DBHelper.getInstance(getActivity()).insertPlayList("Favorite");
        appManager = AppManager.getInstance();
        appManager.addActivity(getActivity());
        // The child fragment manager is used because the pager pages are nested inside this
        // fragment.
        fm = getChildFragmentManager();

        // The adapter reports one page, so the pager holds only the ArtistFragment.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
        }

        // Runs after the pager is set up; failures inside are swallowed, so view creation goes on
        // either way.
        forceTabs();
        return view;
    }

    /**
     * Opens the full player. If the saved playing song id equals the id of the current track (say
     * both 42), the service's own static list and index are sent with from_service true. Otherwise
     * this fragment's list and trackIndex are sent with from_service false. Any exception, such as
     * a null list or an index past its end, falls to the catch, which opens the player at index 0
     * without folder extras, and only when the list is non-empty.
     */
    public void showPlayerMainScreen() {
        try {
            PlayerPref pref = new PlayerPref(getActivity());

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                if (pref.getPlaySongId() == track_list_data.get(trackIndex)
                        .getSong_id()) {

                    Intent intent = new Intent(getActivity(), PlayerMainActivity.class);
                    intent.putParcelableArrayListExtra("songListData",
                            AudioPlayerService.tracks);
                    intent.putExtra("index", AudioPlayerService.trackIndex);
                    intent.putExtra("from_service", true);
                    intent.putStringArrayListExtra("folder_name", folder_name);
                    intent.putStringArrayListExtra("folder_path", folder_path);


                    // folder_count is a one-element list wrapping map, so the receiver gets the
                    // same shape that onResume reads back with get(0).
                    ArrayList<HashMap> foldercount = new ArrayList<>();
                    foldercount.add(map);
                    intent.putExtra("folder_count", foldercount);
                    startActivity(intent);
                    // overridePendingTransition must come right after startActivity to apply to
                    // that transition.
                    getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);
                } else {
                    Intent intent = new Intent(getActivity(), PlayerMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putParcelableArrayListExtra("songListData", track_list_data);
                    intent.putExtra("index", trackIndex);
                    intent.putExtra("from_service", false);
                    intent.putStringArrayListExtra("folder_name", folder_name);
                    intent.putStringArrayListExtra("folder_path", folder_path);

                    ArrayList<HashMap> foldercount = new ArrayList<>();
                    foldercount.add(map);
                    intent.putExtra("folder_count", foldercount);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);
                }

            } else {
                if (pref.getPlaySongId() == track_list_data.get(trackIndex).getSong_id()) {
                    Intent intent = new Intent(getActivity(), PlayerMainActivity.class);
                    intent.putParcelableArrayListExtra("songListData", AudioPlayerServiceBelowLevel.tracks);
                    intent.putExtra("index", AudioPlayerServiceBelowLevel.trackIndex);
                    intent.putExtra("from_service", true);
                    intent.putStringArrayListExtra("folder_name", folder_name);
                    intent.putStringArrayListExtra("folder_path", folder_path);

                    ArrayList<HashMap> foldercount = new ArrayList<>();
                    foldercount.add(map);
                    intent.putExtra("folder_count", foldercount);

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);

                } else {
                    Intent intent = new Intent(getActivity(), PlayerMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putParcelableArrayListExtra("songListData", track_list_data);
                    intent.putExtra("index", trackIndex);
                    intent.putExtra("from_service", false);

                    intent.putStringArrayListExtra("folder_name", folder_name);
                    intent.putStringArrayListExtra("folder_path", folder_path);

                    ArrayList<HashMap> foldercount = new ArrayList<>();
                    foldercount.add(map);
                    intent.putExtra("folder_count", foldercount);

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);

                }
            }
        } catch (Exception e) {
            // Fallback path: with a null or empty list nothing is started.
            if (track_list_data != null && track_list_data.size() > 0) {
                Intent intent = new Intent(getActivity(), PlayerMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putParcelableArrayListExtra("songListData",
                        track_list_data);
                intent.putExtra("index", 0);
                intent.putExtra("from_service", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Not an override of a fragment callback, so the host activity has to call it. It pops the
     * activity's support back stack and shows the pager again, or finishes the activity when the
     * stack is empty.
     */
    public void onBackPressed() {

        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            pagerSetVisible();
        } else {
            getActivity().finish();
        }

        isActivityIsVisible = false;
        Log.e("", "onBackPressed() ca");
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            Runtime.getRuntime().exec(
                    "am broadcast -a android.intent.action.MEDIA_MOUNTED -d file://"
                            + Environment.getExternalStorageDirectory());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The extras replace what onCreateView copied from HomeActivity. A missing list extra
        // yields null, and a missing folder_count makes get(0) throw, which the catch absorbs
        // after the two lists are already set.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            try {
                folder_name = intent.getStringArrayListExtra("folder_name");
                folder_path = intent.getStringArrayListExtra("folder_path");
                hashmapList = (ArrayList<HashMap>) intent.getSerializableExtra("folder_count");
                map = hashmapList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // bindService delivers the connection asynchronously. On the first resume, and on each
            // resume after onStop released the binding, the service field is still null here, so
            // the bar is filled in onServiceConnected instead.
            bindBackgroundService();
            // A non-null service here means the binding survived from before, as when onPause ran
            // without onStop, because onStop clears both fields.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (audioPlayerService != null) {
                    if (pref.isPlay()) {
                        track_list_data = audioPlayerService
                                .getTrack();
                        trackIndex = audioPlayerService
                                .getTrackIndex();
                        // track_list_data2 shares the same list object, while trackIndex2 copies
                        // the int.
                        track_list_data2 = track_list_data;
                        trackIndex2 = trackIndex;
                        obj = track_list_data.get(trackIndex);
                        bottom_btn_play.setVisibility(View.GONE);
                        bottom_btn_pause.setVisibility(View.VISIBLE);

                        if (obj != null) {
                            updateBottomUI(obj);
                        }

                        // Only the newer branch registers the receiver here; the older branch
                        // leaves that to setTrackListData.
                        registerAllReceiver();
                    }
                }
            } else {
                if (audioPlayerServiceBelowLevel != null) {

                    if (pref.isPlay()) {
                        track_list_data = audioPlayerServiceBelowLevel
                                .getTrack();
                        trackIndex = audioPlayerServiceBelowLevel
                                .getTrackIndex();
                        TrackListData obj = track_list_data.get(trackIndex);
                        bottom_btn_play.setVisibility(View.GONE);
                        bottom_btn_pause.setVisibility(View.VISIBLE);

                        if (obj != null) {
                            updateBottomUI(obj);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unbindService throws when nothing is bound; the catch absorbs that. The service fields are
     * cleared so that onResume binds again.
     */
    @Override
    public void onStop() {
        Log.e("", "onStop() called====");

        super.onStop();
        try {
            getActivity().unbindService(serviceConnection);
            audioPlayerService = null;
            audioPlayerServiceBelowLevel = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        isActivityIsVisible = false;

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Hides the side menu and clears isActive before the page changes, even when the page
        // switch throws.
        lvMenu.setVisibility(View.GONE);
        isActive = false;
        try {
            // Tab positions map straight to pager pages; with a single page only position 0 has
            // content.
            mViewPager.setCurrentItem(tab.getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps the action bar tabs in their own row instead of embedding them
    public void forceTabs() {
        try {

            final ActionBar actionBar = getActivity().getActionBar();
            Method setHasEmbeddedTabsMethod;
            // The method is looked up on the runtime class of the action bar; a null action bar or
            // a missing method raises an exception that the empty catch drops, leaving the layout
            // unchanged.
            setHasEmbeddedTabsMethod = actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
            setHasEmbeddedTabsMethod.setAccessible(true);
            setHasEmbeddedTabsMethod.invoke(actionBar, false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    public void switchToPlaylistTab() {
        // Needs the action bar to hold at least four tabs, since it selects the one at index 3.
        getActivity().getActionBar().selectTab(getActivity().getActionBar().getTabAt(3));

    }

    /**
     * Serves the pager's pages: position 0 creates a new ArtistFragment and stores it in the
     * static artistFrag, and any other position returns null.
     */
    public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            switch (i) {
                case 0:

                    artistFrag = new ArtistFragment();

                    return artistFrag;
                default:
                    return null;

            }
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Only position 0 gets a named title; any other position n is titled "Section
                    // n+1", so position 2 becomes "Section 3".
                    return "songs";
                default:
                    return "Section " + (position + 1);
            }
        }
    }

    /**
     * Returns the widest measured width among all adapter items, or 0 for an empty adapter. The
     * previous item view is passed back as convertView so an adapter that recycles inflates only
     * one view. The FrameLayout gives getView a parent for layout params, and measure(0, 0)
     * measures with unspecified specs. Items of widths 120, 300 and 200 give 300.
     */
    public static int getWidestView(Context context, Adapter adapter) {
        int maxWidth = 0;
        View itemView = null;
        FrameLayout fakeParent = new FrameLayout(context);

        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            itemView = adapter.getView(i, itemView, fakeParent);
            itemView.measure(0, 0);

            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth)
                maxWidth = itemWidth;
        }

        return maxWidth;
    }

    /**
     * True only when both the container and the pager are VISIBLE; INVISIBLE or GONE on either one
     * gives false.
     */
    public boolean isPagerVisible() {
        int visible = liPagerView.getVisibility();
        int visible2 = mViewPager.getVisibility();
        if (visible == View.VISIBLE && visible2 == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when the activity has an action bar. Without one, the pager stays visible and the
     * search item keeps its state. INVISIBLE keeps the pager's layout space, unlike GONE.
     */
    public void pagerInvisble() {
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            liPagerView.setVisibility(View.INVISIBLE);
            mViewPager.setVisibility(View.INVISIBLE);
            if (searchItem != null) {
                searchItem.setVisible(false);
            }
        }

    }

    /**
     * The views are always shown, but tab navigation is restored only when an action bar exists.
     */
    public void pagerSetVisible() {
        liPagerView.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);

        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
    }

    public void setMenuVisibility() {
        lvMenu.setVisibility(View.GONE);
    }

    // searchItem stays null while no options menu holds a search item; there is then nothing
    // to hide.
    public void hideMenuItem() {
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    /**
     * Compares the class name with each running service the ActivityManager reports. On newer
     * platform versions getRunningServices lists only the caller's own services, which covers both
     * player service classes used here.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With newTask true, shuffle, repeat, index and list are read back from the bound service and
     * the current track is marked selected. Otherwise play runs on a background thread. Above
     * KitKat an empty track_list_data falls back to the snapshot taken in onResume. A null service
     * or list throws inside doInBackground, where the error is printed. Errors on the calling
     * thread are dropped by the outer empty catch.
     */
    public void songPlayFirstTime() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                if (newTask) {
                    isShuffle = audioPlayerService.getShuffle();
                    isRepeat = audioPlayerService.getRepeat();
                    trackIndex = audioPlayerService.getTrackIndex();
                    track_list_data = audioPlayerService.getTrack();
                    track_list_data.get(trackIndex).setSelected(true);
                } else {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... params) {
                            try {
                                if (track_list_data.size() == 0) {
                                    audioPlayerService.play(trackIndex2, track_list_data2);
                                } else {
                                    audioPlayerService.play(trackIndex, track_list_data);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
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
                    track_list_data = audioPlayerServiceBelowLevel.getTrack();
                    track_list_data.get(trackIndex).setSelected(true);
                } else {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... params) {
                            try {
                                audioPlayerServiceBelowLevel.play(trackIndex, track_list_data);
                            } catch (Exception ex) {
                                ex.printStackTrace();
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
     * Does nothing unless the matching service is running. startService is handled later, so
     * isPlay() still shows the state before the command. A playing service gets play3, a paused
     * one gets pause3. The icon is left as it is while the binding has not connected yet.
     */
    public void songPlayPause() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (isMyServiceRunning(AudioPlayerService.class)) {
                Intent serviceIntent = new Intent(getActivity(), AudioPlayerService.class);
                serviceIntent.setAction("play");
                getActivity().startService(serviceIntent);
                try {
                    if (audioPlayerService.isPlay()) {
                        bottom_btn_pause.setImageResource(R.drawable.play3);
                    } else {
                        bottom_btn_pause.setImageResource(R.drawable.pause3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
                Intent serviceIntent = new Intent(getActivity(), AudioPlayerServiceBelowLevel.class);
                serviceIntent.setAction("play");
                getActivity().startService(serviceIntent);
                try {
                    if (audioPlayerServiceBelowLevel.isPlay()) {
                        bottom_btn_pause.setImageResource(R.drawable.play3);
                    } else {
                        bottom_btn_pause.setImageResource(R.drawable.pause3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Advances with wrap-around: with 5 tracks, index 2 becomes 3, and index 4 becomes 0. An empty
     * list gives size() - 1 = -1, so the index becomes 0 and get(0) throws into the catch.
     * trackIndex is changed before play, so a null service still leaves it advanced. Unlike
     * songPlayFirstTime, play runs on the calling thread.
     */
    public void nextSongPlay() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (trackIndex >= track_list_data.size() - 1) {
                    trackIndex = 0;
                } else {
                    trackIndex++;
                }
                audioPlayerService.play(trackIndex, track_list_data);
                updateBottomUI(track_list_data.get(trackIndex));

            } else {
                if (trackIndex >= track_list_data.size() - 1) {
                    trackIndex = 0;
                } else {
                    trackIndex++;
                }
                audioPlayerServiceBelowLevel.play(trackIndex, track_list_data);
                updateBottomUI(track_list_data.get(trackIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adopts the given list only when the service is running, idle and holds no tracks, showing
     * its first item; otherwise it mirrors the service's list and index. The second service check
     * is not inside an else, so it also runs above KitKat, and there the repeated
     * registerAllReceiver call is a no-op because of the flag. A running but not yet connected
     * service makes the field null, and the resulting exception sends control to the catch.
     */
    public void setTrackListData(ArrayList<TrackListData> track_list_data) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (isMyServiceRunning(AudioPlayerService.class)) {
                    if (audioPlayerService.isPlay() == false
                            && audioPlayerService.getTrack() == null) {
                        this.track_list_data = track_list_data;
                        updateBottomUI(this.track_list_data.get(0));
                    } else {
                        this.track_list_data = audioPlayerService.getTrack();
                        trackIndex = audioPlayerService.getTrackIndex();
                        updateBottomUI(this.track_list_data.get(trackIndex));
                    }
                }
                registerAllReceiver();
            }
            if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
                if (audioPlayerServiceBelowLevel.isPlay() == false
                        && audioPlayerServiceBelowLevel.getTrack() == null) {
                    this.track_list_data = track_list_data;
                    updateBottomUI(this.track_list_data.get(0));
                } else {
                    this.track_list_data = audioPlayerServiceBelowLevel.getTrack();
                    trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                    updateBottomUI(this.track_list_data.get(trackIndex));
                }
            }
            registerAllReceiver();
        } catch (Exception e) {
            // The catch also indexes item 0, so an empty or null list here throws out of the
            // method to the caller.
            this.track_list_data = track_list_data;
            updateBottomUI(this.track_list_data.get(0));
            e.printStackTrace();
        }
    }

    public void setTrackListData(ArrayList<TrackListData> track_list_data, int trackIndex) {
        // The host must be a HomeActivity; any other host makes this cast throw.
        act = (HomeActivity) getActivity();
        this.track_list_data = track_list_data;
        this.trackIndex = trackIndex;

        registerAllReceiver();
        // When either service is already running, play is called directly; otherwise
        // playMusicAtBottom is used, and it also calls play on the same bound field. Either way,
        // the bar is then updated and the pause button shown with the pause3 image.
        if (act.isMyServiceRunning(AudioPlayerService.class) || act.isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {

            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    audioPlayerService.play(trackIndex, this.track_list_data);
                } else {
                    audioPlayerServiceBelowLevel.play(trackIndex, this.track_list_data);
                }
            } catch (Exception e) {

            }
        } else {
            playMusicAtBottom(trackIndex);
        }
        updateBottomUI(this.track_list_data.get(trackIndex));
        bottom_btn_play.setVisibility(View.GONE);
        bottom_btn_pause.setVisibility(View.VISIBLE);
        bottom_btn_pause.setImageResource(R.drawable.pause3);
    }

    /**
     * A null track leaves the bar unchanged. Album art comes from getTrackImage, and no_album_art
     * is shown when that returns null.
     */
    public void updateBottomUI(TrackListData obj) {
        try {
            if (obj != null) {
                bottomTitle.setText(obj.getTitle());
                Bitmap bitMap = getTrackImage(obj.getAlbum_id());
                if (bitMap == null) {
                    bottom_album_art.setImageResource(R.drawable.no_album_art);
                } else {
                    bottom_album_art.setImageBitmap(bitMap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds only while the matching field is null, so an existing connection is reused.
     * BIND_AUTO_CREATE creates the service if needed, and the result arrives later through
     * serviceConnection.
     */
    public void bindBackgroundService() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (audioPlayerService == null) {
                Intent intent = new Intent(getActivity(), AudioPlayerService.class);
                isBind = getActivity().bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        } else {
            if (audioPlayerServiceBelowLevel == null) {

                Intent intent = new Intent(getActivity(),
                        AudioPlayerServiceBelowLevel.class);
                isBind = getActivity().bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * trackIndex is set first, so it keeps the new position even if play fails; that failure is
     * swallowed by the inner catch without logging.
     */
    public void playMusicAtBottom(int position) {
        try {
            trackIndex = position;
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    audioPlayerService.play(trackIndex, track_list_data);
                    updateBottomUI(track_list_data.get(trackIndex));
                    bottom_btn_play.setVisibility(View.GONE);
                    bottom_btn_pause.setVisibility(View.VISIBLE);
                } else {
                    audioPlayerServiceBelowLevel.play(trackIndex, track_list_data);
                    updateBottomUI(track_list_data.get(trackIndex));
                    bottom_btn_play.setVisibility(View.GONE);
                    bottom_btn_pause.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Bitmap getTrackImage(long albumId) {
        try {
            final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(artworkUri, albumId);
            InputStream in = getActivity().getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = -20;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both branches register the same five actions. The flag blocks a second registration until
     * onPause unregisters the receiver and clears it.
     */
    private void registerAllReceiver() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (!isReceiverAlreadyRegistered) {
                IntentFilter receiverIntentFilter = new IntentFilter();
                receiverIntentFilter
                        .addAction("com.apppools.maxaudioplayer.COMPLETE");
                receiverIntentFilter.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
                receiverIntentFilter.addAction("com.apppools.maxaudioplayer.ON_PLAY");
                receiverIntentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
                receiverIntentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
                getActivity().registerReceiver(playerStateReceiver, receiverIntentFilter);
                isReceiverAlreadyRegistered = true;
            }
        } else {
            if (!isReceiverAlreadyRegistered) {
                IntentFilter receiverIntentFilter = new IntentFilter();
                receiverIntentFilter
                        .addAction("com.apppools.maxaudioplayer.COMPLETE");
                receiverIntentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_PAUSE");
                receiverIntentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_PLAY");

                receiverIntentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
                receiverIntentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
                getActivity().registerReceiver(playerStateReceiver, receiverIntentFilter);
                isReceiverAlreadyRegistered = true;
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.e("", "onPause() called====");
        super.onPause();

        // unregisterReceiver throws when the receiver is not registered; the empty catch absorbs
        // that, and the flag is cleared only after a successful unregister.
        try {
            if (playerStateReceiver != null) {
                getActivity().unregisterReceiver(playerStateReceiver);
                isReceiverAlreadyRegistered = false;
            }
        } catch (Exception e) {
        }
        isActivityIsVisible = false;
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("", "onDestroy called======");
        handler.removeCallbacksAndMessages(null);
        isActivityIsVisible = false;
    }

    /**
     * Delivers the bound service. The binder is cast to the service's PlayerBinder, which requires
     * the service to run in this process. The field is set even when nothing is playing, but the
     * bar is filled only when pref.isPlay() is true.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    audioPlayerService =
                            ((AudioPlayerService.PlayerBinder) service)
                                    .getService();

                    try {

                        if (audioPlayerService != null) {
                            if (pref.isPlay()) {
                                track_list_data = audioPlayerService.getTrack();
                                trackIndex = audioPlayerService.getTrackIndex();
                                // An index outside the service's list throws here, and the inner
                                // catch leaves the bar as it was.
                                TrackListData obj = track_list_data.get(trackIndex);
                                bottom_btn_play.setVisibility(View.GONE);
                                bottom_btn_pause.setVisibility(View.VISIBLE);
                                if (obj != null) {
                                    updateBottomUI(obj);
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    audioPlayerServiceBelowLevel =
                            ((AudioPlayerServiceBelowLevel.PlayerBinder) service)
                                    .getService();
                    if (audioPlayerServiceBelowLevel != null) {
                        if (pref.isPlay()) {
                            track_list_data = audioPlayerServiceBelowLevel.getTrack();
                            trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                            TrackListData obj = track_list_data.get(trackIndex);
                            bottom_btn_play.setVisibility(View.GONE);
                            bottom_btn_pause.setVisibility(View.VISIBLE);

                            if (obj != null) {
                                updateBottomUI(obj);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called when the service's connection is lost, not on unbindService. Clearing the field
        // lets the next bindBackgroundService bind again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                audioPlayerService = null;
            } else {
                audioPlayerServiceBelowLevel = null;
            }
        }

    };

}
