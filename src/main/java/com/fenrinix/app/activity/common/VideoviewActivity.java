/*
 * Plays the video whose address arrives in the "videoUrl" intent extra in a full-layout VideoView
 * with standard playback controls, and closes the screen when playback completes.
 */
package com.fenrinix.app.activity.common;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrinix.app.R;

public class VideoviewActivity extends AppCompatActivity {
    VideoView videoView;
    String videoUrl = "";
    MediaController mediacontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        videoUrl = getIntent().getStringExtra("videoUrl");

        videoView = findViewById(R.id.videoView);

        // The controller is anchored to the video view so its controls are positioned over it.
        mediacontroller = new MediaController(this);
        mediacontroller.setAnchorView(videoView);

        videoView.setMediaController(mediacontroller);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
        videoView.start();
        // Once the player is prepared, each change in video size attaches and anchors the
        // controller again, so the controls follow the resized view.
        videoView.setOnPreparedListener(mp -> mp.setOnVideoSizeChangedListener((mp1, width, height) -> {
            videoView.setMediaController(mediacontroller);
            mediacontroller.setAnchorView(videoView);
        }));
        // Finishing on completion returns the user to the previous screen.
        videoView.setOnCompletionListener(mp -> finish());

    }
}
