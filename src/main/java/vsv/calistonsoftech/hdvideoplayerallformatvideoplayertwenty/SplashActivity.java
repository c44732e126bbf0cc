/*
 * Works as the app's entry screen. It reads folder lists from the launching intent, asks a remote
 * URL for an integer flag, and uses that flag to pick an ad network: 0 for an AdMob interstitial,
 * 1 for a Facebook interstitial, and any other value for a StartApp splash and ad. The flag is
 * written to the static Utils25.flag from an OkHttp worker thread, and the start image's click
 * handler reads it at tap time to decide which ad to show around the jump to HomeActivity. The
 * static folder lists and map carry the intent data from onCreate to that handler. onResume
 * reloads both interstitials and onPause destroys the Facebook one, with isPause marking the time
 * between them.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * AdMob interstitial. Each loadInterstitial call replaces it with a fresh, newly loading
     * instance, so the start handler always works on whichever instance was created last.
     */
    InterstitialAd interstitialAd;

    /**
     * Storage read and write permissions, requested once in onCreate with request code 1.
     */
    String[] PERMISSIONS;
    /**
     * Below API 23, or with a null context or null array, the check is skipped and true is
     * returned. An empty array also yields true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Returns false at the first permission that is not granted, so the order of the
                // array does not change the result.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }
    /**
     * Set to true once HomeActivity has been launched. While it is true, a tap only schedules a
     * reset to false after 3000 ms. For example, tap 1 launches and sets it true, tap 2 posts the
     * reset, and a tap more than 3 s later launches again.
     */
    boolean startOne = false;

    /**
     * Folder names from the launching intent, forwarded unchanged to HomeActivity.
     */
    public static ArrayList<String> folder_name;
    public static ArrayList<String> folder_path;
    /**
     * The "folder_count" extra as it arrived. Only its first element is kept, in map.
     */
    public static ArrayList<HashMap> hashmapList;
    /**
     * The first map of hashmapList. The start handler wraps it in a new one-element list when
     * forwarding.
     */
    public static HashMap<String, String> map;

    private static final String NIGHT_MODE = "night_mode";

    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private FrameLayout flNativeAds;
    private UnifiedNativeAdView nativeAdView;
    private SharedPreferences mSharedPref;
    Button btnVideoPlayer;
    Button btnAudioPLayer;
    Button btnSatusPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These preferences belong to this activity only.
        mSharedPref = this.getPreferences(Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        // Empty defaults are set before the extras are read, so each field has a value even when
        // the intent lacks extras.
        hashmapList = new ArrayList<>();
        map = new HashMap<>();
        folder_name = new ArrayList<>();
        folder_path = new ArrayList<>();
        Intent intent = getIntent();
        if (intent!= null){
            // A missing extra makes these getters return null and overwrite the empty defaults. A
            // null or empty folder_count list makes get(0) throw; the catch takes that, and map
            // stays the empty HashMap created above.
            try{
                folder_name = intent.getStringArrayListExtra("folder_name");
                folder_path = intent.getStringArrayListExtra("folder_path");
                hashmapList = (ArrayList<HashMap>) intent.getSerializableExtra("folder_count") ;
                map = hashmapList.get(0);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Screen size in pixels is stored in Help's static fields. This runs before the
        // Help.setSize calls further down.
        Help.width = this.getResources().getDisplayMetrics().widthPixels;
        Help.height = this.getResources().getDisplayMetrics().heightPixels;

        setContentView(R.layout.activity_splash);

        // The response body is parsed as an integer into Utils25.flag. Both callbacks run on an
        // OkHttp worker thread, which is why loadAds posts its work to the UI thread. A network
        // failure, an error status or a body that cannot be read forces flag 0. A body that does
        // not parse leaves the flag unchanged but still calls loadAds.
        try {
            // The URL comes from the string resource myurl. enqueue returns at once, so onCreate
            // goes on. Until the response arrives, Utils25.flag keeps whatever value it held
            // before, and that value is what an early tap on start sees.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(getResources().getString(R.string.myurl)).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    Utils25.flag =0;
                    loadAds();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx response is closed and handled like a network failure.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("Unexpected code " + response));
                    } else {
                        Headers responseHeaders = response.headers();
                        // Each response header is printed as "name: value" to standard output. The
                        // printed values are not used otherwise.
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }
                        // Starting from "" matters when reading fails. The catch sets flag 0, then
                        // parseInt("") throws and is swallowed, so the flag stays 0 and loadAds
                        // takes the AdMob path.
                        String myResponse = "";
                        try {
                            myResponse = response.body().string();
                        } catch (Exception e) {
                            // string() has consumed and closed the body; it cannot be read again.
                            Utils25.flag = 0;
                        }

                        if (myResponse != null) {
                            try {
                                // For example, a body of "1\n" trims to 1 and selects the Facebook
                                // path. "2" or any other integer besides 0 and 1 selects the
                                // StartApp path in loadAds and in the start handler.
                                Utils25.flag = Integer.parseInt(myResponse.trim());
                            } catch (Exception ex) {

                            }
                        }
                        // Called on every successful response, whether or not the body parsed, so
                        // one of the three ad paths is always prepared.
                        loadAds();
                    }
                }
            });
        } catch (Exception e) {

        }


        // Loading dialog sized as a fraction of the screen: 852/1080 of the width and 555/1920 of
        // the height. On a 720x1280 screen that gives 568x370 pixels, with integer division
        // truncating.
        progressDialog = new Dialog(this, R.style.MaterialDialogSheet);
        progressDialog.setContentView(R.layout.gagante_dialog_loading);
        LinearLayout lin = (LinearLayout) progressDialog.findViewById(R.id.layout);
        FrameLayout.LayoutParams lin1 = new FrameLayout.LayoutParams ((852*getResources().getDisplayMetrics().widthPixels)/1080,(555*getResources().getDisplayMetrics().heightPixels)/1920);
        lin1.gravity= Gravity.CENTER;
        lin.setLayoutParams(lin1);
        TextView txt = (TextView) progressDialog.findViewById(R.id.text);
        txt.setText("Please Wait ...");
        progressDialog.show();
        // The dialog closes after 3000 ms whatever the network request is doing. The handler posts
        // to the thread running onCreate, the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                progressDialog.dismiss();
            }
        }, 3000);



        // Runs after setContentView, because it looks up the native ad views in this layout.
        initNativeAdvanceAds();

        PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The request is asynchronous. onCreate continues and sets up the screen without waiting
        // for the user's answer.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);}
        final ImageView start=(ImageView)findViewById(R.id.start);
        ImageView logo=(ImageView)findViewById(R.id.logo);
        final ImageView moreButton=(ImageView)findViewById(R.id.morebtn);
        final RelativeLayout moreLayout=(RelativeLayout)findViewById(R.id.morelayout);
        // With an active connection the logo is made INVISIBLE, not GONE, so it keeps its space in
        // the layout.
        if(isNetworkAvailable()){
            logo.setVisibility(View.INVISIBLE);
        }
        Help.setSize(start, 303,353, false);
        Help.setSize(logo, 1041, 977, false);
        Help.setSize(moreButton, 267, 267, false);
        //set On click Listener

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the extra options panel and swaps the button image to match its state.
                if (moreLayout.getVisibility() == View.VISIBLE) {
                    moreLayout.setVisibility(View.GONE);
                    moreButton.setImageResource(R.drawable.more_unpress);
                }

                else {
                    moreLayout.setVisibility(View.VISIBLE);
                    moreButton.setImageResource(R.drawable.more_press);
                }

            }
        });
        ImageView share = (ImageView)findViewById(R.id.shareapp);
        ImageView rate = (ImageView)findViewById(R.id.rateapp);
        ImageView moreapp = (ImageView)findViewById(R.id.moreapp);
        ImageView privacy = (ImageView)findViewById(R.id.privacy);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme opens the store page for this package. When no app handles
                // it, startActivity throws ActivityNotFoundException, which the catch turns into a
                // toast.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SplashActivity.this, "couldn't launch the market", Toast.LENGTH_LONG).show();
                }
            }
        });

        moreapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the address held in the string resource more_app with whatever app handles
                // ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_app)));
                startActivity(i);

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "Dj Name Mixer";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    // The shared text carries a Play Store link built from this app's package
                    // name, so it follows the installed package.
                    shareBody = "Hey please check this application\n\n " +
                            "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        btnVideoPlayer=(Button)findViewById(R.id.btnVideoPLayer);
        btnAudioPLayer=(Button)findViewById(R.id.btnAudioPLayer);
        btnSatusPlayer=(Button)findViewById(R.id.btnWhatsappStatusVideo);


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 path. A loaded interstitial is shown and the navigation moves into
                // onAdClosed, so HomeActivity opens only after the ad is dismissed. Without a
                // loaded ad, the navigation happens right away.
                if (Utils25.flag == 0) {
                    if (interstitialAd.isLoaded()) {
                        // This listener is attached only to the current instance. A later
                        // loadInterstitial call creates a new instance without it.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Same startOne guard as the other paths, applied when the ad
                                // closes rather than at tap time.
                                if (startOne) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This method will be executed once the timer is over
                                            startOne = false;
                                        }
                                    }, 3000);
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                    intent.putStringArrayListExtra("folder_name", folder_name);
                                    Log.e("Splash", "Folder name" + folder_name);
                                    intent.putStringArrayListExtra("folder_path", folder_path);
                                    Log.e("Splash", "Folder path==" + folder_path);
                                    // The single map is wrapped in a new list so HomeActivity
                                    // receives "folder_count" in the same list shape this activity
                                    // read it in.
                                    ArrayList<HashMap> mylist = new ArrayList<>();
                                    mylist.add(map);
                                    intent.putExtra("folder_count", mylist);
                                    Log.e("Splash", "list " + mylist);
                                    startActivity(intent);
                                    startOne = true;
                                }
                            }
                        });
                        interstitialAd.show();
                    } else {
                        if (startOne) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This method will be executed once the timer is over
                                    startOne = false;
                                }
                            }, 3000);
                        } else {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            intent.putStringArrayListExtra("folder_name", folder_name);
                            Log.e("Splash", "Folder name" + folder_name);
                            intent.putStringArrayListExtra("folder_path", folder_path);
                            Log.e("Splash", "Folder path==" + folder_path);
                            ArrayList<HashMap> mylist = new ArrayList<>();
                            mylist.add(map);
                            intent.putExtra("folder_count", mylist);
                            Log.e("Splash", "list " + mylist);
                            startActivity(intent);
                            startOne = true;
                        }
                    }
                } else if(Utils25.flag == 1){
                    if (startOne) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This method will be executed once the timer is over
                                startOne = false;
                            }
                        }, 3000);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        intent.putStringArrayListExtra("folder_name", folder_name);
                        Log.e("Splash", "Folder name" + folder_name);
                        intent.putStringArrayListExtra("folder_path", folder_path);
                        Log.e("Splash", "Folder path==" + folder_path);
                        ArrayList<HashMap> mylist = new ArrayList<>();
                        mylist.add(map);
                        intent.putExtra("folder_count", mylist);
                        Log.e("Splash", "list " + mylist);
                        startActivity(intent);
                        startOne = true;
                        loadInterstitial();
                    }
                    try {
                        // isPause is set in onPause and cleared in onResume. Any exception from
                        // show() is swallowed, so a failed show leaves the tap's navigation as it
                        // was.
                        if (!isPause) {
                            interstitialAdff.show();
                        }
                    } catch (Exception ex) {

                    }
                }else {

                    // Any other flag value. startAppAd is non-null only after start() has run from
                    // loadAds, so before that the tap does nothing.
                    if (startAppAd != null) {
                        if (startOne) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This method will be executed once the timer is over
                                    startOne = false;
                                }
                            }, 3000);
                        } else {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            intent.putStringArrayListExtra("folder_name", folder_name);
                            Log.e("Splash", "Folder name" + folder_name);
                            intent.putStringArrayListExtra("folder_path", folder_path);
                            Log.e("Splash", "Folder path==" + folder_path);
                            ArrayList<HashMap> mylist = new ArrayList<>();
                            mylist.add(map);
                            intent.putExtra("folder_count", mylist);
                            Log.e("Splash", "list " + mylist);
                            startActivity(intent);
                            startOne = true;
                        }
                        // Runs after the navigation step, whichever way the startOne check went.
                        startAppAd.showAd();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        // Both interstitials are reloaded on every resume, whatever the flag, each as a new
        // instance. isPause is cleared before the Facebook load.
        loadInterstitial();

        isPause = false;
        loadInterstitialf();
    }

    @Override
    public void onBackPressed() {
        // Opens the Exit activity instead of the default back handling, so this activity is not
        // finished here.
        startActivity(new Intent(getApplicationContext(), Exit.class));
    }

    /**
     * True from onPause until the next onResume. It gates showing the Facebook interstitial in the
     * flag 1 path.
     */
    private boolean isPause = false;


    //Initializing AdLoader and loading Native Advance Ads


    private void initNativeAdvanceAds() {
        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        // The native ad container stays hidden until an ad is populated. It stays hidden if
        // loading fails.
        flNativeAds.setVisibility(View.GONE);

        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);
        // Registers the asset views that populateNativeAdView later casts. Headline and body must
        // be TextViews, call-to-action a Button, and the icon an ImageView in the layout, or the
        // casts fail.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        loadNativeAds();


    }

    //Filling the native ad view
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAd.getVideoController();

        // The only callback overridden just calls super, so the end of a video triggers no extra
        // action.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // A missing icon is hidden with INVISIBLE, so the layout keeps its space.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {

        // Video assets in the native ad start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader.Builder builder = new AdLoader.Builder(SplashActivity.this, getString(R.string.admob_native_id));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // An ad is displayed only once the loader reports it is no longer loading.
                        // An ad delivered while it is still loading is not shown.
                        if (adLoader.isLoading()) {
                            // The AdLoader is still loading ads.
                            // Expect more adLoaded or onAdFailedToLoad callbacks.
                        } else {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                            // The AdLoader has finished loading ads.
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure is logged only. The container keeps the GONE state set in
                // initNativeAdvanceAds.
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                        + " load another.");
                if (adLoader.isLoading()) {
                    // The AdLoader is still loading ads.
                    // Expect more adLoaded or onAdFailedToLoad callbacks.
                } else {
                    // The AdLoader has finished loading ads.
                }
            }
        }).withNativeAdOptions(adOptions).build();

        // The request is built by ConsentSDK.getAdRequest, the same call the AdMob interstitial
        // uses.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

//Ads loader for Normal Ads

        private void loadInterstitial() {
        // A new instance on each call drops any listener attached to the previous one, including
        // the onAdClosed navigation set in the start handler.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

// Internet connection checker
    private boolean isNetworkAvailable() {
        ConnectivityManager manager;
        manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network that exists but
        // is not connected.
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }


    public void onPostExecute(String file_url) {

        // Dismisses whichever dialog the progressDialog field holds at that moment, which
        // onPreExecute may have replaced.
        progressDialog.dismiss();
    }

    Dialog progressDialog;

    public void onPreExecute() {
        // Builds a dialog with the same screen-relative size as the one in onCreate and overwrites
        // the field, so the earlier dialog can no longer be reached through it.
        progressDialog = new Dialog(this, R.style.MaterialDialogSheet);
        progressDialog.setContentView(R.layout.gagante_dialog_loading);
        LinearLayout lin = (LinearLayout)progressDialog.findViewById(R.id.layout);
        FrameLayout.LayoutParams lin1 = new FrameLayout.LayoutParams ((852*getResources().getDisplayMetrics().widthPixels)/1080,(555*getResources().getDisplayMetrics().heightPixels)/1920);
        lin1.gravity= Gravity.CENTER;
        lin.setLayoutParams(lin1);
        TextView txt = (TextView) progressDialog.findViewById(R.id.text);
        txt.setText("Image is getting saved");
        progressDialog.show();

    }

    Bundle savedInstanceState;
    /**
     * Null until start() creates it. The StartApp branch of the start handler checks this.
     */
    private StartAppAd startAppAd;

    private void loadAdMobInterstitialOnUiThread() {
        // Ad objects are created on the main thread, because loadAds is reached from the OkHttp
        // worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();

            }
        });

    }

    private void loadFacebookInterstitialOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadInterstitialf();

            }
        });

    }

    private void loadAds() {

        // Dispatches on the flag just written by the network callback: 0 loads AdMob, 1 loads
        // Facebook, and any other value runs the StartApp setup on the UI thread.
        if (Utils25.flag == 0) {
            loadAdMobInterstitialOnUiThread();
        } else if (Utils25.flag == 1) {
            loadFacebookInterstitialOnUiThread();
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StartAppAd.showSplash(SplashActivity.this, savedInstanceState,
                            new SplashConfig()
                                    .setTheme(SplashConfig.Theme.OCEAN)
                                    .setAppName(SplashActivity.this.getResources().getString(R.string.app_name)).setLogo(R.mipmap.ic_launcher)
                                    .setOrientation(SplashConfig.Orientation.PORTRAIT)
                    );

                    // start() must run before showAd, since it is where startAppAd is first
                    // assigned; calling showAd earlier would find the field still null.
                    start();


                    startAppAd.showAd();


                }

            });
        }


    }

    public void start() {


        StartAppSDK.init(SplashActivity.this, getResources().getString(R.string.startapp), false);
        // From here on, the start handler's StartApp branch is active because the field is no
        // longer null.
        startAppAd = new StartAppAd(this);


        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.OCEAN)
                        .setAppName(SplashActivity.this.getResources().getString(R.string.app_name)).setLogo(R.mipmap.ic_launcher)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT)
        );


    }

    // Interstitial Ads Start
    private com.facebook.ads.InterstitialAd interstitialAdff;

    public void loadInterstitialf() {


        // Uses the application context and the placement ID from the string resource intertial.
        // Each call replaces the previous instance with a new one that begins loading.
        interstitialAdff = new com.facebook.ads.InterstitialAd(getApplicationContext(), getResources().getString(R.string.intertial));
        // All callbacks are empty, so load errors and dismissals are not observed. The start
        // handler attempts show() without checking whether an ad has loaded.
        interstitialAdff.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdff.loadAd();

    }

    @Override
    protected void onPause() {

        // isPause is set before the Facebook interstitial is destroyed. onResume creates and loads
        // a new one, so each pause and resume cycle starts a fresh load.
        isPause = true;
        if (interstitialAdff != null) {
            interstitialAdff.destroy();
        }
        super.onPause();
    }

    //  Interstitial Ads Ends

}
