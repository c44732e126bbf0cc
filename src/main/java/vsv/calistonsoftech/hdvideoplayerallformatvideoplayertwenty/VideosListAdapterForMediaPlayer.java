/*
 * Binds a folder's Video list to RecyclerView rows, each showing a Glide thumbnail loaded from the
 * file path with a slide-in animation whose direction follows the scroll. Tapping a row opens
 * VideoDetailActivityFliper with the video's path, name, id and index, plus the folderposition
 * given at construction. Selected positions live in a SparseBooleanArray; toggleSelection rebinds
 * a row, and binding a selected row starts the detail activity directly. AsyncLoadThumbs and
 * VideoAndView pair a content Uri with its image view, so a thumbnail path can be resolved off the
 * main thread and drawn with Picasso.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.model.Video;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.ExtractThumbUtility;

public class VideosListAdapterForMediaPlayer extends RecyclerView.Adapter<VideosListAdapterForMediaPlayer.VideoViewHolder> {
    int counterone = 0;
    int firsttime = 0;
    int firsttime1 = 0;
    Video videoSong;
    int folderposition;
    public Context context;
    public List<Video> videos;
    /**
     * Position of the previous bind, -1 before any bind; compared with the new position to choose
     * the animation.
     */
    private int lastPosition = -1;
    /**
     * Holds only true entries, keyed by adapter position, because toggleSelection deletes a key
     * instead of storing false.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();


    public VideosListAdapterForMediaPlayer(Context context, List<Video> videos, int folderposition) {
        this.context = context;
        this.videos = videos;
        this.folderposition = folderposition;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder videoViewHolder, @SuppressLint("RecyclerView") final int i) {

        try {
            // Example: binding 5 after 4 plays up_from_bottom; binding 2 after that plays
            // down_from_top.
            Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            videoViewHolder.itemView.startAnimation(animation);
            lastPosition = i;
            Video video = videos.get(i);
            // Overwritten on every bind, so it holds the most recently bound video; it is this
            // row's video only until the next bind.
            videoSong = videos.get(i);
            videoViewHolder.tvTitle.setText(video.getTitle());

            Glide.with(videoViewHolder.itemView).load(video.getData()).placeholder(R.drawable.ic_video_icon).into(videoViewHolder.ivVideoThumbnail);

            // Resolves the file to its MediaStore content Uri and pairs it with this row's image
            // view in a VideoAndView.
            Uri uri = ExtractThumbUtility.getVideoContentUri(context, new File(video.getData()));
            VideoAndView videoAndView = new VideoAndView();
            videoAndView.uri = uri;
            videoAndView.imageView = videoViewHolder.ivVideoThumbnail;

            // Selection triggers the launch during bind, so when toggleSelection turns a position
            // on, the detail screen opens as notifyItemChanged rebinds that row.
            if (selectedItems.get(i, false)) {

                Intent playVideoIntent = new Intent(context, VideoDetailActivityFliper.class);
                // Passes the Video object itself under videofilename, whereas the tap listener
                // passes the path string.
                playVideoIntent.putExtra("videofilename", videoSong);

                context.startActivity(playVideoIntent);
                videoViewHolder.setItemActivated();
            } else {
                videoViewHolder.setItemDeactivated();
            }

            // The listener looks up the row's video at tap time, since rows not rebound after
            // removeItem keep the index i of their last bind.
            videoViewHolder.rlytVideoItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf finds the video's current position by equals; the same index is sent
                    // as the video_index extra.
                    int videoIndex = videos.indexOf(video);

                    Intent playVideoIntent = new Intent(context, VideoDetailActivityFliper.class);
                    playVideoIntent.putExtra("videofilename", videos.get(videoIndex).getData());
                    playVideoIntent.putExtra("title", videos.get(videoIndex).getName());
                    playVideoIntent.putExtra("videoindex", videos.get(videoIndex).get_ID());
                    playVideoIntent.putExtra("folderposition", folderposition);
                    playVideoIntent.putExtra("video_index",videoIndex);
                    playVideoIntent.putExtra("Showbuttons", false);
                    playVideoIntent.putExtra("ShowNoti", true);
                    System.out.println("Song id " + videos.get(videoIndex).get_ID());
                    // NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP reuses an
                    // existing instance in the task and closes the activities above it.
                    playVideoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    playVideoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(playVideoIntent);


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_video_for_mediaplayer, viewGroup, false);
        return new VideoViewHolder(item);
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any Picasso request aimed at this image view, so a late result cannot land on
        // the reused row, then shows the placeholder.
        Picasso.get().cancelRequest(holder.ivVideoThumbnail);
        Picasso.get().load(R.drawable.ic_video_icon).into(holder.ivVideoThumbnail);
    }

    /**
     * position must be a valid index into videos; notifyItemRemoved animates only that row (the
     * other rows' taps look their video up again).
     */
    public void removeItem(int position) {
        videos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Flips the entry for this position and rebinds that row, which runs the selected branch in
     * onBindViewHolder.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Rebinds every row; with no entries left, no row takes the launching branch.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        // Keys come out in ascending position order because SparseBooleanArray keeps its keys
        // sorted.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {


        TextView tvTitle, tvDuration, tvSize;
        ImageView ivVideoThumbnail;
        RelativeLayout cvItem;
        RelativeLayout rlytVideoItemLayout;
        AsyncLoadThumbs asyncLoadThumbs;
        RelativeLayout lLayout;
        TextView tvResolution;

        /**
         * The title view is hidden right after lookup, so the title set in onBindViewHolder never
         * shows.
         */
        VideoViewHolder(View itemView) {
            super(itemView);
            cvItem = itemView.findViewById(R.id.video_item);
            rlytVideoItemLayout = itemView.findViewById(R.id.video_item_layout);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivVideoThumbnail = itemView.findViewById(R.id.iv_video_thumb);
            lLayout = itemView.findViewById(R.id.advertie_layout);
            tvTitle.setVisibility(View.GONE);
            new FontContm(itemView.getContext(), tvTitle);
        }

        public void setItemActivated() {


        }

        public void setItemDeactivated() {


        }

    }


    private class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public final VideoAndView doInBackground(VideoAndView... params) {
            // Only the first argument is used; this runs on a background thread and fills in the
            // thumbnail path.
            final VideoAndView videoAndView = params[0];
            videoAndView.thumbnail = ExtractThumbUtility.getThumbnailPathForLocalFile(context, videoAndView.uri);
            return videoAndView;

        }

        @Override
        public void onPostExecute(@NonNull VideoAndView videoAndView) {
            // A cancelled task leaves the image view untouched.
            if (!isCancelled()) {
                Uri uri = null;
                try {
                    // A null thumbnail path throws here; the catch leaves uri null, and Picasso
                    // then shows only the placeholder.
                    uri = Uri.fromFile(new File(videoAndView.thumbnail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Picasso.get()
                        .load(uri)
                        .placeholder(R.drawable.ic_video_icon)
                        .into(videoAndView.imageView);

            }
        }
    }

    /**
     * Carries a row's content Uri and target image view into AsyncLoadThumbs, and brings the
     * resolved thumbnail path back out.
     */
    class VideoAndView {
        String thumbnail;
        ImageView imageView;
        Uri uri;
    }


}
