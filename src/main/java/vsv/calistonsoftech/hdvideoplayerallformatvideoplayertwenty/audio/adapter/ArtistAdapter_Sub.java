/*
 * Binds ArtistModel items into list rows. The constructor loads one typeface from assets and keeps
 * the caller's layout id. getView then reuses the given row or inflates a new one, and fills the
 * name and song-count text views from the item at that position. The layout passed in must contain
 * text_artist_name and text_artist_songs, or findViewById returns null and the setTypeface call on
 * it fails.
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
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.ArtistModel;

/**
 * Artist cells (name and "N song(s)") in the layout the caller passes.
 */
public class ArtistAdapter_Sub extends ArrayAdapter<ArtistModel> {

    public Context _context;
    public int layoutResourceId;
    Typeface typeface;

    public ArtistAdapter_Sub(Context context, int layoutResourceId, ArrayList<ArtistModel> artist_list_data) {
        super(context, layoutResourceId, artist_list_data);
        this._context = context;
        this.layoutResourceId = layoutResourceId;
        // Loaded once here and shared by every row this adapter binds, rather than once per row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "SF-Pro-Display-Regular.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(_context).inflate(layoutResourceId, parent, false);
        }
        // No holder is cached, so both views are looked up again on every bind, recycled rows
        // included.
        TextView text_artist_name = (TextView) view.findViewById(R.id.text_artist_name);
        TextView text_artist_songs = (TextView) view.findViewById(R.id.text_artist_songs);
        text_artist_name.setTypeface(typeface);
        text_artist_songs.setTypeface(typeface);

        ArtistModel artist = getItem(position);
        text_artist_name.setText(artist.getArtistName());
        text_artist_songs.setText(artist.getNo_of_songs());
        return view;
    }
}
