/*
 * Reads folderposition, video_index, videofilename and title from the intent, takes the folder's
 * list from MainActivity's static lists, and plays through a VideoView with a MediaController.
 * video_index tracks the position in that list for prev and next. videoPath always holds the path
 * last passed to playVideo, so the popup hands over whatever is on screen. The popup button passes
 * the playback position to VideoService1 and closes this screen.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.model.Video;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.AppHelper;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils.VideoService1;

/**
 * Video player screen. Plays "videofilename" with its title, steps to the
 * previous/next video of its folder (MainActivity.folderVideos at "folderposition"), shows the
 * folder as a thumbnail strip, and hands the video to the popup player.
 */
public class VideoDetailActivityFliper extends AppCompatActivity {

    VideoView videoView;
    TextView title;
    Button prev, next, popup;
    RecyclerView strip;
    ArrayList<Video> videos;
    int folderposition;
    /**
     * Index into videos of the playing video; it starts at the intent's value and prev and next
     * keep it in range.
     */
    int video_index;
    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_fliper);

        videoView = (VideoView) findViewById(R.id.fliper_video);
        title = (TextView) findViewById(R.id.fliper_title);
        prev = (Button) findViewById(R.id.fliper_prev);
        next = (Button) findViewById(R.id.fliper_next);
        popup = (Button) findViewById(R.id.fliper_popup);
        strip = (RecyclerView) findViewById(R.id.fliper_strip);
        new FontContm(this, title);

        // The controller is anchored to the VideoView and drives it, which gives the user seek and
        // pause controls.
        MediaController mediacontroller = new MediaController(this);
        mediacontroller.setAnchorView(videoView);
        mediacontroller.setMediaPlayer(videoView);
        videoView.setMediaController(mediacontroller);

        // If MainActivity has not filled the static lists in this process, they are scanned here
        // so folderposition can be resolved.
        if (MainActivity.folderVideos == null) {
            MainActivity.loadVideoFolders(this);
        }

        Intent intent = getIntent();
        // Missing extras default to 0, meaning the first folder and its first video.
        folderposition = intent.getIntExtra("folderposition", 0);
        video_index = intent.getIntExtra("video_index", 0);
        videoPath = intent.getStringExtra("videofilename");
        String videoTitle = intent.getStringExtra("title");

        videos = MainActivity.folderVideos.get(folderposition);

        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip shows the same folder list that prev and next step through.
        strip.setAdapter(new VideosListAdapterForMediaPlayer(this, videos, folderposition));

        playVideo(videoPath, videoTitle);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 5 videos, prev works down to index 0 and next up to index 4; past either
                // end only a toast appears and playback is unchanged.
                if (video_index > 0) {
                    video_index--;
                    playVideo(videos.get(video_index).getData(), videos.get(video_index).getName());
                } else {
                    Toast.makeText(VideoDetailActivityFliper.this, "This is the first video", Toast.LENGTH_SHORT).show();
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (video_index + 1 < videos.size()) {
                    video_index++;
                    playVideo(videos.get(video_index).getData(), videos.get(video_index).getName());
                } else {
                    Toast.makeText(VideoDetailActivityFliper.this, "This is the last video", Toast.LENGTH_SHORT).show();
                }
            }
        });

        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VideoService1 plays AppHelper.videourl from "currentPosition" in "popup" mode.
                AppHelper.videourl = videoPath;
                Intent service = new Intent(VideoDetailActivityFliper.this, VideoService1.class);
                service.putExtra("mode", "popup");
                // The position is read before pause, so the popup resumes at the same millisecond.
                service.putExtra("currentPosition", videoView.getCurrentPosition());
                videoView.pause();
                startService(service);
                // This screen closes and the service keeps playing on its own.
                finish();
            }
        });
    }

    public void playVideo(String path, String name) {
        // Updated here so the popup always sends the current video, not the one from the intent.
        videoPath = path;
        title.setText(name);
        videoView.setVideoPath(path);
        videoView.start();
    }
}
