/*
 * Binds TrackListData items into rows using a view holder. A freshly inflated row has its three
 * text views looked up once, given the typeface and stored as the row's tag; a recycled row reads
 * them back from that tag. Each bind then writes title, artist and duration and picks the title
 * colour from the track's selected flag. FavouriteAdapter and FolderListAdapter reuse this
 * getView, and the same-package subclass reads the context and typeface fields directly.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * Track rows (title, artist, duration) in the layout the caller passes. A track marked with
 * setSelected(true) shows its title in the accent colour.
 */
public class TrackAdapter extends ArrayAdapter<TrackListData> {

    public Context _context;
    public int layoutResourceId;
    Typeface typeface;

    public TrackAdapter(Context context, int layoutResourceId, ArrayList<TrackListData> track_list_data) {
        super(context, layoutResourceId, track_list_data);
        this._context = context;
        this.layoutResourceId = layoutResourceId;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "SF-Pro-Display-Regular.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(_context).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvTrackTitle = (TextView) view.findViewById(R.id.tvTrackTitle);
            holder.tvTrackArtist = (TextView) view.findViewById(R.id.tvTrackArtist);
            holder.tvTrackDuration = (TextView) view.findViewById(R.id.tvTrackDuration);
            holder.tvTrackTitle.setTypeface(typeface);
            holder.tvTrackArtist.setTypeface(typeface);
            holder.tvTrackDuration.setTypeface(typeface);
            view.setTag(holder);
        } else {
            // Relies on convertView having been made by the branch above; a view without a
            // ViewHolder tag would make this cast or the later calls fail.
            holder = (ViewHolder) view.getTag();
        }

        TrackListData track = getItem(position);
        holder.tvTrackTitle.setText(track.getTitle());
        holder.tvTrackArtist.setText(track.getArtist());
        holder.tvTrackDuration.setText(track.getDuration());
        // Both branches set a colour because a recycled row may still carry the highlight of the
        // track it showed before.
        if (track.isSelected()) {
            holder.tvTrackTitle.setTextColor(Color.parseColor("#E65100"));
        } else {
            holder.tvTrackTitle.setTextColor(Color.parseColor("#212121"));
        }
        return view;
    }

    class ViewHolder {
        TextView tvTrackTitle, tvTrackArtist, tvTrackDuration;
    }
}
