/*
 * Shows a dialog with no title bar that asks for a playlist name and saves it through the shared
 * DBHelper. OK with a non-empty name inserts the playlist. On success it refreshes the playlist
 * fragment held statically by PlayerLibraryMainActivity and closes. If the name is already stored,
 * a toast appears and the dialog stays open. Cancel only closes.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerLibraryMainActivity;

public class CreatePlaylistDialog extends DialogFragment 
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_create_playlist_dialog, container,false);
		getArguments();
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		final EditText etPlaylistName = (EditText) view.findViewById(R.id.etPlaylistName);
		Button btCancel = (Button) view.findViewById(R.id.btCancel);
		Button btOk = (Button) view.findViewById(R.id.btOk);
		btOk.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// An empty name does nothing: no toast appears, and the dialog stays open.
				if(etPlaylistName.getText().length()>0) {
					// insertPlayList returns false when a row with exactly this text already
					// exists, so "Rock" and "rock " count as different names.
					if (!DBHelper.getInstance(getActivity()).insertPlayList(etPlaylistName.getText().toString())) {
						Toast.makeText(getActivity(), "This Playlist Already existed.", Toast.LENGTH_SHORT).show();
						return;
					} else {
						PlayerLibraryMainActivity.playlistFrag.refreshList();
						getDialog().dismiss();
					}
				}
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
}
