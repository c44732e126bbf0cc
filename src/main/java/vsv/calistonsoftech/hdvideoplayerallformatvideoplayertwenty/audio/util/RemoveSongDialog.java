/*
 * Confirms removing a song from a playlist, with both ids read from the fragment arguments as
 * song_id and playlist_id. OK starts a RemoveFav task that deletes the song's rows from that
 * playlist off the main thread, then asks the host FavouriteActivity to refresh. The dialog is
 * dismissed right after the task starts, before the delete finishes. The host must be a
 * FavouriteActivity, because onAttach casts to it.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.FavouriteActivity;

public class RemoveSongDialog extends DialogFragment {
    /**
     * Set in onAttach and used by RemoveFav once the delete has finished.
     */
    FavouriteActivity mActivity;
    TextView text_Delete_dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_remove_song_dialog,
                container, false);
        text_Delete_dialog = view.findViewById(R.id.text_Delete_dialog);

	    text_Delete_dialog.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "SF-Pro-Display-Regular.otf"));
        final Bundle bundle = getArguments();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button btCancel = (Button) view.findViewById(R.id.song_btn_Cancel);
        Button songOkbtn = view.findViewById(R.id.song_btn_ok);
        songOkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are read when OK is tapped, and the task gets the application context
                // rather than the activity.
                RemoveFav removeFav = new RemoveFav(bundle.getInt("song_id"), bundle.getInt("playlist_id"), getActivity().getApplicationContext());
                removeFav.execute();
                getDialog().dismiss();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the dialog is attached to any other activity.
        mActivity = (FavouriteActivity) activity;
    }



    /**
     * Deletes in doInBackground and refreshes in onPostExecute on the main thread, so the adapter
     * is refreshed only after the rows are gone.
     */
    public class RemoveFav extends AsyncTask<Void,Void,Void>{
        private Integer songId;
        private int playListId;
        private DBHelper mydb;
        private Context context;
        public RemoveFav(Integer songId, int playListId, Context context) {
            this.mydb = DBHelper.getInstance(context);
            this.songId = songId;
            this.playListId = playListId;
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Deletes every row with this song_id in this playlist, whatever its trackID.
            mydb.deleteSong(songId, playListId);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The dialog is already dismissed by this point; the call reaches the activity through
            // the reference kept from onAttach.
            mActivity.refreshAdapter();
        }
    }
}
