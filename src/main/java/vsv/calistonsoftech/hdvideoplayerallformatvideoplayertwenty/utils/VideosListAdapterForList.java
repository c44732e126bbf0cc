/*
 * Binds a list of Video records to RecyclerView rows that show title, thumbnail, duration,
 * resolution and size, and handles taps and long presses on those rows. A tap opens
 * VideoDetailActivityFliper with the video's path, name, id and list position. A long press asks
 * whether to delete the file; the delete goes through a MediaStore URI from getFileUri, and on
 * success the video is removed from the shared videos list. Selection state is kept in a
 * SparseBooleanArray keyed by adapter position, and toggling a position rebinds that row. The
 * constructor calls makefiledirectory to set destination, the folder under which AddHiddenFile,
 * movefileToDirectory and encryptfilearray move and rename files.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.FontContm;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.StorageUtil;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.VideoDetailActivityFliper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.model.Video;

public class VideosListAdapterForList extends RecyclerView.Adapter<VideosListAdapterForList.VideoViewHolder> {
    /**
     * Holds the size computed by the latest getItemCount call, which then returns it.
     */
    int videoSize;
    public Context context;
    /**
     * Starts at -1 so the first bound row, position 0, counts as moving down and gets
     * up_from_bottom.
     */
    private int lastPosition = -1;
    /**
     * Maps adapter position to true for selected rows only, because toggleSelection deletes a key
     * rather than storing false.
     */
    private SparseBooleanArray selectedItems;
    public List<Video> videos;
    /**
     * Set by a tap and cleared two seconds later, so taps in that window do not launch a second
     * detail screen.
     */
    boolean isClick = false;
    /**
     * Set by makefiledirectory, which the constructor calls, so it is non-null once construction
     * ends.
     */
    File destination;

    /**
     * Overwritten on every bind, so it holds whichever video was bound most recently, not the
     * tapped one.
     */
    Video videoSong;
    /**
     * Not read by the adapter itself; it is only forwarded to the detail screen as the
     * folderposition extra.
     */
    int folderposition;

    VideoViewHolder viewHolder;

    public VideosListAdapterForList(Context context, List<Video> videos, int folderposition) {
        this.selectedItems = new SparseBooleanArray();
        this.context = context;
        this.videos = videos;
        this.folderposition = folderposition;
        makefiledirectory();
    }

    public int getItemCount() {
        try {
            this.videoSize = this.videos.size();
        } catch (IndexOutOfBoundsException e) {
            Log.e("ExceptionError", " = " + e.getMessage());
        }

        Log.e("ExceptionError", " = Finally");
        return this.videoSize;
    }

    public void onBindViewHolder(VideoViewHolder videoViewHolder, final int position) {
        try {
            // Compares against the previous bind to pick a direction. Scrolling forward from 9 to
            // 10 plays up_from_bottom, and going back from 10 to 9 plays down_from_top.
            videoViewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, position > this.lastPosition ? R.anim.up_from_bottom : R.anim.down_from_top));
            this.lastPosition = position;
            final Video video = this.videos.get(position);

            videoSong = videos.get(position);

            videoViewHolder.tvTitle.setText(video.getTitle());
            // Glide loads a frame from the file path into the thumbnail view, showing
            // ic_video_icon until that frame is ready.
            Glide.with(videoViewHolder.itemView).load(video.getData()).placeholder(R.drawable.ic_video_icon).into(videoViewHolder.ivVideoThumbnail);
            videoViewHolder.tvDuration.setText("Duration: " + video.getDuration());
            videoViewHolder.tvResolution.setText("Resolution: " + video.getResolution());
            videoViewHolder.tvSize.setText("Size: " + video.getSizeReadable());
            Log.i("allDataValues", video.getData() + " = " + video.getDateAdded() + " = " + video.getSizeReadable() + " = " + video.getSize() + " = " + video.get_ID() + " = " + video.getName() + " = " + video.getDuration() + " = " + video.getMime() + " = " + video.getTotalvideos() + " = " + video.getResolution());

            Uri uri = ExtractThumbUtility.getVideoContentUri(this.context, new File(video.getData()));

            // Pairs the content URI with the thumbnail view in the form AsyncLoadThumbs takes as
            // its parameter.
            VideoAndView videoAndView = new VideoAndView();
            videoAndView.uri = uri;
            videoAndView.imageView = videoViewHolder.ivVideoThumbnail;


            // toggleSelection rebinds the row, so selecting a position reaches this branch and
            // starts the detail activity with the last bound Video as its extra.
            if (this.selectedItems.get(position, false)) {
                Intent i = new Intent(context, VideoDetailActivityFliper.class);
                i.putExtra("videofilename", videoSong);
                context.startActivity(i);
                videoViewHolder.setItemActivated();
            } else {
                videoViewHolder.setItemDeactivated();

            }
            // The listeners look up the video's current position, since a row not rebound after
            // removeItem keeps the position of its last bind.
            videoViewHolder.rlytVideoItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    // indexOf matches by equals, so it finds the first list entry equal to the
                    // captured video.
                    int position = VideosListAdapterForList.this.videos.indexOf(video);
                    VideosListAdapterForList.this.videoContext(VideosListAdapterForList.this.videos.get(position).getData(), position);
                    return true;
                }
            });
            videoViewHolder.rlytVideoItemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int position = VideosListAdapterForList.this.videos.indexOf(video);
                    String path = VideosListAdapterForList.this.videos.get(position).getData();
                    // A tap inside the two-second window still schedules a reset below but starts
                    // nothing. Example: taps at 0 s and 1 s open one screen, and the flag clears
                    // at 2 s.
                    if (!VideosListAdapterForList.this.isClick) {
                        VideosListAdapterForList.this.isClick = true;
                        Intent intent = new Intent(VideosListAdapterForList.this.context, VideoDetailActivityFliper.class);
                        intent.putExtra("videofilename", VideosListAdapterForList.this.videos.get(position).getData());
                        intent.putExtra("title", VideosListAdapterForList.this.videos.get(position).getName());
                        intent.putExtra("videoindex", VideosListAdapterForList.this.videos.get(position).get_ID());
                        intent.putExtra("folderposition", VideosListAdapterForList.this.folderposition);
                        // Passes the position in this adapter's current list, which can differ
                        // from the MediaStore id sent as videoindex.
                        intent.putExtra("video_index", position);
                        intent.putExtra("Showbuttons", false);
                        intent.putExtra("ShowNoti", true);
                        System.out.println("Song id " + VideosListAdapterForList.this.videos.get(position).get_ID());
                        // NEW_TASK is required when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If the detail activity is already in the task, CLEAR_TOP removes the
                        // activities above it instead of stacking a new copy on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        VideosListAdapterForList.this.context.startActivity(intent);
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            VideosListAdapterForList.this.isClick = false;
                        }
                    }, 2000);
                }
            });

        } catch (IndexOutOfBoundsException e) {
            Log.e("ExceptionError", " = " + e.getMessage());
        }

        Log.e("ExceptionError", " = Finally");
    }

    /**
     * The holder is also kept in the viewHolder field, and that field is what gets returned.
     */
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        try {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
            // only so the layout params are resolved.
            viewHolder = new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_video_list, viewGroup, false));


        } catch (IndexOutOfBoundsException e) {
            Log.e("ExceptionError", " = " + e.getMessage());
        }

        Log.e("ExceptionError", " = Finally");
        return viewHolder;
    }

    /**
     * The index must be in range or List.remove throws. Only that row is animated out; the other
     * rows' listeners look their video's position up again.
     */
    public void removeItem(int i) {
        this.videos.remove(i);
        notifyItemRemoved(i);
    }

    public void toggleSelection(int i) {
        // Removes the key instead of storing false, so getSelectedItemCount counts only selected
        // positions.
        if (this.selectedItems.get(i, false)) {
            this.selectedItems.delete(i);
        } else {
            this.selectedItems.put(i, true);
        }
        // Rebinds just this row, which runs onBindViewHolder's selected or unselected branch for
        // it.
        notifyItemChanged(i);
    }

    public void clearSelections() {
        this.selectedItems.clear();
        // Every visible row is rebound, since any of them may have been selected.
        notifyDataSetChanged();
    }

    public void videoContext(final String path, final int position) {
        // Takes the text after the last slash, e.g. "/sdcard/Movies/a.mp4" gives "a.mp4"; a path
        // with no slash gives -1 + 1 = 0 and keeps the whole string.
        final String fileName = path.substring(path.lastIndexOf("/") + 1);
        new AlertDialog.Builder(this.context).setTitle("Delete Video : " + fileName).setMessage("Do you want to do delete this video?").setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                try {
                    // getFileUri may insert a MediaStore row for a path it cannot find, so that
                    // the delete has a row to act on; it gives null when it finds or makes none.
                    Uri fileUri = VideosListAdapterForList.this.getFileUri(VideosListAdapterForList.this.context, path);
                    // A delete counts as done only when the resolver reports at least one removed
                    // row; a null URI or zero rows gives the failure toast.
                    if (fileUri != null && VideosListAdapterForList.this.context.getContentResolver().delete(fileUri, null, null) > 0) {
                        Toast.makeText(VideosListAdapterForList.this.context, "Video" + fileName + " deleted  successfully", Toast.LENGTH_SHORT).show();
                        // Only a deleted video leaves the list. A full refresh rebinds every row.
                        VideosListAdapterForList.this.videos.remove(position);
                        VideosListAdapterForList.this.notifyDataSetChanged();

                    } else {
                        Toast.makeText(VideosListAdapterForList.this.context, "Video" + fileName + " not deleted  successfully", Toast.LENGTH_SHORT).show();

                    }
                    dialogInterface.dismiss();
                } catch (SecurityException e) {
                    // Recent Android versions refuse to delete another app's media without the
                    // user's consent.
                    Toast.makeText(VideosListAdapterForList.this.context, "Video" + fileName + " not deleted  successfully", Toast.LENGTH_SHORT).show();
                }
            }
        }).create().show();
    }

    /**
     * Looks up the MediaStore Files row whose _data equals the path. If no row is found, a new row
     * is inserted. A null cursor returns null, and any Throwable returns whatever URI was set so
     * far (null unless the insert succeeded).
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Uri getFileUri(Context context, String path) {
        Uri uri = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                return null;
            }
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // Selects only rows whose _data equals the path and sorts by _id, so moveToFirst lands
            // on the lowest id.
            Cursor cursor = contentResolver.query(contentUri, new String[]{"_id", "_data"}, "_data = ? ", new String[]{path}, "_id");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Keeps the URI only when the first row's path matches the argument exactly;
                    // otherwise it closes the cursor and returns null.
                    if (!cursor.getString(cursor.getColumnIndex("_data")).equals(path)) {
                        cursor.close();
                        return null;
                    }
                    // Builds the item URI by appending the row's _id to the external Files URI.
                    uri = MediaStore.Files.getContentUri("external", cursor.getLong(cursor.getColumnIndex("_id")));
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", path);
                    // insert returns the new row's URI, or null if the provider makes no row, and
                    // that value is what gets returned.
                    uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                }
                cursor.close();
            } else {
                return null;
            }
            return uri;
        } catch (Throwable th) {
            return uri;
        }
    }

    public int getSelectedItemCount() {
        return this.selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys in ascending order, so the list comes out sorted, e.g.
        // selecting 7 then 2 yields [2, 7].
        ArrayList<Integer> items = new ArrayList<>(this.selectedItems.size());
        for (int i = 0; i < this.selectedItems.size(); i++) {
            items.add(this.selectedItems.keyAt(i));
        }
        return items;
    }

    private void AddHiddenFile(String file_name) {
        String sdfile_name = "";
        File sourcefile = new File(file_name);

        // A leading slash gives an empty first element, and the last element is the file name. The
        // loop skips both, so only the folders between them are used.
        String[] file_name_array = file_name.split("/");
        for (int i = 1; i < file_name_array.length - 1; i++) {
            String filename = file_name_array[i];
            // Each folder is wrapped in toPrefix and toSuffix. For "/a/b/c.mp4" with prefix P and
            // suffix S, this builds "/PaS/PbS".
            sdfile_name = sdfile_name + "/" + StorageUtil.toPrefix + filename + StorageUtil.toSuffix;
        }
        // Recreates destination if it has been removed since the constructor ran, before building
        // the mirrored folders beneath it.
        if (!ismaindir_avail()) {
            makefiledirectory();
        }
        File addfile = new File(destination, sdfile_name);
        // Builds the whole mirrored folder chain, because movefileToDirectory is told not to
        // create its target.
        if (!addfile.exists()) {
            addfile.mkdirs();
        }
        if (movefileToDirectory(sourcefile.getAbsolutePath(), addfile.getAbsolutePath())) {
            File hiddenfile = new File(destination, sourcefile.getAbsolutePath());
            String file = hiddenfile.getAbsolutePath();
            // encryptfilearray is passed destination itself, not the moved file.
            encryptfilearray(destination);
        }
    }

    public static void encryptfilearray(File file) {
        // Paths that already end with toSuffix are left as they are, so a second call on a renamed
        // file changes nothing.
        if (!file.getAbsolutePath().endsWith(StorageUtil.toSuffix)) {
            File dir_imgname = file.getParentFile();
            // mkdir creates only one level, so the parent's own parent must already exist.
            if (!dir_imgname.exists() && dir_imgname.mkdir()) {
                Log.v("LOG_TAG", "Created directory " + dir_imgname.getAbsolutePath());
            }
            String temp = file.getPath();
            temp = temp.substring(temp.lastIndexOf("/") + 1);
            // Keeps the file in the same folder and only changes its name. Example: "/x/name"
            // becomes "/x/" + toPrefix + "name" + toSuffix.
            File newfile = new File(dir_imgname, StorageUtil.toPrefix + temp + StorageUtil.toSuffix);
            if (!file.renameTo(newfile)) {
                Log.w("LOG_TAG", "Couldn't rename file to " + newfile.getAbsolutePath());
            }
        }
    }

    public boolean ismaindir_avail() {
        return destination.exists();
    }

    public void makefiledirectory() {

        // External storage counts as usable only in the MEDIA_MOUNTED state. Any other state,
        // including read-only, falls back to an app-private directory.
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!mounted) {
            File file = context.getDir(context.getString(R.string.app_name), Context.MODE_PRIVATE); //Creating an internal dir;
            // The folder name starts with a dot, a name that file listings and the media scanner
            // treat as hidden.
            destination = new File(file + "/." + StorageUtil.SelectedFolderName);
            if (!destination.exists()) {
                destination.mkdirs();
            }
        } else {
            // On mounted storage the path is two dotted levels: the Foldername directory, then
            // SelectedFolderName inside it.
            File file = new File(Environment.getExternalStorageDirectory() + "/." + StorageUtil.Foldername);
            if (!file.exists()) {
                file.mkdirs();
            }
            destination = new File(file + "/." + StorageUtil.SelectedFolderName);
            if (!destination.exists()) {
                destination.mkdirs();
            }
        }
    }

    public boolean movefileToDirectory(String srcfile, String desdir) {
        File src = new File(srcfile);
        File des = new File(desdir);
        try {
            // With createDestDir false, the target directory must already exist. The move throws
            // if it does not, or if a file with the same name is already there, and the catch
            // below then returns false.
            FileUtils.moveFileToDirectory(src, des, false);
            // After a successful move the source path no longer exists, so this delete has nothing
            // left to remove.
            src.delete();
            RefreshGallery();

        } catch (Exception e) {
            Log.e("Exception", e.toString());
            return false;
        }
        return true;
    }

    public void RefreshGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Rescans the root of external storage, not the single moved file, so the media index
            // can pick up the change; the callback only logs each result.
            MediaScannerConnection.scanFile(this.context, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);

                }
            });
        }
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets values on
     * them. Each of the four text views is also passed to FontContm.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        AsyncLoadThumbs asyncLoadThumbs;
        RelativeLayout cvItem;
        ImageView ivVideoThumbnail;
        RelativeLayout lLayout;
        RelativeLayout rlytVideoItemLayout;
        TextView tvDuration;
        TextView tvResolution;
        TextView tvSize;
        TextView tvTitle;
        ImageView btnLock;

        VideoViewHolder(View view) {
            super(view);
            this.cvItem = (RelativeLayout) view.findViewById(R.id.video_item);
            this.rlytVideoItemLayout = (RelativeLayout) view.findViewById(R.id.video_item_layout);
            this.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            this.tvDuration = (TextView) view.findViewById(R.id.tv_duration);
            this.tvResolution = (TextView) view.findViewById(R.id.tv_resolution);
            this.ivVideoThumbnail = (ImageView) view.findViewById(R.id.iv_video_thumb);
            this.lLayout = (RelativeLayout) view.findViewById(R.id.advertie_layout);
            this.tvSize = (TextView) view.findViewById(R.id.tv_size);
            this.btnLock = (ImageView) view.findViewById(R.id.btnLock);

            new FontContm(view.getContext(), this.tvTitle);
            new FontContm(view.getContext(), this.tvDuration);
            new FontContm(view.getContext(), this.tvResolution);
            new FontContm(view.getContext(), this.tvSize);


        }

        public void setItemActivated() {
        }

        public void setItemDeactivated() {
        }
    }

    /**
     * Carries a URI, its target image view and the resulting thumbnail path between the background
     * and main-thread halves of AsyncLoadThumbs.
     */
    class VideoAndView {
        ImageView imageView;
        String thumbnail;
        Uri uri;

        VideoAndView() {
        }
    }

    private class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView> {
        public void onPreExecute() {
        }

        private AsyncLoadThumbs() {
        }

        /**
         * Runs off the main thread and stores the thumbnail path found for the URI on the same
         * object it returns.
         */
        public final VideoAndView doInBackground(VideoAndView... params) {
            VideoAndView videoAndView = params[0];
            videoAndView.thumbnail = ExtractThumbUtility.getThumbnailPathForLocalFile(VideosListAdapterForList.this.context, params[0].uri);
            return videoAndView;
        }

        public void onPostExecute(VideoAndView videoAndView) {
            // Skips the result when the task was cancelled. A null thumbnail makes new File throw,
            // and the catch only prints the stack trace.
            if (!isCancelled()) {
                try {
                    Uri fromFile = Uri.fromFile(new File(videoAndView.thumbnail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
