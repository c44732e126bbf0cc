/*
 * Runs the audio library screen: five list tabs in a ViewPager tied to ActionBar tabs, a side menu
 * list, and a bottom bar that shows the current track and sends play, pause and next commands.
 * Playback lives in one of two bound services, picked on each call by whether SDK_INT is above
 * KITKAT. track_list_data and trackIndex mirror that service's queue, and the bar, the broadcast
 * receiver and the PlayerMainActivity launch all read them. onResume binds, onServiceConnected
 * syncs the bar once the binder arrives, and onStop unbinds. The state receiver is registered on
 * demand and removed in onPause.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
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
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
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
 * Implements TabListener so that a tap on an ActionBar tab moves the ViewPager. The pager listener
 * set in onCreate covers the other direction.
 */
public class PlayerLibraryMainActivity extends FragmentActivity implements
        ActionBar.TabListener {

    /**
     * Static, so these hold the fragment most recently built by AppSectionsPagerAdapter.getItem.
     * They are shared by every instance of this activity and outlive it.
     */
    public static SongFragment songFrag;
    public static ArtistFragment artistFrag;
    public static AlbumsFragment albumFrag;
    public static PlayListFragment playlistFrag;
    public static GenresFragment genresFragment;

    private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    private ViewPager mViewPager;
    public boolean isActive = false;
    /**
     * Static bar buttons. Play is shown until playback starts. Pause then stays visible and its
     * image alternates between the play3 and pause3 drawables.
     */
    public static ImageView bottom_btn_play, bottom_btn_pause, bottom_btn_next;
    private ImageView bottom_album_art;
    private TextView bottomTitle;
    /**
     * Used only when SDK_INT is above KITKAT. It is set in onServiceConnected and cleared in
     * onStop and onServiceDisconnected. While it is null, calls on it throw NullPointerException,
     * which the surrounding try blocks catch.
     */
    public AudioPlayerService audioPlayerService;
    /**
     * Counterpart of audioPlayerService, used only when SDK_INT is KITKAT or lower, with the same
     * set and clear points.
     */
    public AudioPlayerServiceBelowLevel audioPlayerServiceBelowLevel;
    boolean isActivityIsVisible = true;
    /**
     * Private and never assigned in this class, so it stays false and songPlayFirstTime always
     * takes its play branch.
     */
    private Boolean newTask = false;
    public ProgressDialog dialog;
    /**
     * Current queue and position as this screen knows them. Service syncs, setTrackListData,
     * nextSongPlay and the COMPLETE broadcast all overwrite them.
     */
    public ArrayList<TrackListData> track_list_data;
    public int trackIndex;

    /**
     * Copy of the queue taken in onResume when the newer service is playing. songPlayFirstTime
     * falls back to it when track_list_data is empty.
     */
    public ArrayList<TrackListData> track_list_data2;
    public int trackIndex2;
    private boolean isBind = false;
    /**
     * Guards registerAllReceiver against registering twice. onPause clears it after unregistering.
     */
    private boolean isReceiverAlreadyRegistered = false;


    public AppManager appManager;
    private String APP_LINK;
    private FragmentManager fm;
    MenuItem searchItem;
    private TrackListData obj;

    public ListView lvMenu;
    TextView textViewheader;


    PlayerPref playerPref;

    LinearLayout liPagerView;

    public PlayerPref pref;

    String action;

    public File[] list;
    /**
     * Start as empty lists, but onCreate and onResume replace them with the launch intent's
     * extras, which are null when those extras are absent.
     */
    public ArrayList<String> folder_name = null;
    public ArrayList<String> folder_path = null;
    private boolean isShuffle;
    private boolean isRepeat;

    /**
     * hashmapList comes from the "folder_count" extra. Only its first element is kept in map, and
     * map is sent back out as a one-element list.
     */
    ArrayList<HashMap> hashmapList;

    public HashMap<String, String> map;
    /**
     * Nothing is posted to it in this class. onPause and onDestroy only clear it.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);

        lvMenu = (ListView) findViewById(R.id.lvMenu);

        handler = new Handler();

        pref = new PlayerPref(PlayerLibraryMainActivity.this);


        bottom_album_art = (ImageView) findViewById(R.id.bottom_album_art);
        bottomTitle = (TextView) findViewById(R.id.bottom_title);
        // Puts the title into the selected state right after it is looked up, before any text is
        // set.
        bottomTitle.setSelected(true);
        bottom_btn_pause = (ImageView) findViewById(R.id.bottom_btn_pause);
        bottom_btn_play = (ImageView) findViewById(R.id.bottom_btn_play);
        bottom_btn_next = (ImageView) findViewById(R.id.bottom_btn_next);

        bottomTitle.setTypeface(Typeface.createFromAsset(getAssets(), "SF-Pro-Display-Regular.otf"));

        playerPref = new PlayerPref(getApplicationContext());

        hashmapList = new ArrayList();

        map = new HashMap<>();

        folder_name = new ArrayList<>();
        folder_path = new ArrayList<>();

        Intent intent = getIntent();

        // Both lists are assigned before the map is read. When "folder_count" is missing,
        // hashmapList becomes null and get(0) throws. The catch then leaves map as the empty
        // HashMap made above, while the folder lists may already be null.
        if (intent != null) {

            try {
                folder_name = intent.getStringArrayListExtra("folder_name");
                folder_path = intent.getStringArrayListExtra("folder_path");

                hashmapList = (ArrayList) intent.getSerializableExtra("folder_count");

                map = hashmapList.get(0);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Each bar handler first collapses the side menu, if it is open, so the tap acts on the
        // bar and not on the menu. The album art handler below skips this step.
        bottom_btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuVisible()) {
                    lvMenu.setVisibility(View.GONE);
                }
                songPlayPause();

            }
        });

        RelativeLayout rl_bottom_title = (RelativeLayout) findViewById(R.id.rl_bottom_title);

        rl_bottom_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuVisible()) {
                    lvMenu.setVisibility(View.GONE);
                }
                showPlayerMainScreen();
            }
        });

        // Swaps to the pause button at once. It does not wait for the service to report that
        // playback started.
        bottom_btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuVisible()) {
                    lvMenu.setVisibility(View.GONE);
                }
                songPlayFirstTime();
                bottom_btn_play.setVisibility(View.GONE);
                bottom_btn_pause.setVisibility(View.VISIBLE);

            }
        });

        bottomTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuVisible()) {
                    lvMenu.setVisibility(View.GONE);
                }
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
                if (isMenuVisible()) {
                    lvMenu.setVisibility(View.GONE);
                }
                nextSongPlay();

            }
        });

        // Starts a separate am process that sends a MEDIA_MOUNTED broadcast for the external
        // storage root. The process is not waited on and its result is not checked. Only a failure
        // to start it is logged.
        try {
            Runtime
                    .getRuntime()
                    .exec(
                            "am broadcast -a android.intent.action.MEDIA_MOUNTED -d file://"
                                    + Environment
                                    .getExternalStorageDirectory());
        } catch (IOException e) {
            e.printStackTrace();
        }

        APP_LINK = "https://play.google.com/store/apps/details?id="
                + getPackageName();
        // Runs on every creation of this screen. Whether a second Favorite row is avoided is left
        // to DBHelper.
        DBHelper.getInstance(PlayerLibraryMainActivity.this).insertPlayList(
                "Favorite");

        appManager = AppManager.getInstance();
        // Registers this activity with the AppManager singleton.
        appManager.addActivity(PlayerLibraryMainActivity.this);

        fm = getSupportFragmentManager();

        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(
                getSupportFragmentManager());
        // The custom title layout replaces the default title. textViewheader and rlCustTitle are
        // looked up only after setCustomView has run.
        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.custom_title);

        textViewheader = (TextView) findViewById(R.id.textViewheader);


        textViewheader.setTypeface(Typeface.createFromAsset(getAssets(), "SF-Pro-Display-Regular.otf"));

        RelativeLayout rlCustTitle = (RelativeLayout) findViewById(R.id.rlCustTitle);

        liPagerView = (LinearLayout) findViewById(R.id.liPagerView);

        // Tapping the custom title closes the side menu and clears isActive, the same two steps
        // onTabSelected takes.
        rlCustTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lvMenu.setVisibility(View.GONE);
                isActive = false;
            }
        });

        // Tab mode must be set before the tabs are added in the loop below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // Pager to tab sync. setSelectedNavigationItem calls onTabSelected, which calls
        // setCurrentItem with the same position. The ViewPager is already on that page, so no
        // further page change fires and the loop stops.
        mViewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // When swiping between different app sections, select
                        // the corresponding tab.
                        actionBar.setSelectedNavigationItem(position);
                    }
                });
        // Adds one tab per adapter page, five in all, titled by getPageTitle. Adding the first tab
        // selects it, which runs onTabSelected and so also hides the side menu.
        for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar
                    .newTab()
                    .setText(mAppSectionsPagerAdapter.getPageTitle(i))
                    .setTabListener(this));
        }
        // Runs after the tabs exist, so the reflective call changes the tab bar that is actually
        // shown.
        forceTabs();
    }

    /**
     * Opens PlayerMainActivity. If the song id stored in preferences equals the id at trackIndex,
     * it hands over the service's own queue and index with from_service true. Otherwise it sends
     * this screen's list with from_service false. Either way it forwards the folder extras. The
     * two SDK branches differ only in which service class's static tracks and trackIndex they
     * read.
     */
    public void showPlayerMainScreen() {
        try {
            PlayerPref pref = new PlayerPref(getApplicationContext());
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (pref.getPlaySongId() == track_list_data.get(trackIndex).getSong_id()) {
                    Intent intent = new Intent(getApplicationContext(), PlayerMainActivity.class);
                    intent.putParcelableArrayListExtra("songListData", AudioPlayerService.tracks);
                    intent.putExtra("index", AudioPlayerService.trackIndex);
                    intent.putExtra("from_service", true);
                    intent.putStringArrayListExtra("folder_name", folder_name);
                    intent.putStringArrayListExtra("folder_path", folder_path);

                    // Wrapped in a list so the receiving screen can read "folder_count" the same
                    // way this one does, by taking element 0.
                    ArrayList<HashMap> homelist = new ArrayList<>();

                    homelist.add(map);

                    intent.putExtra("folder_count", homelist);

                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);
                } else {
                    Intent intent = new Intent(getApplicationContext(), PlayerMainActivity.class);
                    // This path starts the player on this screen's own list rather than on the
                    // service's queue.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putParcelableArrayListExtra("songListData", track_list_data);
                    intent.putExtra("index", trackIndex);
                    intent.putExtra("from_service", false);
                    intent.putStringArrayListExtra("folder_name", folder_name);
                    intent.putStringArrayListExtra("folder_path", folder_path);

                    ArrayList<HashMap> homelist = new ArrayList<>();

                    homelist.add(map);

                    intent.putExtra("folder_count", homelist);

                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);
                }
            } else {
                if (pref.getPlaySongId() == track_list_data.get(trackIndex).getSong_id()) {
                    Intent intent = new Intent(getApplicationContext(), PlayerMainActivity.class);
                    intent.putParcelableArrayListExtra("songListData", AudioPlayerServiceBelowLevel.tracks);
                    intent.putExtra("index", AudioPlayerServiceBelowLevel.trackIndex);
                    intent.putExtra("from_service", true);

                    intent.putStringArrayListExtra("folder_name", folder_name);
                    intent.putStringArrayListExtra("folder_path", folder_path);

                    ArrayList<HashMap> homelist = new ArrayList<>();

                    homelist.add(map);

                    intent.putExtra("folder_count", homelist);

                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);
                } else {
                    Intent intent = new Intent(getApplicationContext(), PlayerMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putParcelableArrayListExtra("songListData", track_list_data);
                    intent.putExtra("index", trackIndex);
                    intent.putExtra("from_service", false);

                    intent.putStringArrayListExtra("folder_name", folder_name);
                    intent.putStringArrayListExtra("folder_path", folder_path);

                    ArrayList<HashMap> homelist = new ArrayList<>();

                    homelist.add(map);

                    intent.putExtra("folder_count", homelist);

                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);
                }
            }
        } catch (Exception e) {
            // Reached when the lookup above throws. For example, a null track_list_data or an
            // out-of-range trackIndex lands here. With a non-empty list it opens the player at
            // index 0 without folder extras. With a null or empty list nothing is started.
            if (track_list_data != null && track_list_data.size() > 0) {
                Intent intent = new Intent(getApplicationContext(), PlayerMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putParcelableArrayListExtra("songListData", track_list_data);
                intent.putExtra("index", 0);
                intent.putExtra("from_service", false);
                startActivity(intent);
            }
        }

    }

    /**
     * When the fragment back stack has entries, pops one and shows the pager and tabs again with
     * the default header. Otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            pagerSetVisible();
            textViewheader.setText("MX AUDIO Player");
        } else {
            finish();
        }

        isActivityIsVisible = false;
        Log.e("", "onBackPressed() ca");
    }

    /**
     * Binding finishes asynchronously. On the first resume, and on each resume after onStop
     * released the binding, audioPlayerService is still null, so this sync is skipped and
     * onServiceConnected does the same work once the binder arrives. A resume after a pause only
     * reuses the existing reference.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Sends the same MEDIA_MOUNTED broadcast as onCreate on every resume.
        try {
            Runtime
                    .getRuntime()
                    .exec(
                            "am broadcast -a android.intent.action.MEDIA_MOUNTED -d file://"
                                    + Environment
                                    .getExternalStorageDirectory());
        } catch (IOException e) {
            e.printStackTrace();
        }


        // getIntent still returns the launching intent here, so each resume reads the same folder
        // extras again and overwrites the lists.
        Intent intent = getIntent();

        if (intent != null) {
            try {
                folder_name = intent.getStringArrayListExtra("folder_name");
                folder_path = intent.getStringArrayListExtra("folder_path");

                hashmapList = (ArrayList) intent.getSerializableExtra("folder_count");

                map = hashmapList.get(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            bindBackgroundService();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // pref.isPlay() is the playing flag kept in preferences. When it is false, the bar
                // keeps whatever it already shows.
                if (audioPlayerService != null && pref.isPlay()) {
                    track_list_data = audioPlayerService.getTrack();
                    trackIndex = audioPlayerService.getTrackIndex();


                    // Only this branch keeps the trackIndex2 copy that songPlayFirstTime falls
                    // back on.
                    track_list_data2 = track_list_data;
                    trackIndex2 = trackIndex;

                    obj = track_list_data.get(trackIndex);
                    bottom_btn_play.setVisibility(View.GONE);
                    bottom_btn_pause.setVisibility(View.VISIBLE);
                    if (obj != null) {
                        updateBottomUI(obj);
                    }
                    // onPause unregistered the receiver, so it has to be registered again on each
                    // resume where something is playing.
                    registerAllReceiver();
                }
            } else {
                if (audioPlayerServiceBelowLevel != null && pref.isPlay()) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unbinds through the application context that bound the service. Exceptions from unbinding
     * are only logged. The service fields are cleared so that onResume binds again.
     */
    @Override
    public void onStop() {
        Log.e("", "onStop() called====");
        super.onStop();
        try {

            getApplicationContext().unbindService(serviceConnection);
            audioPlayerService = null;
            audioPlayerServiceBelowLevel = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        isActivityIsVisible = false;

    }

    /**
     * Also closes the side menu. invalidateOptionsMenu makes onPrepareOptionsMenu run again for
     * the new tab.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab,
                              FragmentTransaction fragmentTransaction) {
        lvMenu.setVisibility(View.GONE);
        isActive = false;
        /*
         * When the given tab is selected, switch to the corresponding page in
		 * the ViewPager.
		 */
        try {
            mViewPager.setCurrentItem(tab.getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab,
                                FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab,
                                FragmentTransaction fragmentTransaction) {
    }

    /**
     * Static, so it keeps no reference to the activity and publishes each fragment it builds
     * through the static fields. FragmentPagerAdapter calls getItem only when the FragmentManager
     * has no fragment for that position. A fragment restored after recreation is therefore reused
     * without passing through here.
     */
    public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    songFrag = new SongFragment();
                    return songFrag;

                case 1:
                    artistFrag = new ArtistFragment();
                    return artistFrag;

                case 2:
                    albumFrag = new AlbumsFragment();
                    return albumFrag;

                case 3:
                    playlistFrag = new PlayListFragment();
                    return playlistFrag;

                case 4:
                    genresFragment = new GenresFragment();
                    return genresFragment;

            }
            // getCount is 5, so the pager never asks for a position outside 0 to 4.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "songs";
                case 1:
                    return "artist";
                case 2:
                    return "albums";
                case 3:
                    return "playlist";
                case 4:
                    return "Genres";
            }
            // Fallback for any other position: position 5 would give "Section 6".
            return "Section " + (position + 1);
        }

        @Override
        public int getCount() {
            return 5;
        }
    }

    /**
     * Uses reflection to find setHasEmbeddedTabs(boolean) on the runtime ActionBar class and calls
     * it with false, so tabs get their own row instead of sitting inside the bar. Any failure,
     * such as that class lacking the method, is swallowed and the default tab layout stays.
     */
    public void forceTabs() {
        try {
            ActionBar actionBar = getActionBar();
            Method setHasEmbeddedTabsMethod = actionBar.getClass()
                    .getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
            setHasEmbeddedTabsMethod.setAccessible(true);
            setHasEmbeddedTabsMethod.invoke(actionBar, false);

        } catch (Exception e) {
        }
    }

    /**
     * Index 3 is the playlist page in getPageTitle. Selecting the tab runs onTabSelected, which
     * moves the pager.
     */
    public void switchToPlaylistTab() {
        getActionBar().selectTab(getActionBar().getTabAt(3));
    }

    /**
     * Measures every adapter row with unconstrained specs and returns the largest measured width
     * in pixels, or 0 for an empty adapter. Each row is passed back as the convertView for the
     * next, so one view is reused throughout. fakeParent only gives getView a parent to inflate
     * against.
     */
    public static int getWidestView(Context context, Adapter adapter) {
        int maxWidth = 0;
        View view = null;
        FrameLayout fakeParent = new FrameLayout(context);
        int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            view = adapter.getView(i, view, fakeParent);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = view.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    /**
     * Returns true only when both views are VISIBLE. INVISIBLE or GONE on either one gives false.
     */
    public boolean isPagerVisible() {
        int liPagerViewVisbility = liPagerView.getVisibility();
        int mViewPagerVisbility = mViewPager.getVisibility();

        if (liPagerViewVisbility == View.VISIBLE
                && mViewPagerVisbility == View.VISIBLE) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Hides the tabs by switching to standard navigation, and hides the pager views. INVISIBLE
     * keeps their layout space. Nothing changes when there is no ActionBar.
     */
    public void pagerInvisble() {
        if (getActionBar() != null) {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            liPagerView.setVisibility(View.INVISIBLE);
            mViewPager.setVisibility(View.INVISIBLE);
            if (searchItem != null) {
                searchItem.setVisible(false);
            }
        }

    }

    /**
     * The views are always shown again here, but tab navigation returns only when an ActionBar
     * exists.
     */
    public void pagerSetVisible() {
        liPagerView.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        if (getActionBar() != null) {
            getActionBar().setNavigationMode(
                    ActionBar.NAVIGATION_MODE_TABS);
        }
        textViewheader.setText("MX AUDIO PLAYER");

    }

    /**
     * Only VISIBLE counts. INVISIBLE or GONE both report the menu as closed.
     */
    public boolean isMenuVisible() {
        int lvMenuVisibility = lvMenu.getVisibility();
        if (lvMenuVisibility == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always hides lvMenu and never shows it.
     */
    public void setMenuVisibility() {
        lvMenu.setVisibility(View.GONE);
    }

    /**
     * searchItem stays null while no options menu holds a search item, and there is then nothing
     * to hide.
     */
    public void hideMenuItem() {
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    /**
     * Walks the running services reported by ActivityManager and matches on the fully qualified
     * class name. Since Android O that list holds only the caller's own services.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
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
     * With newTask false, as it always is here, an AsyncTask calls play off the main thread. The
     * newer-SDK branch plays trackIndex2 and track_list_data2 when track_list_data is empty. A
     * null list or an unbound service throws inside doInBackground, where it is only logged. The
     * older branch has no such fallback.
     */
    public void songPlayFirstTime() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // This branch only reads shuffle, repeat, index and queue from the service and
                // marks the current track selected. It does not start playback.
                if (newTask) {
                    isShuffle = audioPlayerService.getShuffle();
                    isRepeat = audioPlayerService.getRepeat();
                    trackIndex = audioPlayerService.getTrackIndex();
                    track_list_data = audioPlayerService.getTrack();
                    track_list_data.get(trackIndex).setSelected(true);
                } else {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                if (track_list_data.size() == 0) {
                                    audioPlayerService.play(trackIndex2, track_list_data2);
                                } else {
                                    audioPlayerService.play(trackIndex, track_list_data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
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
                        protected Void doInBackground(Void... voids) {
                            try {
                                audioPlayerServiceBelowLevel.play(trackIndex, track_list_data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                        }
                    }.execute();

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the "play" action only while the matching service class is running. Otherwise nothing
     * happens and the icon stays as it is.
     */
    public void songPlayPause() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (isMyServiceRunning(AudioPlayerService.class)) {
                Intent service = new Intent(PlayerLibraryMainActivity.this,
                        AudioPlayerService.class);
                service.setAction("play");
                startService(service);
                // startService only queues the intent, and the service handles it on the main
                // thread after this method returns. So isPlay() here still reports the state from
                // before the "play" action. A service that is playing therefore gets the play
                // icon, and a paused one gets the pause icon. The icon is left as it is while this
                // screen's binding has not connected yet.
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
                Intent service = new Intent(PlayerLibraryMainActivity.this,
                        AudioPlayerServiceBelowLevel.class);
                service.setAction("play");
                startService(service);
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
     * Moves to the next index with wraparound and plays it on the main thread. With a list of 3,
     * index 2 goes to 0 and index 0 goes to 1. The index is this screen's copy, which the COMPLETE
     * broadcast keeps in step. A null list throws before play is called. Either way the exception
     * is only logged.
     */
    public void nextSongPlay() {
        try {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // With an empty list, size() - 1 is -1, so the index becomes 0. Then
                // track_list_data.get(0) throws after play has already been called.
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
     * Shows a track in the bar without starting playback. When a service is running and is playing
     * or holds a queue, the service's queue and index win. Otherwise the given list is stored and
     * its first item shown. When neither service is running, the given list is not stored and the
     * bar is left as it is.
     */
    public void setTrackListData(ArrayList<TrackListData> track_list_data) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (isMyServiceRunning(AudioPlayerService.class)) {
                    if (audioPlayerService.isPlay() || audioPlayerService.getTrack() != null) {
                        this.track_list_data = audioPlayerService.getTrack();
                        trackIndex = audioPlayerService.getTrackIndex();
                        updateBottomUI(this.track_list_data.get(trackIndex));
                    } else {
                        this.track_list_data = track_list_data;
                        updateBottomUI(this.track_list_data.get(0));
                    }
                }
                // Both this call and the later one may run. After the first, the
                // isReceiverAlreadyRegistered flag makes the second a no-op.
                registerAllReceiver();

            }
            // Sits outside the SDK check, so the older service is tested on every SDK level.
            if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
                if (audioPlayerServiceBelowLevel.isPlay() || audioPlayerServiceBelowLevel.getTrack() != null) {
                    this.track_list_data = audioPlayerServiceBelowLevel.getTrack();
                    trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
                    updateBottomUI(this.track_list_data.get(trackIndex));
                } else {
                    this.track_list_data = track_list_data;
                    updateBottomUI(this.track_list_data.get(0));
                }
            }
            registerAllReceiver();
        } catch (Exception e) {
            // Reached when a service is running but not yet bound here, for example. An empty
            // given list makes get(0) throw out of this catch to the caller.
            this.track_list_data = track_list_data;
            updateBottomUI(this.track_list_data.get(0));
            e.printStackTrace();
        }
    }

    /**
     * Registers the receiver, then plays directly if either service is already running, otherwise
     * through playMusicAtBottom. trackIndex must be within the list, or the get below throws
     * to the caller. The bar is switched to the pause button in every case.
     */
    public void setTrackListData(ArrayList<TrackListData> track_list_data, int trackIndex) {
        this.track_list_data = track_list_data;
        this.trackIndex = trackIndex;
        registerAllReceiver();
        if (this.isMyServiceRunning(AudioPlayerService.class) || this.isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    // Called on the main thread here, unlike the background call in
                    // songPlayFirstTime. Exceptions from play are ignored.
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
     * A null track is ignored. The title is set before the art lookup, so a failing lookup still
     * leaves the new title. A null bitmap means no album art was found and shows the placeholder.
     */
    public void updateBottomUI(TrackListData obj) {
        if (obj != null) {
            try {
                bottomTitle.setText(obj.getTitle());
                Bitmap bm = getTrackImage(obj.getAlbum_id());
                if (bm == null) {
                    bottom_album_art.setImageResource(R.drawable.no_album_art);
                } else {
                    bottom_album_art.setImageBitmap(bm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds only while the matching service field is null. It binds through the application
     * context that onStop unbinds from, and BIND_AUTO_CREATE creates the service if it is not
     * running.
     */
    public void bindBackgroundService() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (audioPlayerService == null) {
                Intent bindIntent = new Intent(getApplicationContext(),
                        AudioPlayerService.class);
                isBind = getApplicationContext().bindService(bindIntent,
                        serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            if (audioPlayerServiceBelowLevel == null) {
                Intent bindIntent = new Intent(getApplicationContext(),
                        AudioPlayerServiceBelowLevel.class);
                isBind = getApplicationContext().bindService(bindIntent,
                        serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }

    }

    /*** Bind service context **/
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Called when the service's process goes away. Clearing the field lets the next
        // bindBackgroundService bind again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                audioPlayerService = null;
            } else {
                audioPlayerServiceBelowLevel = null;
            }
        }

        // Casts the binder to the PlayerBinder of the class used on this SDK level, and any
        // failure is caught by the outer try.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    AudioPlayerService.PlayerBinder binder = (AudioPlayerService.PlayerBinder) service;

                    audioPlayerService = binder.getService();
                    try {
                        // Repeats the bar sync that onResume skipped because the service was not
                        // bound yet.
                        if (audioPlayerService != null && pref.isPlay()) {

                            track_list_data = audioPlayerService.getTrack();
                            trackIndex = audioPlayerService.getTrackIndex();
                            TrackListData obj = track_list_data.get(trackIndex);
                            bottom_btn_play.setVisibility(View.GONE);
                            bottom_btn_pause.setVisibility(View.VISIBLE);
                            if (obj != null) {
                                updateBottomUI(obj);
                            }
                            registerAllReceiver();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    AudioPlayerServiceBelowLevel.PlayerBinder binder = (AudioPlayerServiceBelowLevel.PlayerBinder) service;

                    audioPlayerServiceBelowLevel = binder.getService();

                    // Unlike the newer branch, this path does not register the state receiver.
                    if (audioPlayerServiceBelowLevel != null && pref.isPlay()) {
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

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the index, plays it from track_list_data on the main thread, then updates the bar.
     * Any exception, such as a null service before binding finishes, is swallowed. The bar updates
     * are skipped too, so nothing visible changes.
     */
    public void playMusicAtBottom(int trackIndex) {
        try {
            this.trackIndex = trackIndex;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                audioPlayerService.play(this.trackIndex, track_list_data);
                updateBottomUI(track_list_data.get(this.trackIndex));
                bottom_btn_play.setVisibility(View.GONE);
                bottom_btn_pause.setVisibility(View.VISIBLE);
            } else {
                audioPlayerServiceBelowLevel.play(this.trackIndex,
                        track_list_data);
                updateBottomUI(track_list_data.get(this.trackIndex));
                bottom_btn_play.setVisibility(View.GONE);
                bottom_btn_pause.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Handles the five player actions registered in registerAllReceiver. The SDK branches differ
     * only in the null and empty check that the newer branch applies to COMPLETE.
     */
    private PlayerBroadCastReceiver playerStateReceiver = new PlayerBroadCastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.COMPLETE")) {
                    if (track_list_data != null && track_list_data.size() > 0) {
                        // Clears the selected mark on the old track before trackIndex moves. The
                        // new index arrives as a string extra, so "3" makes trackIndex 3 and the
                        // bar shows that item.
                        track_list_data.get(trackIndex).setSelected(false);
                        trackIndex = Integer.parseInt(intent.getStringExtra("TRACK_INDEX_KEY"));
                        updateBottomUI(track_list_data.get(trackIndex));
                    }
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_PLAY")) {
                    // Playback started, so any buffering dialog still shown is closed.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_PAUSE")) {

                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_BUFFER_START")) {
                    // The dialog is created once and reused. The back key can cancel it, but a
                    // touch outside cannot.
                    if (dialog == null) {
                        dialog = new ProgressDialog(PlayerLibraryMainActivity.this);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }
                    // Dismissing before show restarts a dialog that was already visible.
                    if (dialog.isShowing()) dialog.dismiss();
                    dialog.show();
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_BUFFER_END")) {
                    {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            } else {
                // Same handling as the newer branch, without the null and empty check on the list.
                if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.COMPLETE")) {
                    track_list_data.get(trackIndex).setSelected(false);
                    trackIndex = Integer.parseInt(intent.getStringExtra("TRACK_INDEX_KEY"));
                    updateBottomUI(track_list_data.get(trackIndex));
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_PLAY")) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_PAUSE")) {

                } else if (intent.getAction().equals(
                        "com.apppools.maxaudioplayer.ON_BUFFER_START")) {
                    if (dialog == null) {
                        dialog = new ProgressDialog(PlayerLibraryMainActivity.this);

                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    }
                    if (dialog.isShowing()) dialog.dismiss();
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
     * Builds the album-art content URI by appending the album id. For example, id 42 gives the
     * albumart path ending in /42. Any failure, such as no art stored for that album, is logged
     * and returns null, which makes updateBottomUI use the placeholder.
     */
    private Bitmap getTrackImage(long albumId) {
        try {
            ContentResolver res = getContentResolver();
            Uri uri = ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"),
                    albumId);
            InputStream in = res.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = -20;
            Bitmap bitmap = BitmapFactory
                    .decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Registers one receiver for the five player actions. The flag makes repeated calls from
     * onResume, onServiceConnected and setTrackListData do nothing until onPause clears it. Both
     * SDK branches build the same filter.
     */
    private void registerAllReceiver() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (!isReceiverAlreadyRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.apppools.maxaudioplayer.COMPLETE");
                intentFilter.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
                intentFilter.addAction("com.apppools.maxaudioplayer.ON_PLAY");
                intentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
                intentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
                registerReceiver(playerStateReceiver, intentFilter);
                isReceiverAlreadyRegistered = true;
            }
        } else {
            if (!isReceiverAlreadyRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.apppools.maxaudioplayer.COMPLETE");
                intentFilter.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
                intentFilter.addAction("com.apppools.maxaudioplayer.ON_PLAY");
                intentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
                intentFilter
                        .addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
                registerReceiver(playerStateReceiver, intentFilter);
                isReceiverAlreadyRegistered = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Unregisters the receiver each time the screen pauses. When it was never registered,
     * unregisterReceiver throws and the exception is swallowed. A null token clears every pending
     * callback and message on the handler.
     */
    @Override
    public void onPause() {
        Log.e("", "onPause() called====");
        super.onPause();
        try {
            if (playerStateReceiver != null) {
                unregisterReceiver(playerStateReceiver);
                isReceiverAlreadyRegistered = false;
            }
        } catch (Exception e) {
        }
        isActivityIsVisible = false;

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Clears the handler again on destroy, in case anything was queued after onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("", "onDestroy called======");

        handler.removeCallbacksAndMessages(null);
        isActivityIsVisible = false;
    }

    /**
     * Keeps the options menu shown without changing any of its items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
}
