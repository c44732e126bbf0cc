/*
 * Shows PlaylistListData items as single-text rows. The row layout is fixed to rowitem_playlist
 * and is given to the superclass too. getView inflates it only when no recycled row is given, then
 * sets the shared typeface and the playlist's name. PlayListFragment builds a new instance over
 * DBHelper's list each time it refreshes.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.PlaylistListData;

/**
 * Playlist names, one row per entry of the given list, in the same order.
 */
public class DialogistAdapter extends ArrayAdapter<PlaylistListData> {

    public Context _context;
    Typeface typeface;

    public DialogistAdapter(Context context, ArrayList<PlaylistListData> playlists) {
        super(context, R.layout.rowitem_playlist, playlists);
        this._context = context;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "SF-Pro-Display-Regular.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(_context).inflate(R.layout.rowitem_playlist, parent, false);
        }
        TextView tvPlaylistName = (TextView) view.findViewById(R.id.tvPlaylistName);
        tvPlaylistName.setTypeface(typeface);
        // getItem reads the list handed to the constructor, so the row position equals the list
        // index.
        tvPlaylistName.setText(getItem(position).getName());
        return view;
    }
}
