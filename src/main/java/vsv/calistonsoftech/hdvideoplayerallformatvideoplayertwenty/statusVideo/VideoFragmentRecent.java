/*
 * Lists the .mp4 files in a fixed status folder under external storage and shows them in a grid.
 * onCreateView starts an AsyncTask: the dialog and placeholder text appear first on the main
 * thread, the folder scan fills arrayList off it, and onPostExecute then binds the list to
 * Video_Adapter and opens the player for a tapped item. The placeholder text is hidden only when
 * at least one video was found.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.statusVideo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;

public class VideoFragmentRecent extends Fragment {

    GridView grid_video;
    ArrayList<String> arrayList;
    ProgressDialog progressDialog;
    TextView textView;
    int recent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_video, container, false);
        grid_video = view.findViewById(R.id.grid_video);
        textView = view.findViewById(R.id.text);
        // A new list per view; the task below fills and reads this same instance, so it must exist
        // before execute is called.
        arrayList = new ArrayList<>();

        new MyAsyncTasks().execute();

        return view;
    }
    public class MyAsyncTasks extends AsyncTask<String, String, String> {
          @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait");
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            textView.setText("You have not see your Status");
        }

          @Override
          protected String doInBackground(String... strings) {

              // Runs on a worker thread; onPostExecute reads arrayList only after this returns, so
              // the two threads do not touch the list at the same time.
              arrayList.clear();
              String path = String.valueOf(Environment.getExternalStorageDirectory());


              File file = new File(path + "/Whatsapp/Media/.Statuses/");
              Log.e("TAG", "onCreateView: 1 " + file);

              // Creates the folder if it is absent so that isDirectory passes; if it cannot be
              // created, the scan is skipped and the list stays empty.
              file.mkdirs();
              Log.e("TAG", "onCreateView: 4" + file);
              if (file.isDirectory()) {
                  File listFile[] = file.listFiles();
                  // An unreadable folder (e.g. no storage permission) lists as null: show it empty.
                  if (listFile == null) {
                      listFile = new File[0];
                  }
                  for (int i = 0; i < listFile.length; i++) {
                      // Only the name suffix is checked, and the check is case-sensitive: a.mp4 is
                      // kept, while b.MP4 and c.jpg are not, and each kept entry is stored as its
                      // absolute path.
                      if (listFile[i].getName().endsWith(".mp4")) {
                          arrayList.add(listFile[i].getAbsolutePath());

                      }
                      Log.e("TAG", "list: 1 --===" + arrayList.size());
                  }
              }
              return null;
          }
          @Override
          protected void onPostExecute(String s) {
              // The user left or rotated during the scan: the activity, and the dialog's window
              // with it, is gone, so there is nothing left to update.
              if (getActivity() == null || getActivity().isDestroyed()) {
                  return;
              }
              progressDialog.dismiss();
              if (arrayList.size() > 0) {
                  textView.setVisibility(View.GONE);
              }

              Video_Adapter video_adapter = new Video_Adapter(getActivity(), arrayList);
              grid_video.setAdapter(video_adapter);


              grid_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                      Intent intent = new Intent(getContext(), Video_Play_Activity.class);
                      // Grid position i maps to arrayList index i because the adapter was built
                      // from this list; the path goes to the player with flag set to 1.
                      intent.putExtra("video", arrayList.get(i));
                      Log.e("TAG", "onItemClick: 10 video"+i );
                      intent.putExtra("flag", 1);
                      startActivity(intent);
                  }
              });
          }


    }

}
