/*
 * Exercises VLCVideoActivity under Robolectric. The tests cover the play/pause icon and the
 * end-of-media reload, the player across stop and restart, the speed step buttons and their
 * limits, the mute button, the controller that hides on a timer, leaving on a second back press,
 * and opening a video from a media-store content URI. Private fields are read by reflection
 * through field(), and libvlc events are raised by calling the stored event listener directly,
 * with no real playback. player() builds the activity from the gallery-style intent that
 * fromGallery() gives, carrying a videoPath extra, and idles the main looper before returning.
 */
package com.zennevia.slowmotionvideo3.video_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevia.slowmotionvideo3.Host;
import com.zennevia.slowmotionvideo3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static VLCVideoActivity player(Intent intent) {
        Host.grantAndRegisterMediaStore();
        // setup runs create, start and resume, so playback has already been started when this
        // returns.
        VLCVideoActivity player = Robolectric.buildActivity(VLCVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    static Intent fromGallery() {
        return new Intent(RuntimeEnvironment.getApplication(), VLCVideoActivity.class)
                .putExtra("videoPath", "/sdcard/DCIM/clip.mp4");
    }

    static int icon(VLCVideoActivity player) {
        // Robolectric's shadow records the resource id a drawable was loaded from, which tells
        // play_btn from stop_btn.
        return shadowOf(((ImageView) player.findViewById(R.id.play_pause_button)).getDrawable()).getCreatedFromResId();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void playPauseSwapsTheIconAndEndOfMediaReloadsPaused() throws Exception {
        VLCVideoActivity player = player(fromGallery());
        // stop_btn right after setup means the player is playing.
        assertEquals(R.drawable.stop_btn, icon(player));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The position reads as minutes, seconds and milliseconds, still at zero after 200 ms of
        // fake time.
        assertEquals("00:00.000", ((TextView) player.findViewById(R.id.cur_position)).getText().toString());
        player.findViewById(R.id.play_pause_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.play_btn, icon(player));
        player.findViewById(R.id.play_pause_button).performClick();
        assertEquals(R.drawable.stop_btn, icon(player));

        MediaPlayer.EventListener listener = (MediaPlayer.EventListener) field(player, "eventListener");
        // The end event is delivered by hand. After the looper has run, the icon must be back to
        // play_btn and the player not playing.
        listener.onEvent(new MediaPlayer.Event(MediaPlayer.Event.EndReached));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.play_btn, icon(player));
        assertFalse(((MediaPlayer) field(player, "mediaPlayer")).isPlaying());
    }

    @Test
    public void stoppingOrReloadingLetsGoOfThePlayerAndDestroyEndsTheRefresh() throws Exception {
        Host.grantAndRegisterMediaStore();
        ActivityController<VLCVideoActivity> screen = Robolectric.buildActivity(VLCVideoActivity.class, fromGallery()).setup();
        MediaPlayer first = (MediaPlayer) field(screen.get(), "mediaPlayer");
        screen.pause().stop();
        assertFalse(first.isPlaying());
        // The field is read again after the restart, as the test expects playing from the player
        // held at that point.
        screen.restart().start().resume();
        MediaPlayer second = (MediaPlayer) field(screen.get(), "mediaPlayer");
        assertTrue(second.isPlaying());
        ((MediaPlayer.EventListener) field(screen.get(), "eventListener")).onEvent(new MediaPlayer.Event(MediaPlayer.Event.EndReached));
        assertFalse(second.isPlaying());

        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, no message with what 1 may be left queued on the progress handler.
        assertFalse(((Handler) field(screen.get(), "progressHandler")).hasMessages(1));
    }

    @Test
    public void speedStepsByFifteenHundredthsWithinItsBounds() {
        VLCVideoActivity player = player(fromGallery());
        TextView speed = (TextView) player.findViewById(R.id.speed_text);
        player.findViewById(R.id.speed_up_button).performClick();
        // One step up from 1.00 shows 1.15, with two decimals.
        assertEquals("1.15x", speed.getText().toString());
        for (int i = 0; i < 10; i++) {
            player.findViewById(R.id.speed_down_button).performClick();
        }
        // Ten steps down from 1.15 would reach −0.35 without a limit; the text must stop at 0.25.
        assertEquals("0.25x", speed.getText().toString());
        for (int i = 0; i < 30; i++) {
            player.findViewById(R.id.speed_up_button).performClick();
        }
        // Thirty steps up from 0.25 would reach 4.75; the text must stop at 4.00.
        assertEquals("4.00x", speed.getText().toString());
    }

    @Test
    public void soundButtonMutesAndRestoresAThirdOfTheVolume() {
        VLCVideoActivity player = player(fromGallery());
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // The test accepts either starting state. A muted stream must be raised to max / 3, using
        // integer division, and a sounding one must go to 0. The second press reverses that.
        boolean startedMuted = audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        player.findViewById(R.id.sound_button).performClick();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(startedMuted ? max / 3 : 0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.sound_button).performClick();
        assertEquals(startedMuted ? 0 : max / 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void controllerHidesAfterFiveSecondsAndComesBackOnTouch() throws Exception {
        VLCVideoActivity player = player(fromGallery());
        View controller = player.findViewById(R.id.controller);
        // The hide timer runs on real time.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        // Roughly 3 s of real time in, the controller is still shown; by about 5.5 s it must be
        // gone.
        assertEquals(View.VISIBLE, controller.getVisibility());
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controller.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the surface must show the controller again at once, without
        // idling the looper.
        player.findViewById(R.id.surface).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controller.getVisibility());
    }

    @Test
    public void backTwiceLeaves() {
        VLCVideoActivity player = player(fromGallery());
        player.onBackPressed();
        // The first back press only shows this toast and keeps the activity open.
        assertEquals("Press back again to leave the player.", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aVideoOpenedFromAnotherAppIsReadFromItsContentUri() throws Exception {
        Context app = Host.grantAndRegisterMediaStore();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, "/sdcard/Download/film.mp4");
        // Only the DATA column is filled in; the content URI of the new row is what the player
        // receives.
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        VLCVideoActivity player = Robolectric.buildActivity(VLCVideoActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4").setClass(app, VLCVideoActivity.class))
                .setup().get();
        // The path must come from the row's DATA column, not from a videoPath extra, which this
        // intent does not carry.
        assertEquals("/sdcard/Download/film.mp4", field(player, "videoPath"));
        assertEquals(R.drawable.stop_btn, icon(player));
    }
}
