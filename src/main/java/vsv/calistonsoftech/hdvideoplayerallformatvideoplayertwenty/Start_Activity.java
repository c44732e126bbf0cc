/*
 * Gates app launch on ad consent and runtime permissions, then scans device audio for folders
 * holding .mp3 files and hands the results to SplashActivity. onCreate may first show the consent
 * dialog, but only when no consent is stored, a network is up and the user is in the EEA. It then
 * creates the folder lists and either proceeds at once (UserPref login flag set, or a device
 * before API 23) or requests the perms array, and onRequestPermissionsResult resumes the same
 * path. initialisecontrols fills the lists through getFolderList, then after three seconds starts
 * MyService and SplashActivity and finishes this screen.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.MyService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.UserPref;

public class Start_Activity extends AppCompatActivity {
    /**
     * Holds the listFiles result for the last folder getFolderList looked at; null when that
     * folder could not be listed.
     */
    public File[] list;
    /**
     * Maps a folder's last path segment to its .mp3 count as a decimal string; it is sent to
     * SplashActivity as the single element of a list.
     */
    public HashMap<String, String> map;
    /**
     * Parallel lists: the same index gives a folder's last path segment and its full path, and
     * getFolderList always adds to both together.
     */
    public ArrayList<String> folder_name, folder_path;
    TelephonyManager telephonyManager;
    /**
     * These twelve flags take grantResults[0] to grantResults[11] in onRequestPermissionsResult,
     * in the same order as perms.
     */
    boolean getTasks;
    boolean killBackgroundProcesses;
    boolean useFingerprint;
    boolean accessNetworkState;
    boolean readExternalStorage;
    boolean readPhoneState;
    boolean internet;
    boolean bootCompleted;
    boolean packageUsageState;
    boolean systemAlertWindow;
    boolean writeSettings;
    boolean writeExternalStorage;
    UserPref userPref;
    /**
     * folder_count gains one entry for each .mp3 counted; total_count gains one entry per new
     * folder name, holding the count at the first .mp3 seen there, which is 1.
     */
    private ArrayList<String> folder_count, total_count;

    /**
     * Requested as one batch; the result handler reads grantResults by position, so reordering
     * these entries changes which flag receives which result.
     */
    String[] perms = new String[]{
            Manifest.permission.GET_TASKS,
            Manifest.permission.KILL_BACKGROUND_PROCESSES,
            Manifest.permission.USE_FINGERPRINT,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.PACKAGE_USAGE_STATS,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.POST_NOTIFICATIONS
    };

    /**
     * onRequestPermissionsResult handles this code; other codes are passed to super.
     */
    int permsRequestCode = 200;
    private ConsentSDK consentSDK;

    /**
     * True from API 23 on, where dangerous permissions are granted at run time instead of at
     * install.
     */
    private boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


//        init consent
        initConsentSDK(this);

        // consentSDK must already be built at this point. isConsentDone becomes true only after
        // setPref runs in the callback, so without a network the check is simply retried on a
        // later launch.
        if (!isConsentDone() && isNetworkAvailable()) {
            if (ConsentSDK.isUserLocationWithinEea(Start_Activity.this)) {
                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                        // Storing the flag first makes later launches skip the consent check; the
                        // Builder's static dialog is then closed explicitly.
                        setPref();
                        ConsentSDK.Builder.dialog.dismiss();
                        goToMain();
                    }
                });
            } else
                goToMain();
        }else
            goToMain();
        // The lists are created here, before any path can reach initialisecontrols, because
        // getFolderList adds to them.
        folder_count = new ArrayList<>();

        total_count = new ArrayList<>();

        folder_name = new ArrayList<>();

        folder_path = new ArrayList<>();

        map = new HashMap<>();



        userPref   = new UserPref(Start_Activity.this);

        // A nonzero login flag means all twelve checked permissions were once found granted, so
        // both the checks and the request are skipped.
        if (userPref.getisLogin() != 0)
        {
            initialisecontrols();

        }
        else {

            if (shouldAskPermission())
            {

                // Twelve permissions are checked; a single missing grant is enough to request the
                // whole perms array.
                int hasGetTasksPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_TASKS);

                int hasKillBackgroundProcessesPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.KILL_BACKGROUND_PROCESSES);
                int hasUseFingerprintPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT);
                int hasAccessNetworkStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
                int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                int hasInternetPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
                int hasReceiveBootCompletedPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);

                int hasPackageUsageStatsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.PACKAGE_USAGE_STATS);
                int hasSystemAlertWindowPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW);
                int hasWriteSettingsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS);
                int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasGetTasksPermission != PackageManager.PERMISSION_GRANTED ||
                        hasKillBackgroundProcessesPermission != PackageManager.PERMISSION_GRANTED||
                        hasUseFingerprintPermission != PackageManager.PERMISSION_GRANTED||
                        hasAccessNetworkStatePermission != PackageManager.PERMISSION_GRANTED||
                        hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED||
                        hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED||
                        hasInternetPermission != PackageManager.PERMISSION_GRANTED||
                        hasReceiveBootCompletedPermission != PackageManager.PERMISSION_GRANTED||
                        hasPackageUsageStatsPermission != PackageManager.PERMISSION_GRANTED||
                        hasSystemAlertWindowPermission != PackageManager.PERMISSION_GRANTED||
                        hasWriteSettingsPermission != PackageManager.PERMISSION_GRANTED||
                        hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED
                )
                {

                    // The request is asynchronous; the scan continues in
                    // onRequestPermissionsResult under permsRequestCode.
                    requestPermissions(perms, permsRequestCode);
                }
                else
                {
                    // The flag is stored only on this all-granted path, so the next launch goes
                    // straight to initialisecontrols.
                    userPref.setisLogin(1);
                    initialisecontrols();

                }

            }
            else {

                // Before API 23 permissions are granted at install, so the scan starts without
                // asking.
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                initialisecontrols();

            }

        }



    }

    @SuppressLint("LongLogTag")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for other request codes go to the superclass; any exception it throws is printed
        // and swallowed.
        if(requestCode!=permsRequestCode)
        {
            try {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // An interrupted request delivers empty arrays: it is a cancellation, and the request
        // made again (e.g. by the recreated activity) brings the real result.
        if(grantResults.length==0)
        {
            return;
        }

        // Each flag reads the result at its permission's index in perms; the request used that
        // same array, so the positions line up.
        getTasks = grantResults[0]==PackageManager.PERMISSION_GRANTED;
        killBackgroundProcesses = grantResults[1]==PackageManager.PERMISSION_GRANTED;
        useFingerprint = grantResults[2]==PackageManager.PERMISSION_GRANTED;
        accessNetworkState = grantResults[3]==PackageManager.PERMISSION_GRANTED;
        readExternalStorage = grantResults[4]==PackageManager.PERMISSION_GRANTED;
        readPhoneState = grantResults[5]==PackageManager.PERMISSION_GRANTED;
        internet = grantResults[6]==PackageManager.PERMISSION_GRANTED;
        bootCompleted = grantResults[7]==PackageManager.PERMISSION_GRANTED;
        packageUsageState = grantResults[8]==PackageManager.PERMISSION_GRANTED;
        systemAlertWindow = grantResults[9]==PackageManager.PERMISSION_GRANTED;
        writeSettings = grantResults[10]==PackageManager.PERMISSION_GRANTED;
        writeExternalStorage = grantResults[11]==PackageManager.PERMISSION_GRANTED;

        // Once this flag is set, later results reach initialisecontrols whatever was granted.
        if(userPref.getOnRequestPerm()!=0) {

            initialisecontrols();

        }
        else {

            // Only network state and internet decide the first pass, and other denials do not
            // block the scan; denying either leaves the user on this screen with the toast.
            if(accessNetworkState && internet )
            {
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                userPref.setOnRequestPerm(1);
                initialisecontrols();


            }
            else
            {
                Toast.makeText(Start_Activity.this, "permission Denied please give the permission", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * getFolderList runs synchronously on the calling thread before the delayed launch is posted,
     * so the lists are complete when the Runnable reads them.
     */
    public void initialisecontrols() {

        try {

            getFolderList();

            // A Handler made without a looper binds to the current thread's looper, here the main
            // one, so the Runnable runs on the UI thread about 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    startService(new Intent(Start_Activity.this, MyService.class));

                    Intent i = new Intent(Start_Activity.this, SplashActivity.class);

                    i.putStringArrayListExtra("folder_name", folder_name);
                    Log.e("Splash", "Folder name" + folder_name);
                    i.putStringArrayListExtra("folder_path", folder_path);
                    Log.e("Splash", "Folder path==" + folder_path);
                    // The map travels as the single element of a list under the folder_count extra
                    // key.
                    ArrayList<HashMap<String, String>> list = new ArrayList<>();
                    list.add(map);
                    i.putExtra("folder_count", list);
                    Log.e("Splash", "list " + list);
                    startActivity(i);
                    // finish removes this screen, so Back from SplashActivity does not return to
                    // it.
                    finish();
                }
            }, 3000L);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Collects the folders that contain .mp3 files, with their paths and counts
    public void getFolderList() {

        try {

            String[] projection = new String[]{
                    MediaStore.Audio.Media.DATA
            };

            // Only the file path column is fetched, with no selection or sort, so every external
            // audio row is visited in the provider's order.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);

                    // Parent directory of the track, e.g. "/storage/emulated/0/Music/a.mp3" gives
                    // "/storage/emulated/0/Music" and name = "Music". A path without '/' throws
                    // here, and the outer catch ends the whole scan.
                    String pathforfolder = path.substring(0, path.lastIndexOf('/'));

                    String name = pathforfolder.substring(pathforfolder.lastIndexOf('/') + 1, pathforfolder.length());

                    // The parent folder is listed once per track row, so a folder with n tracks is
                    // rescanned n times.
                    File folder = new File(pathforfolder);

                    list = folder.listFiles();
                    File[] folderContents = list;

                    // count restarts for each track row. Example: a folder holding a.mp3, b.txt
                    // and c.mp3 yields counts 1 then 2, so map ends at "2" and folder_count gains
                    // "1" and "2" on every rescan.
                    int count = 0;
                    if (folderContents != null) {
                        for (File file : folderContents) {
                            String fileName = file.getName();

                            // endsWith is case-sensitive, so only a lowercase .mp3 suffix is
                            // counted; other audio files MediaStore lists are not.
                            if (fileName.endsWith(".mp3")) {

                                count++;
                                folder_count.add(String.valueOf(count));
                                // Only the folder whose path is kept below updates its name's
                                // count, so a same-named folder found later cannot overwrite it.
                                if (!folder_name.contains(name) || folder_path.contains(pathforfolder)) {
                                    map.put(name, String.valueOf(count));
                                }

                                // Folders are unique by last name segment: two different folders
                                // both called "Music" keep only the first path found and its count.
                                if (!folder_name.contains(name)) {

                                    folder_name.add(name);
                                    folder_path.add(pathforfolder);
                                    total_count.add(String.valueOf(count));

                                }
                            }
                        }
                    }

                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before consentSDK.checkConsent; the privacy link and the publisher id come from
     * string resources.
     */
    private void initConsentSDK(Context context) {

        consentSDK = new ConsentSDK.Builder(Start_Activity.this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();


    }
    private void goToMain() {

    }

    void setPref() {
        // File "consentpreff" and key "isDone" must match isConsentDone.
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Returns false until setPref has stored isDone, which includes a fresh install.
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false);
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network; a network that is still
     * connecting also counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }




}
