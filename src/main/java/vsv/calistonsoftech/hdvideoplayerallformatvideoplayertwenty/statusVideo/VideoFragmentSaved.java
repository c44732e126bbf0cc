/*
 * Shows the .mp4 files in this app's video folder under external storage as a grid and opens the
 * player for a tapped item. onCreateView inflates the layout and does a first scan and bind.
 * onResume repeats the whole scan, so videos saved while this page was away appear on return. Both
 * scans run on the main thread, reverse the order listFiles returned, and hide the placeholder
 * text once any video is found.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.statusVideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;

public class VideoFragmentSaved extends Fragment {

    GridView grid_video;
    ArrayList<String> arrayList;
    TextView textView;
    int save,recent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the host activity's launching extras "flag" and "key", each of which is 0 when
        // absent.
        Intent intent = getActivity().getIntent();
        recent = intent.getIntExtra("flag", 0);

        save = getActivity().getIntent().getIntExtra("key", 0);

        View view = inflater.inflate(R.layout.fragment_video, container, false);
        grid_video = view.findViewById(R.id.grid_video);
        textView = view.findViewById(R.id.text);
        arrayList = new ArrayList<>();

            arrayList.clear();
            textView.setText("You have no saved video yet");

            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The folder name comes from the app_name string resource, so changing that resource
            // moves the folder being listed.
            String app_name = getString(R.string.app_name);

            File file = new File(path + "/" + app_name + "/video/");
            Log.e("TAG", "onCreateView: 100 " + file);

            file.mkdirs();
            Log.e("TAG", "onCreateView: 4" + file);
            if (file.isDirectory()) {
                File listFile[] = file.listFiles();
                // listFiles returns null when the folder cannot be read, so an empty array keeps
                // the loop from failing and leaves the list empty.
                if (listFile == null) {
                    listFile = new File[0];
                }
                Log.e("TAG", "onCreateView: 2 " + listFile.length);
                for (int i = 0; i < listFile.length; i++) {
                    // Case-sensitive suffix check: clip.mp4 is listed, clip.MP4 is not.
                    if (listFile[i].getName().endsWith(".mp4")) {
                        arrayList.add(listFile[i].getAbsolutePath());

                    }
                    Log.e("TAG", "list: 1 --===" + arrayList.size());
                    if (arrayList.size() > 0) {
                        textView.setVisibility(View.GONE);
                    }
                }

            }
            // Reverses whatever order listFiles gave, so files [a, b, c] show as c, b, a.
            Collections.reverse(arrayList);
            Video_Adapter video_adapter = new Video_Adapter(getActivity(), arrayList);
            Log.e("TAG", "onCreate: -<<" + video_adapter);

            grid_video.setAdapter(video_adapter);

            grid_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    Intent intent = new Intent(getContext(), Video_Play_Activity.class);
                    intent.putExtra("video", arrayList.get(i));
                    Log.e("TAG", "onItemClick: 10 video"+i );
                    // The saved page sends the path with "data" set to 2, where the recent page
                    // sends "flag" set to 1.
                    intent.putExtra("data", 2);
                    startActivity(intent);
                }
            });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps a rescan from duplicating paths already in the list; onResume also
        // follows the first onCreateView, so entries never pile up across resumes.
        arrayList.clear();
        textView.setText("You have no saved video yet");

        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String app_name = getString(R.string.app_name);

        File file = new File(path + "/" + app_name + "/video/");
        Log.e("TAG", "onCreateView: 100 " + file);

        file.mkdirs();
        Log.e("TAG", "onCreateView: 4" + file);
        if (file.isDirectory()) {
            File listFile[] = file.listFiles();
            if (listFile == null) {
                listFile = new File[0];
            }
            Log.e("TAG", "onCreateView: 2 " + listFile.length);
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].getName().endsWith(".mp4")) {
                    arrayList.add(listFile[i].getAbsolutePath());

                }
                Log.e("TAG", "list: 1 --===" + arrayList.size());
                if (arrayList.size() > 0) {
                    textView.setVisibility(View.GONE);
                }
            }

        }
        Collections.reverse(arrayList);
        // A new adapter over the refreshed list replaces the old one, so the grid shows the
        // current folder contents.
        Video_Adapter video_adapter = new Video_Adapter(getActivity(), arrayList);
        Log.e("TAG", "onCreate: -<<" + video_adapter);

        grid_video.setAdapter(video_adapter);

        grid_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getContext(), Video_Play_Activity.class);
                intent.putExtra("video", arrayList.get(i));
                Log.e("TAG", "onItemClick: 10 video"+i );
                intent.putExtra("data", 2);
                startActivity(intent);
            }
        });

    }
}
