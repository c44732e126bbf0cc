/*
 * Backs a grid with a list of video file paths that it holds by reference. getCount and getItem
 * read the list on every call, so changes to it appear once the adapter is notified. Each cell's
 * frame is loaded by Glide from the path, with the video icon shown until it arrives.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.statusVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;

/**
 * Grid of status videos: one cell per path, showing a frame of the video. Position i is
 * arrayList.get(i), which the fragments' click handlers rely on.
 */
public class Video_Adapter extends BaseAdapter {
    Context context;
    ArrayList<String> arrayList;

    public Video_Adapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an id does not stay with its path when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell keeps its view, and into() on the reused ImageView replaces Glide's
        // earlier request for it. A scrolled cell therefore does not end up showing another path's
        // frame.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.status_video_item, viewGroup, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_status_thumb);
        Glide.with(context).load(arrayList.get(i)).placeholder(R.drawable.ic_video_icon).into(imageView);
        return view;
    }
}
