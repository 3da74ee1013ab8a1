/*
 * Plays a remote video full screen with standard playback controls, starting as soon as the
 * activity is created.
 */
package com.lorvono.laxmi;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class HowToPlay extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Both window changes come before setContentView, because requestFeature must be called
        // before content is added or the window throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.how_to_play);

        videoView = findViewById(R.id.videoView);
        // Anchoring the controller to the video view places its play, pause and seek controls over
        // it; start begins playback once the stream is ready.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath("https://service.example/backend/how2play.mp4");
        videoView.requestFocus();
        videoView.start();
    }
}
