/*
 * Binds GenresList items into a layout built for albums. The album-only views are hidden, and the
 * fixed no-art image is set, only when a row is first inflated. Every bind after that sets just
 * the title's typeface and text. The layout passed in must hold text_album_songs, liMoreAlbum,
 * liViewListAlbum, image_album_art and text_album_title, or a lookup returns null and the call on
 * it fails.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.GenresList;

/**
 * Genre rows in the album row layout (rowitem_albumlist_main): the genre name in the album-title
 * view and the no-art image. The album-only parts (song count, the "more" control and its action
 * bar) are hidden.
 */
public class GenresAdapter extends ArrayAdapter<GenresList> {

    public Context _context;
    public int layoutResourceId;
    Typeface typeface;

    public GenresAdapter(Context context, int layoutResourceId, ArrayList<GenresList> genresLists) {
        super(context, layoutResourceId, genresLists);
        this._context = context;
        this.layoutResourceId = layoutResourceId;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "SF-Pro-Display-Regular.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(_context).inflate(layoutResourceId, parent, false);
            // Only fresh rows get these settings; a row passed back as convertView already went
            // through this branch when it was first inflated.
            view.findViewById(R.id.text_album_songs).setVisibility(View.GONE);
            view.findViewById(R.id.liMoreAlbum).setVisibility(View.GONE);
            view.findViewById(R.id.liViewListAlbum).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.image_album_art)).setImageResource(R.drawable.no_album_art);
        }
        TextView text_album_title = (TextView) view.findViewById(R.id.text_album_title);
        text_album_title.setTypeface(typeface);
        text_album_title.setText(getItem(position).getName());
        return view;
    }
}
