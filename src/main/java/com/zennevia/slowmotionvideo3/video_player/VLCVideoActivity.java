/*
 * Plays one video full screen through LibVLC on a SurfaceView, under an overlay controller with
 * seek bar, play/pause, speed and mute buttons. onCreate takes the path from a VIEW intent with a
 * video MIME type or from the "videoPath" extra. playVideo builds a fresh player for that path at
 * start, on restart and at the end of the video. PlayerEventListener drives the state flags: at
 * the end the video is reloaded paused, after onStop and onRestart it seeks back to savedTime, and
 * pendingPause pauses once the player is pausable. progressHandler refreshes the seek bar and time
 * labels every 200 ms, and the controller hides 5 s after it is shown.
 */
package com.zennevia.slowmotionvideo3.video_player;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennevia.slowmotionvideo3.R;
import com.zennevia.slowmotionvideo3.utils.Utils;
import com.unibilling.lib.EventListener;
import com.unibilling.lib.UniBilling;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

/**
 * The IVLCVout callback is added in playVideo and removed in releasePlayer, so it only hears the
 * current player's output; of its four methods only onNewLayout does work.
 */
@SuppressWarnings({"deprecation", "FieldCanBeLocal"})
public class VLCVideoActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, IVLCVout.Callback {

    // Request code passed to requestPermissions; onRequestPermissionsResult only acts on a result
    // carrying this code.
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    // Recomputed from UniBilling.isPro() by checkIfUserOwnsUpgrade, in onStart and on each billing
    // event.
    boolean notProUser = false;
    Intent intent;
    // Stays true only when the activity was opened by a VIEW intent for a video type; onCreate
    // clears it for the "videoPath" extra case.
    boolean outsideGallery = true;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private LibVLC libVlc;
    private MediaPlayer mediaPlayer = null;
    // Last size reported through onNewLayout, in pixels; releasePlayer resets both to 0.
    private int videoWidth;
    private int videoHeight;

    // Tracks which icon the play/pause button shows: true pairs with stop_btn, false with
    // play_btn. It starts true because playVideo starts playback at once.
    boolean playing = true;
    // Set in onStop and cleared by seekToSavedTime, which runs on the first SeekableChanged event
    // reporting a seekable player.
    boolean needsSeek = false;
    // While true, a PausableChanged event reporting a pausable player calls pausePlayback. It is
    // set from playVideo's argument and by seekToSavedTime, and cleared by each pause runnable.
    boolean pendingPause = false;
    // True while a finger is on the seek bar, so the progress tick reads the time from the bar
    // instead of moving the bar to the player position.
    boolean seekTracking = false;
    boolean muted = false;

    // Kept between 0.25 and 4.0 in steps of 0.15. Example: from 1.0, five presses of speed down
    // give 0.85, 0.70, 0.55, 0.40 and about 0.25, which the clamp holds at 0.25.
    private double playbackSpeed = 1.0;
    // Position in ms that seekToSavedTime jumps to; set in onStop and by seek bar drags.
    long savedTime = 1;
    private Animation moveInAnimation;
    private Animation moveOutAnimation;
    // hideTimer runs on its own thread, so it posts hideRunnable through hideHandler to reach the
    // main thread before it hides the view.
    private Timer hideTimer;
    private Handler hideHandler;
    private Runnable hideRunnable;
    private String videoPath;

    private FirebaseAnalytics firebaseAnalytics;

    Activity activity;
    GoogleAnalytics analytics;
    Tracker tracker;
    SharedPreferences preferences;
    PlaySeekBar seekBar;
    TextView currentTimeText;
    TextView totalTimeText;
    TextView speedText;
    ImageButton speedUpButton;
    ImageButton speedDownButton;
    ImageButton soundButton;
    ImageView playPauseButton;
    LinearLayout controller;
    // Registered in onCreate and unregistered in onDestroy.
    SettingsContentObserver settingsObserver;

    // Message 1 is a refresh tick that posts itself again after 200 ms; message 2 removes pending
    // ticks and so ends the loop.
    Handler progressHandler;
    // Runs the pauses of pausePlayback, so that pressing play can cancel those still to come.
    private final Handler pauseHandler = new Handler();

    private boolean initialized = false;

    // One listener serves every player that playVideo builds, since each new MediaPlayer gets it
    // again.
    private MediaPlayer.EventListener eventListener = new PlayerEventListener(this);

    // Registered in onStart and removed in onStop; both events just recompute notProUser.
    private final EventListener billingListener = new EventListener() {
        @Override
        public void onProStatusChanged() {
            checkIfUserOwnsUpgrade();
        }

        @Override
        public void onProAvailabilityChanged() {
            checkIfUserOwnsUpgrade();
        }
    };

    boolean backPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("test", "VIDEO ACT OnCreate");
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vlc_video_main);
        activity = this;
        preferences = getPreferences(Context.MODE_PRIVATE);
        settingsObserver = new SettingsContentObserver(this, new Handler());
        // With notifyForDescendants true, any change under Settings.System reaches onChange, not
        // only volume changes.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        // If the permission is missing, the answer arrives later in onRequestPermissionsResult;
        // this method does not wait for it.
        requestStoragePermission();

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("Video Watch", "Played");
        firebaseAnalytics.logEvent("Engagement", bundle);

        analytics = GoogleAnalytics.getInstance(this);

        tracker = analytics.newTracker("UA-00000000-0");
        tracker.setScreenName("Video Player Activity");
        intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        String source = "Source: Within App";

        if (Intent.ACTION_VIEW.equals(action) && type != null && type.startsWith("video/")) {
            videoPath = Utils.getPath(this, intent.getData());
            source = "Source: Outside Gallery";
        } else {
            videoPath = intent.getStringExtra("videoPath");

            outsideGallery = false;
        }
        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Video Play")
                .setAction(source)
                .setLabel("")
                .build());

        // initViews must run first because the next three calls use the views and hideHandler it
        // sets up, and loadAnimations must run before setControllerVisibility starts an animation.
        initViews();

        setUpController();

        loadAnimations();

        // Also starts the 5 s countdown that hides the controller.
        setControllerVisibility(View.VISIBLE);

        // false means no pause is pending, so the video plays as soon as it loads.
        playVideo(videoPath, false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        UniBilling.onStartActivity(this);
        UniBilling.addEventListener(billingListener);

        // Both callbacks are called by hand so notProUser is set now rather than at the next
        // billing event.
        billingListener.onProStatusChanged();
        billingListener.onProAvailabilityChanged();
    }

    private void applyPlaybackRate() {
        // Needs a live mediaPlayer. playVideo calls this after play(), so a rebuilt player keeps
        // the chosen speed.
        mediaPlayer.setRate((float) playbackSpeed);
    }

    private void updateSpeedText() {
        // Two decimals, e.g. 0.85 shows as "0.85x"; the default locale sets the decimal separator.
        speedText.setText(String.format("%.2fx", playbackSpeed));
    }

    private void initViews() {

        seekBar = (PlaySeekBar) findViewById(R.id.seekBar);
        seekBar.init(R.drawable.seekbar_selectedprogress, R.drawable.seekbar_selectedprogress_back, R.drawable.record_icon_small);

        currentTimeText = (TextView) findViewById(R.id.cur_position);
        totalTimeText = (TextView) findViewById(R.id.all_position);

        playPauseButton = (ImageView) findViewById(R.id.play_pause_button);

        soundButton = (ImageButton) findViewById(R.id.sound_button);

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmuting sets the music stream to a third of its maximum by integer division,
                // e.g. a maximum of 15 gives 5 and 7 gives 2; muting sets it to 0. Flag 0 shows no
                // system volume panel.
                if (muted) {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, 0);
                    soundButton.setImageDrawable(ContextCompat.getDrawable(activity,
                            android.R.drawable.ic_lock_silent_mode_off));
                    muted = false;
                } else {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, 0, 0);
                    soundButton.setImageDrawable(ContextCompat.getDrawable(activity,
                            android.R.drawable.ic_lock_silent_mode));
                    muted = true;
                }
            }
        });

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // At volume 0 only the flag is set and the icon stays as the layout defines it.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
            soundButton.setImageDrawable(ContextCompat.getDrawable(activity,
                    android.R.drawable.ic_lock_silent_mode_off));
        } else {
            muted = true;
        }

        controller = (LinearLayout) findViewById(R.id.controller);
        speedText = (TextView) findViewById(R.id.speed_text);
        speedText.setBackgroundResource(R.drawable.speed_off);
        speedText.setTextColor(Color.WHITE);

        speedDownButton = (ImageButton) findViewById(R.id.speed_down_button);

        speedDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerVisibility(View.VISIBLE);
                // The speed and rate change even while paused; the new value goes to the player at
                // once and also survives a reload through applyPlaybackRate.
                playbackSpeed = playbackSpeed - 0.15;
                if (playbackSpeed < 0.25) {
                    playbackSpeed = 0.25;
                }
                applyPlaybackRate();
                updateSpeedText();
            }
        });

        speedUpButton = (ImageButton) findViewById(R.id.speed_up_button);
        speedUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControllerVisibility(View.VISIBLE);
                playbackSpeed = playbackSpeed + 0.15;
                if (playbackSpeed > 4.0) {
                    playbackSpeed = 4.0;
                }
                applyPlaybackRate();
                updateSpeedText();
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.surface);
        surfaceHolder = surfaceView.getHolder();

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch while the controller is showing does nothing, so it does not restart the
                // hide countdown.
                if (controller.getVisibility() == View.GONE) {
                    setControllerVisibility(View.VISIBLE);
                }

                // Returning true consumes the touch, so the surface gets no further handling of
                // it.
                return true;
            }
        });

        // Created here on the main thread, so posted runnables run there.
        hideHandler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                setControllerVisibility(View.GONE);
            }
        };

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        Log.d("onConfigurationChanged", "Changed");
    }


    @Override
    public void onStop() {
        super.onStop();

        // Unregistered here to match the registration in onStart.
        UniBilling.onStopActivity(this);
        UniBilling.removeEventListener(billingListener);

        // Keeps the position in ms, sets needsSeek and releases the player. The player rebuilt in
        // onRestart seeks back here once SeekableChanged reports it as seekable.
        savedTime = mediaPlayer.getTime();

        needsSeek = true;
        releasePlayer();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // needsSeek is still true from onStop, so the new player seeks back to savedTime once it
        // becomes seekable.
        playVideo(videoPath, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        // Stops the refresh loop so no tick runs after the player is released.
        progressHandler.sendEmptyMessage(2);
        // Usually onStop has already released, and the null check in releasePlayer makes this call
        // return at once.
        releasePlayer();
    }

    private void updateVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // A product of 0 or 1 means no usable size yet, e.g. before the first layout or after
        // releasePlayer reset both to 0.
        if (videoWidth * videoHeight <= 1)
            return;

        // surfaceHolder is null between releasePlayer and the next playVideo.
        if (surfaceHolder == null || surfaceView == null)
            return;

        int w = getWindow().getDecorView().getWidth();
        int h = getWindow().getDecorView().getHeight();
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps width and height when the decor view disagrees with the orientation, so w is the
        // long side in landscape and the short side in portrait.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        // Fits the video inside the screen with its aspect ratio. Example: a 1920x1080 screen
        // (1.78) and a 1280x960 video (1.33): screenAR is larger, so w = 1080 * 1.333 = 1440,
        // giving 1440x1080. The same video on a 1080x1920 portrait screen (0.56) gives h = 1080 /
        // 1.333 = 810.
        float videoAR = (float) videoWidth / (float) videoHeight;
        float screenAR = (float) w / (float) h;

        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        // The buffer keeps the video's own pixel size while the layout params scale the view on
        // screen.
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        surfaceView.setLayoutParams(lp);
        surfaceView.invalidate();
    }

    // Releases the previous player, then builds a new LibVLC and MediaPlayer for the path on every
    // call. pauseWhenReady is copied into pendingPause. Any exception while setting up shows a toast
    // and finishes the activity.
    private void playVideo(String videoPath, boolean pauseWhenReady) {
        releasePlayer();
        // Fetched again because releasePlayer set surfaceHolder to null.
        surfaceHolder = surfaceView.getHolder();

        try {
            // An empty option list leaves LibVLC on its defaults.
            ArrayList<String> options = new ArrayList<String>();
            // Create LibVLC
            libVlc = new LibVLC(options);

            mediaPlayer = new MediaPlayer(libVlc);
            mediaPlayer.setEventListener(eventListener);
            mediaPlayer.setVideoTrackEnabled(true);

            // Set up video output
            final IVLCVout vout = mediaPlayer.getVLCVout();
            vout.setVideoView(surfaceView);
            vout.addCallback(this);
            // Attached after setVideoView and addCallback, so layout callbacks for this output
            // reach onNewLayout.
            vout.attachViews();

            Media m = new Media(libVlc, videoPath);
            mediaPlayer.setMedia(m);


            // Set before play(), so the PausableChanged event of this playback already sees the
            // value.
            pendingPause = pauseWhenReady;
            mediaPlayer.play();

            applyPlaybackRate();

        } catch (Exception e) {
            Log.e("vlc_error", e.toString());
            Toast.makeText(this, "An error occured. Please try again.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    // Does nothing once libVlc is null. The views are detached before LibVLC is released.
    // surfaceHolder is set to null, so updateVideoSize returns early until playVideo sets it again.
    // The video size is reset to 0.
    private void releasePlayer() {
        if (libVlc == null)
            return;
        // The views are detached and the callback removed after stop, and before LibVLC itself is
        // released.
        mediaPlayer.stop();
        final IVLCVout vout = mediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        surfaceHolder = null;
        libVlc.release();
        libVlc = null;

        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public void onNewLayout(IVLCVout ivlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // A zero width or height is ignored, so the surface keeps its last size.
        if (width * height == 0)
            return;

        // store video size
        videoWidth = width;
        videoHeight = height;
        updateVideoSize(videoWidth, videoHeight);

    }

    // These three callbacks are required by IVLCVout.Callback and take no action.
    @Override
    public void onHardwareAccelerationError(IVLCVout ivlcVout) {

    }

    @Override
    public void onSurfacesCreated(IVLCVout ivlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {

    }

    // Static, with only a weak reference to the activity, so the players holding this listener do
    // not hold the activity strongly.
    private static class PlayerEventListener implements MediaPlayer.EventListener {
        private WeakReference<VLCVideoActivity> activityRef;

        @Override
        public void onEvent(VLCEvent vlcEvent) {
            handleEvent((MediaPlayer.Event) vlcEvent);
        }

        public PlayerEventListener(VLCVideoActivity activity)  {
            activityRef = new WeakReference<VLCVideoActivity>(activity);
        }

        public void handleEvent(MediaPlayer.Event event) {
            VLCVideoActivity activity = activityRef.get();
            // Playing and Stopped are only logged, and other event types are ignored.
            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    activity.restartVideo();
                    Log.d("OnEvent", "EndReached");
                    break;
                case MediaPlayer.Event.Playing:
                    Log.d("OnEvent", "Playing");
                    break;
                case MediaPlayer.Event.PausableChanged:
                    // Both conditions are needed: a pause requested before the player can pause
                    // waits for this event.
                    if (event.getPausable() && activity.pendingPause) {
                        activity.pausePlayback();
                    }
                    break;
                case MediaPlayer.Event.Stopped:
                    Log.d("OnEvent", "Stopped");
                    break;
                case MediaPlayer.Event.SeekableChanged:
                    Log.d("OnEvent", "Seekable");
                    // A seek is only tried once the player reports it can seek, and only after
                    // onStop asked for one.
                    if (event.getSeekable() && activity.needsSeek) {
                        activity.seekToSavedTime();
                    }
                    break;
            }
        }
    }

    private void seekToSavedTime() {
        // Also arms pendingPause, so if a PausableChanged event with a pausable player follows,
        // playback is paused at the new position.
        mediaPlayer.setTime(savedTime);
        needsSeek = false;
        pendingPause = true;
    }

    private void pausePlayback() {

        // Posts nine identical pause runnables at 100, 200, ... 900 ms, none at once, so the icon
        // changes after 100 ms. Pressing play removes all those still waiting.
        for (int i = 1; i < 10; i++) {

            pauseHandler.postDelayed(new Runnable() {
                public void run() {

                    playing = false;
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.play_btn));
                    mediaPlayer.pause();

                    pendingPause = false;
                }
            }, i * 100);

        }

    }

    // Runs on EndReached. It reloads the same path with pauseWhenReady true, so the reloaded video
    // is paused as soon as it becomes pausable and does not keep looping.
    private void restartVideo() {
        playVideo(videoPath, true);
    }

    private void setUpController() {

        Log.d("setUpController", "controller");

        // A range of 1000 makes progress a fraction of the length in thousandths, matching
        // getPosition, which runs from 0 to 1.
        seekBar.setMax(1000);

        seekBar.setEnabled(true);

        seekBar.setProgress(0);

        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 1:
                        // getPosition is a fraction of the length and getLength is in ms.
                        float pos = mediaPlayer.getPosition();
                        long length = mediaPlayer.getLength();

                        long progress = 0;

                        if (seekTracking) {
                            // While dragging, the label shows the time under the thumb: progress
                            // 500 of 1000 with a length of 90000 ms gives 45000 ms, "00:45.000".
                            progress = (long) (seekBar.getProgress() / (double) (seekBar.getMax()) * length);
                        } else {
                            // Example: pos 0.25 sets the bar to 250; with a length of 200000 ms
                            // the label shows 50000 ms as "00:50.000".
                            seekBar.setProgress((int) (pos * 1000));
                            progress = (long) (pos * length);
                        }

                        // Formats the time as mm:ss.mmm. Example: 83456 ms shows as "01:23.456".
                        // From one hour on the hours lead, so 61 minutes shows as "1:01:00.000".
                        long sec = progress / 1000 % 60;
                        long mins = progress / (1000 * 60) % 60;
                        long mils = progress % 1000;
                        long hours = progress / (1000 * 60 * 60);
                        String strProgress = hours > 0 ? String.format("%d:%02d:%02d.%03d", hours, mins, sec, mils)
                                : String.format("%02d:%02d.%03d", mins, sec, mils);

                        currentTimeText.setText(strProgress);

                        // Same format for the total length, e.g. 125000 ms shows as "02:05.000".
                        sec = length / 1000 % 60;
                        mins = length / (1000 * 60) % 60;
                        mils = length % 1000;
                        hours = length / (1000 * 60 * 60);
                        String strDuration = hours > 0 ? String.format("%d:%02d:%02d.%03d", hours, mins, sec, mils)
                                : String.format("%02d:%02d.%03d", mins, sec, mils);
                        totalTimeText.setText(strDuration);

                        // Only switches the icon back to stop when the player runs while playing
                        // is false; it never sets playing to false here.
                        if (!playing && mediaPlayer.isPlaying()) {
                            playing = true;
                            playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.stop_btn));
                        }

                        progressHandler.sendEmptyMessageDelayed(1, 200);
                        break;

                    case 2:
                        progressHandler.removeMessages(1);
                        break;

                    default:
                        break;
                }
            }
        };
        // Starts the loop, which then keeps itself going through message 1.
        progressHandler.sendEmptyMessageDelayed(1, 200);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {

                    // Drags on a player that cannot seek change the bar but not the position, and
                    // the next tick moves the bar back.
                    if (!mediaPlayer.isSeekable())
                        return;

                    // Each move during a drag seeks at once. Example: progress 300 of 1000 on a
                    // 120000 ms video gives savedTime 36000 ms.
                    savedTime = (long) (progress / (double) (seekBar.getMax()) * mediaPlayer.getLength());

                    seekToSavedTime();

                    // Restarts the hide countdown on each move, so the controller stays up while
                    // dragging.
                    setControllerVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Shows the play icon during the drag but leaves playing unchanged.
                seekTracking = true;
                playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.play_btn));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // A paused player keeps the play icon that onStartTrackingTouch showed.
                if (mediaPlayer.isPlaying()) {
                    playing = true;
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.stop_btn));
                }

                seekTracking = false;

            }
        });

        // Matches playing, which starts true.
        playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.stop_btn));

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setControllerVisibility(View.VISIBLE);

                if (playing) {
                    pausePlayback();
                } else {
                    // Drops every pause runnable from pausePlayback still waiting, so a recent
                    // pause press cannot stop the resumed video.
                    pauseHandler.removeCallbacksAndMessages(null);
                    playing = true;
                    mediaPlayer.play();
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.stop_btn));
                }
            }
        });


    }

    private void setControllerVisibility(int visibility) {

        // Animates only on a real change: showing sets VISIBLE, brings the controller to the front
        // and slides it in; hiding starts the slide-out and then sets GONE.
        if (controller.getVisibility() != visibility) {
            if (visibility == View.VISIBLE) {
                controller.setVisibility(visibility);
                controller.bringToFront();
                controller.startAnimation(moveInAnimation);
            } else {
                controller.startAnimation(moveOutAnimation);
                controller.setVisibility(visibility);
            }
        }

        // Each call cancels the old countdown, and only a call with VISIBLE starts a new 5000 ms
        // one, so each call that shows the controller or keeps it up pushes the hide back.
        cancelHideTimer();

        if (visibility == View.VISIBLE) {
            // A daemon timer, so its thread does not keep the process alive.
            hideTimer = new Timer(true);
            hideTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    hideHandler.post(hideRunnable);
                }

            }, 5000);
        }

    }


    private void cancelHideTimer() {
        if (hideTimer != null) {
            // A cancelled Timer cannot schedule again, so the reference is dropped and the next
            // call builds a new one.
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    private void loadAnimations() {
        moveInAnimation = AnimationUtils.loadAnimation(this, R.anim.move_in_media_controller_anim);
        moveOutAnimation = AnimationUtils.loadAnimation(this, R.anim.move_out_media_controller_anim);
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first leaves; otherwise the first press only shows
        // a toast and starts the 2 s window.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.press_back_twice), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    // Only the icon and the flag change; the stream volume is left as it is.
    private void muteSound() {
        if (soundButton != null && activity != null) { //Make sure not null
            soundButton.setImageDrawable(ContextCompat.getDrawable(activity, android.R.drawable.ic_lock_silent_mode));
        }
        muted = true;
    }

    private void unmuteSound() {
        if (soundButton != null && activity != null) { //Make sure not null
            soundButton.setImageDrawable(ContextCompat.getDrawable(activity,
                    android.R.drawable.ic_lock_silent_mode_off));
        }
        muted = false;
    }

    // Inner, not static, so onChange can call muteSound and unmuteSound on this activity. With the
    // Handler given in onCreate, onChange runs on the main thread.
    public class SettingsContentObserver extends ContentObserver {

        int volume;
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Music stream volume at construction time.
            volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Reads the music stream volume on every settings change and sets the mute icon to
            // match: above 0 shows sound on, 0 shows muted.
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (currentVolume > 0) {
                unmuteSound();
            } else {
                muteSound();
            }
        }
    }

    private void requestStoragePermission() {

        // Asks only when the permission is not yet granted; otherwise nothing happens.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {


        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, this instance finishes and a new one starts with the same
                    // intent, so the video loads again with the permission in place.
                    finish();
                    startActivity(intent);
                } else {
                    // A denial or cancelled request closes the player.
                    finish();
                }
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void checkIfUserOwnsUpgrade() {
        // notProUser ends up as the negation of UniBilling.isPro().
        if (!UniBilling.isPro()) {
            notProUser = true;
        } else {
            notProUser = false;
        }
    }

}
