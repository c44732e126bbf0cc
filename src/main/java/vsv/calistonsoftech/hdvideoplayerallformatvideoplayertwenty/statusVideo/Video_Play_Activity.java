/*
 * Plays the video named by the "video" intent extra in a VideoView with a MediaController.
 * Depending on the "flag" and "data" extras, it also lets the user either copy the file into an
 * app folder on external storage, or share and delete it. The static Utils25.flag picks the ad
 * network when the activity is created: 0 loads an AdMob interstitial, 1 a Facebook interstitial,
 * and any other value initialises StartApp. The share button reads the same flag again to decide
 * which ad to show. onPause and onResume keep isPause up to date so that the Facebook ad is shown
 * only while the activity is in the foreground.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.statusVideo;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.Utils25;

public class Video_Play_Activity extends AppCompatActivity {
    VideoView videoView;
    MediaController mediacontroller;
    /**
     * Parsed from videoPath in onCreate; save and delete use only its path part, while share
     * builds a File from the whole URI string.
     */
    Uri uri;
    ImageView share_item, delete_item, save;
    String videoPath;
    Dialog progressDialog;
    /**
     * Created only by loadInterstitial, so it stays null unless Utils25.flag was 0 when the
     * activity was created.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd = null;

    /**
     * Created and loaded by loadInterstitialf and destroyed on every onPause.
     */
    private InterstitialAd interstitialAdff;
    /**
     * True from onPause until the next onResume; the Facebook branch of the share handler shows
     * its ad only while this is false.
     */
    private boolean isPause = false;
    private DatagramPacket data;
    private StartAppAd startAppAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video__play);

        // Raw string that is parsed into uri below; it must be a plain path or a file: URI for the
        // file-based save and delete to reach the file.
        videoPath = getIntent().getStringExtra("video");
        Log.e("TAG", "onCreate: " + videoPath);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The ad chosen here must match the branch the share handler takes later, because that
        // handler uses the field that this call fills in.
        if (Utils25.flag == 0) {
            loadInterstitial();
        } else if (Utils25.flag == 1) {
            loadInterstitialf();
        } else {
            start();
        }

        videoView = findViewById(R.id.videoview);
        share_item = findViewById(R.id.menu_item_share);
        delete_item = findViewById(R.id.menu_item_delete);
        save = findViewById(R.id.save);
        mediacontroller = new MediaController(this);
        // The controller is anchored to the video view and controls it, which gives on-screen
        // play, pause and seek for the playback.
        mediacontroller.setAnchorView(videoView);
        mediacontroller.setMediaPlayer(videoView);
        videoView.setMediaController(mediacontroller);
        videoView.requestFocus();
        uri = Uri.parse(videoPath);
        Log.e("TAG", "onCreate: " + videoPath);
        Log.e("TAG", "onCreate: " + uri);
        videoView.setVideoURI(uri);

        // VideoView remembers a start request made before the media is prepared and begins playing
        // once preparation completes.
        videoView.start();

        // flag is checked before data, so flag 1 gives save mode even when data is 2. Any other
        // combination sets no visibility and no click handlers for the three buttons.
        int flag = getIntent().getIntExtra("flag", 0);
        int data = getIntent().getIntExtra("data", 0);
        Log.e("TAG", "onCreate: 103  " + flag);
        Log.e("TAG", "onCreate: 103  " + data);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        if (flag == 1) {
            save.setVisibility(View.VISIBLE);
            share_item.setVisibility(View.GONE);
            delete_item.setVisibility(View.GONE);


            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The target folder is <external storage root>/<app name>/video/, and it
                        // is created on the first save.
                        String start_path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        String end_path = File.separator + getString(R.string.app_name) + "/" + "video" + "/";
                        File saveDir = new File(start_path + end_path);

                        try {
                            // mkdirs reports failure by returning false rather than throwing, so a
                            // missing folder only shows up when the output stream can't be opened.
                            if (!saveDir.exists()) {
                                saveDir.mkdirs();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("TAG", "onClick: 101 " + e);
                        }
                        // The name is "Video_" plus the current time in milliseconds, so an
                        // existing file is only found and replaced when two saves happen within
                        // the same millisecond.
                        String name = "Video_" + System.currentTimeMillis();
                        File file = new File(saveDir, name + ".mp4");
                        if (file.exists()) {
                            file.delete();
                        }


                        // The source is opened as the path part of the URI, so videoPath must be a
                        // plain path or a file: URI.
                        // Both streams are closed however the copy ends; a failed copy deletes
                        // its partial file.
                        try (InputStream in = new FileInputStream(uri.getPath());
                             OutputStream out = new FileOutputStream(file)) {
                            // Copies in 1 KB chunks until read returns -1; for example, a
                            // 2500-byte file is copied as 1024, 1024 and 452 bytes.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        } catch (IOException e) {
                            file.delete();
                            throw e;
                        }
                        Log.e("TAG", "Copy file successful.");

                        // Shown only after the whole copy finishes. Any exception lands in the
                        // catch below, which tells the user the save failed.
                        Toast.makeText(Video_Play_Activity.this, "Save successful", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", "onClick: 10  " + e);
                        Toast.makeText(Video_Play_Activity.this, "Save failed", Toast.LENGTH_SHORT).show();

                    }
                }
            });


        } else if (data == 2) {
            save.setVisibility(View.GONE);
            share_item.setVisibility(View.VISIBLE);
            delete_item.setVisibility(View.VISIBLE);

            share_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // AdMob path: if the ad has loaded, sharing is put off until the user closes
                    // the ad, through onAdClosed. Otherwise the share chooser opens at once.
                    if (Utils25.flag == 0) {

                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    Intent i = new Intent(Intent.ACTION_SEND);
                                    i.setType("video/*");
                                    // FileProvider.getUriForFile uses the authority
                                    // "<package>.provider" and throws IllegalArgumentException
                                    // when the file lies outside the roots configured for that
                                    // provider.
                                    i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Video_Play_Activity.this.getApplicationContext(), Video_Play_Activity.this.getPackageName() + ".provider", new File(String.valueOf(uri))));
                                    startActivity(Intent.createChooser(i, "Share Video"));

                                    Toast.makeText(Video_Play_Activity.this, "Share", Toast.LENGTH_SHORT).show();
                                }
                            });
                            interstitialAd.show();
                        } else
                        {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("video/*");
                            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Video_Play_Activity.this.getApplicationContext(), Video_Play_Activity.this.getPackageName() + ".provider", new File(String.valueOf(uri))));
                            startActivity(Intent.createChooser(i, "Share Video"));

                            Toast.makeText(Video_Play_Activity.this, "Share", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else if (Utils25.flag == 1)
                    {

                        // Facebook path: the chooser is started first and the ad is shown after
                        // it. Any exception from show is caught and ignored, so sharing still goes
                        // ahead.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("video/*");
                        i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Video_Play_Activity.this.getApplicationContext(), Video_Play_Activity.this.getPackageName() + ".provider", new File(String.valueOf(uri))));
                        startActivity(Intent.createChooser(i, "Share Video"));
                        Toast.makeText(Video_Play_Activity.this, "Share", Toast.LENGTH_SHORT).show();
                        try {
                            if (!isPause) {
                                interstitialAdff.show();
                            }
                        } catch (Exception e) {
                        }

                    } else
                    {
                        // StartApp path: when startAppAd is null this button does nothing at all,
                        // not even sharing.
                        if (startAppAd != null)
                        {


                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("video/*");
                            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Video_Play_Activity.this.getApplicationContext(), Video_Play_Activity.this.getPackageName() + ".provider", new File(String.valueOf(uri))));
                            startActivity(Intent.createChooser(i, "Share Video"));

                            Toast.makeText(Video_Play_Activity.this, "Share", Toast.LENGTH_SHORT).show();
                            startAppAd.showAd();
                        }
                    }


                }
            });
            delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation before deleting; the file is removed only through the
                    // yes button.
                    final Dialog dialog = new Dialog(Video_Play_Activity.this, R.style.MaterialDialogSheet);
                    dialog.setContentView(R.layout.delete_dialog);
                    LinearLayout layout = dialog.findViewById(R.id.layout);
                    // The dialog is sized as a share of the screen, based on a 1080x1920 design.
                    // For example, a 720x1280 screen gives 937*720/1080 = 624 px wide and
                    // 648*1280/1920 = 432 px high; multiplying before dividing keeps the integer
                    // result accurate.
                    int width = getResources().getDisplayMetrics().widthPixels;
                    width = 937 * width / 1080;

                    int height = getResources().getDisplayMetrics().heightPixels;
                    height = (648 * height) / 1920;

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            width, height
                    );
                    params.gravity = Gravity.CENTER;
                    layout.setLayoutParams(params);

                    ImageView imageView_yes = dialog.findViewById(R.id.yes);
                    ImageView imageView_no = dialog.findViewById(R.id.no);


                    imageView_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Deletes the canonical file, then any file with the same name in the
                            // app's private storage, and closes the activity. If resolving the
                            // canonical path throws, nothing is deleted and only the dialog
                            // closes.
                            File file = new File(uri.getPath());
                            try {
                                file.getCanonicalFile().delete();
                                getApplicationContext().deleteFile(file.getName());
                                dialog.dismiss();
                                finish();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            dialog.dismiss();
                        }
                    });


                    imageView_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Pauses playback before the activity is torn down.
        videoView.pause();
        super.onBackPressed();
        finish();

    }

    /**
     * Loads the AdMob interstitial in the background; the share handler checks isLoaded, so if the
     * load has not finished it shares without showing the ad.
     */
    private void loadInterstitial() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        AdRequest request = ConsentSDK.getAdRequest(this);

        // Load ads into Interstitial Ads
        interstitialAd.loadAd(request);
    }

    /**
     * Every listener callback is empty; the ad is only loaded here and is shown from the share
     * handler.
     */
    public void loadInterstitialf() {
        interstitialAdff = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.intertial));
        interstitialAdff.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

        });
        interstitialAdff.loadAd();
    }

    @Override
    protected void onPause() {
        // Set before the ad is destroyed so that the share handler will not try to show it while
        // the activity is paused.
        isPause = true;
        if (interstitialAdff != null) {
            interstitialAdff.destroy();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    public void start() {
        // Initialises StartApp with the app id from resources and creates the ad object that the
        // share handler shows.
        StartAppSDK.init(this, getResources().getString(R.string.startapp), false);

        startAppAd = new StartAppAd(this);
    }
}
