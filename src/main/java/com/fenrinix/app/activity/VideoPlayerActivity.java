/*
 * Plays one video from a URL passed in the launch intent, full screen with a Media3 ExoPlayer.
 * getStartIntent stores the URL under "playVideoUrl", which onCreate reads. An empty or missing
 * value closes the screen; otherwise setUp creates the player once, loads the URL as a media item,
 * wires the play/pause and rewind buttons and starts playback. The activity listens to the player
 * to swap the play/pause icon and to show a spinner while buffering. Lifecycle callbacks pause and
 * resume the player through playWhenReady, and onDestroy releases it.
 */
package com.fenrinix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.ui.PlayerView;

import com.fenrinix.app.R;

/**
 * This activity plays a video in full screen.
 * This screen uses exoplayer to play the video.
 */
public class VideoPlayerActivity extends AppCompatActivity implements
        Player.Listener {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    private static final String KEY_VIDEO_URI = "video_uri";

    /**
     * Null until initializePlayer runs and again after releasePlayer; the pause and resume helpers
     * check for that.
     */
    ExoPlayer player;

    PlayerView videoFullScreenPlayer;

    ImageView imageViewExit;
    ProgressBar spinnerVideoDetails;

    Handler mHandler;

    Runnable mRunnable;

    /**
     * URL taken from the intent extra; onCreate makes sure it is non-empty before calling setUp.
     */
    String videoUri;

    /**
     * Helper method to start this activity with required extra data.
     *
     * @param context  application context
     * @param videoUrl video playback url
     * @return new intent to start this activity
     */
    public static Intent getStartIntent(Context context, String videoUrl) {

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // This key must match the one onCreate reads.
        intent.putExtra("playVideoUrl", videoUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title-less feature and full-screen flags are requested before setContentView, since
        // window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        videoFullScreenPlayer = findViewById(R.id.videoFullScreenPlayer);
        spinnerVideoDetails = findViewById(R.id.spinnerVideoDetails);
        imageViewExit = findViewById(R.id.imageViewExit);

        imageViewExit.setOnClickListener(view -> {
            onExitViewClicked();
        });

        videoUri = getIntent().getStringExtra("playVideoUrl");
        // TextUtils.isEmpty covers both null and an empty string, so the player is never built
        // without a URL.
        if (TextUtils.isEmpty(videoUri))
            finish();
        else
            setUp();
    }

    private void setUp() {

        initializePlayer();
        if (videoUri == null) {
            return;
        }

        // prepare the player with video details and get the uri
        Uri uri = Uri.parse(videoUri);
        buildMediaSource(uri);
    }

    public void onExitViewClicked() {
        finish();
    }


    private void initializePlayer() {
        // Builds the player only once; a later call keeps the existing instance.
        if (player == null) {

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            // Create a default TrackSelector
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);


            // Keeps between 32768 ms and 65536 ms buffered, and needs 1024 ms buffered both to
            // start playback and to resume after a rebuffer.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                            32768,
                            65536,
                            1024,
                            1024)
                    .build();


            player = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .setRenderersFactory(new DefaultRenderersFactory(this))
                    .build();

            // Attaching the player gives the view a surface to render on and drives its built-in
            // controller.
            videoFullScreenPlayer.setPlayer(player);
        }

    }

    /**
     * Sets the video uri on the player, prepares it and starts playback.
     *
     * @param uri video uri
     */
    private void buildMediaSource(Uri uri) {


        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter.Builder(this).build();


        DataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(
                        this,
                        new DefaultHttpDataSource.Factory()
                                .setUserAgent(
                                        Util.getUserAgent(this, getString(R.string.app_name)))
                                .setTransferListener(bandwidthMeterA));

        // The media item carries only the URI, so the player uses its default media source
        // handling for it.
        MediaItem mediaItem =
                new MediaItem.Builder()
                        .setUri(uri)
                        .build();

        player.setMediaItem(mediaItem);
        // Registers this activity for the isPlaying and playback-state callbacks below.
        player.addListener(VideoPlayerActivity.this);
        player.prepare();



        // Controls are wired after prepare, then play() starts playback at once instead of waiting
        // for a tap.
        setupControls();

        // Start playing automatically.
        player.play();


    }

    private void setupControls() {
        // Set listeners for play/pause and rewind
        View playerControllerView = videoFullScreenPlayer.findViewById(R.id.exo_controller);
        // If the layout has no exo_controller view, the controller keeps its own button behavior.
        if (playerControllerView != null) {
            playerControllerView.findViewById(R.id.exo_play).setOnClickListener((View view) -> {
                // Replaces the controller's play handler with a toggle based on whether the player
                // is currently playing.
                if (player.isPlaying())
                    player.pause();
                else
                    player.play();
            });

            playerControllerView.findViewById(R.id.exo_rew).setOnClickListener((View view) -> {
                // Rewind 10 secs or 0sec whichever is higher
                long nextPos = Math.max(player.getCurrentPosition() - 10 * 1000, 0);
                player.seekTo(nextPos);
            });
        }
    }


    private void releasePlayer() {
        if (player != null) {
            // Releasing frees the player's resources; nulling the field lets later pause and
            // resume calls skip the released player.
            player.release();
            player = null;
        }
    }


    private void pausePlayer() {
        if (player != null) {
            // Pausing through playWhenReady keeps the loaded media and position, so resuming
            // continues where it stopped.
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }


    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after the activity was stopped. A pause that never reached onStop
        // is resumed in onResume.
        resumePlayer();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first start, after play() has already been called; setting
        // playWhenReady to true again changes nothing.
        resumePlayer();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs once per activity instance, so the player is released when the screen is destroyed.
        releasePlayer();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Looks the button up on each change. If the controller or button is missing, the icon is
        // left alone.
        View playerControllerView = videoFullScreenPlayer.findViewById(R.id.exo_controller);
        if (playerControllerView != null) {
            ImageButton playPause = playerControllerView.findViewById(R.id.exo_play);
            if (playPause != null) {
                playPause.setImageResource(isPlaying ? R.drawable.exo_icon_pause : R.drawable.exo_icon_play);
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only buffering and ready change the spinner; the idle and ended states leave its
        // visibility as it was.
        switch (state) {
            case Player.STATE_BUFFERING:
                // Display spinner while buffering
                spinnerVideoDetails.setVisibility(View.VISIBLE);
                break;

            case Player.STATE_READY:
                // Ready to be played
                spinnerVideoDetails.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        // Do nothing
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Do nothing
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        // Do nothing
    }
}
