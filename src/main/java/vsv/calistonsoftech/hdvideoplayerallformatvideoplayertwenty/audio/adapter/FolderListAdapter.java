/*
 * Adds nothing to TrackAdapter: rows are bound by its holder-based getView, including the
 * selected-track title colour. The constructor only forwards the context, layout id and list.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter;

import android.content.Context;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;

/**
 * The tracks of one music folder (title, artist, duration) in the layout the caller passes.
 */
public class FolderListAdapter extends TrackAdapter {

    public FolderListAdapter(Context context, int layoutResourceId, ArrayList<TrackListData> track_list_data) {
        super(context, layoutResourceId, track_list_data);
    }
}
