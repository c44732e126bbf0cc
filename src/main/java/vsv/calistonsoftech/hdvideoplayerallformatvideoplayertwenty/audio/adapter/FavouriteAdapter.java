/*
 * Extends TrackAdapter's row binding with a remove control on each row. The superclass fills
 * title, artist, duration and colour; this class then reveals tvRemoveSong and opens a
 * RemoveSongDialog, carrying the song and playlist ids, when it is clicked. The context must be a
 * FavouriteActivity, since the click casts it to read playlistId. The row layout must contain
 * tvRemoveSong.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity.FavouriteActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.RemoveSongDialog;

/**
 * The tracks of one playlist. Each row also shows a "Remove" control that asks, through
 * RemoveSongDialog, to take the song out of the playlist FavouriteActivity shows.
 */
public class FavouriteAdapter extends TrackAdapter {

    public FavouriteAdapter(Context context, int layoutResourceId, ArrayList<TrackListData> fav_list_data) {
        super(context, layoutResourceId, fav_list_data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tvRemoveSong = (TextView) view.findViewById(R.id.tvRemoveSong);
        tvRemoveSong.setTypeface(typeface);
        // Made visible on every bind, so a recycled row always shows the control whatever the
        // layout's default is.
        tvRemoveSong.setVisibility(View.VISIBLE);
        tvRemoveSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // position is captured when the row is bound, but the id is read at click time
                // from the item at that position then.
                bundle.putInt("song_id", getItem(position).getSong_id());
                bundle.putInt("playlist_id", ((FavouriteActivity) _context).playlistId);
                RemoveSongDialog removeSongDialog = new RemoveSongDialog();
                removeSongDialog.setArguments(bundle);
                removeSongDialog.show(((Activity) _context).getFragmentManager(), "remove_song");
            }
        });
        return view;
    }
}
