/*
 * Asks the user to confirm deleting a playlist whose id arrives in the fragment arguments under
 * playlist_id. OK deletes it through DBHelper, refreshes the playlist fragment held statically by
 * PlayerLibraryMainActivity and closes the dialog. Cancel only closes. Both buttons get a font
 * loaded from the app's assets.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainActivity;

public class RemovePlaylistDialog extends DialogFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.custom_remove_playlist_dialog,
                container, false);

        // The arguments are read once here and captured by the click listener. Without arguments,
        // OK does nothing and the dialog stays open.
        final Bundle bundle = getArguments();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button playlistOkBtn = (Button) view.findViewById(R.id.playlist_btn_Ok);

        // The typeface is loaded again from assets each time the dialog view is created, once per
        // button.
        playlistOkBtn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "SF-Pro-Display-Regular.otf"));

        Button playlistCancelBtn = (Button) view.findViewById(R.id.playlist_btn_Cancel);
        playlistCancelBtn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "SF-Pro-Display-Regular.otf"));

        playlistOkBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DBHelper mydb = DBHelper.getInstance(getActivity());
                if (bundle != null) {
                    // getInt yields 0 when the key is absent. deletePlaylist ignores id 1, so
                    // confirming for playlist 1 only refreshes the list and closes.
                    mydb.deletePlaylist(bundle.getInt("playlist_id"));
                    PlayerLibraryMainActivity.playlistFrag.refreshList();
                    getDialog().dismiss();
                }
            }
        });


        playlistCancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getDialog().dismiss();
            }
        });

        return view;
    }

}
