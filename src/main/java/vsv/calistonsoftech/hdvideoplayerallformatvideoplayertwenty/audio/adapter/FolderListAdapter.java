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
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;

/**
 * The tracks of one music folder (title, artist, duration) in the layout the caller passes.
 */
public class FolderListAdapter extends ArrayAdapter<TrackListData> {

    public Context _context;
    public int layoutResourceId;
    Typeface typeface;

    public FolderListAdapter(Context context, int layoutResourceId, ArrayList<TrackListData> track_list_data) {
        super(context, layoutResourceId, track_list_data);
        this._context = context;
        this.layoutResourceId = layoutResourceId;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "SF-Pro-Display-Regular.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(_context).inflate(layoutResourceId, parent, false);
        }
        TextView tvSongTitle = (TextView) view.findViewById(R.id.tvSongTitle);
        TextView tvSongArtist = (TextView) view.findViewById(R.id.tvSongArtist);
        TextView tvSongDuration = (TextView) view.findViewById(R.id.tvSongDuration);
        tvSongTitle.setTypeface(typeface);
        tvSongArtist.setTypeface(typeface);
        tvSongDuration.setTypeface(typeface);

        TrackListData track = getItem(position);
        tvSongTitle.setText(track.getTitle());
        tvSongArtist.setText(track.getArtist());
        tvSongDuration.setText(track.getDuration());
        return view;
    }
}
