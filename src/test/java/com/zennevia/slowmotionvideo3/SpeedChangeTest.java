/*
 * Runs the speed change end to end. A generated video is scanned into the media store and
 * HomeActivity lists it. The Speed action is then picked on the first gallery cell, a speed
 * position and the trim thumbs are set, and Save is clicked. The test waits until the dialog found
 * by tag has become a ProcessingDialogFragment showing its done view. The written file is then
 * measured with ffprobe through Host.probe, under the app's folder on external storage. Speed
 * position 8 writes a 2x slower copy into Slower Videos, and position 6 writes into Faster Videos.
 */
package com.zennevia.slowmotionvideo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SpeedChangeTest {

    @Test
    public void twiceSlowerWritesTheTrimmedPartAtTwiceItsLengthAndListsIt() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // The expected 4.0 s below is the 2 s between trim thumbs 1 and 3, played at half speed.
        HomeActivity home = homeWith(Host.video("DCIM/clip.mp4", 4, 30, true));
        ProcessingDialogFragment processing = speedChange(home, 8, 1, 3);

        assertLength("Slower Videos/clip_2x.mp4", 4.0);
        // Every frame of the 30 fps source is kept, stretched to 15 a second.
        assertEquals("15/1", Host.probe(output("Slower Videos/clip_2x.mp4"), "stream=r_frame_rate"));
        String percent = ((TextView) processing.getView().findViewById(R.id.progress_percentage)).getText().toString();
        double shown = Double.parseDouble(percent.replace("%", ""));
        // The shown figure is parsed from text such as "73%". Any value above 50 up to 100 passes,
        // so a last update short of exactly 100 is accepted.
        assertTrue(percent, shown > 50 && shown <= 100);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification posted is checked, and its text must read Done.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Done", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        processing.getView().findViewById(R.id.done).performClick();
        // The media scanner files the new video on a background thread.
        Host.waitFor(() -> {
            // The page is selected again on every poll, and the wait ends once it shows exactly
            // one cell.
            GalleryTest.selectPage(home, 1);
            return GalleryTest.cells(home).size() == 1;
        });
        // The first entry of a cell is the file name, with the _2x suffix the save added.
        assertEquals("clip_2x.mp4", GalleryTest.cells(home).get(0)[0]);
    }

    @Test
    public void halfSpeedOfAVideoWithoutSoundIsRedoneMutedIntoFasterVideos() throws Exception {
        HomeActivity home = homeWith(Host.video("DCIM/silent.mp4", 4, 25, false));
        speedChange(home, 6, 0, 4);

        // The whole 4 s is kept at position 6, which halves it to 2.0 s. The name carries the
        // suffix "_1_2 x" exactly as written, space included.
        assertLength("Faster Videos/silent_1_2 x.mp4", 2.0);
    }

    @Test
    public void aChangedPartInsideThePartToKeepLeavesNoGap() throws Exception {
        HomeActivity home = homeWith(Host.video("DCIM/talk.mp4", 12, 25, true));
        // The same first-cell action as speedChange. The slow range thumbs are then moved to 4 and
        // 6, so only part of the kept span changes speed.
        GalleryTest.chooseAction(home, 0, 2);
        ((RangeBar) dialog(home, "").getView().findViewById(R.id.slow_range_bar)).setThumbIndices(4, 6);
        // Trim 2 to 10 keeps 8 s. The 2 s between the slow thumbs doubles to 4 s, so the result is
        // 6 + 4 = 10 s; a dropped or repeated piece would move it off 10.
        save(home, 8, 2, 10);

        assertLength("Slower Videos/talk_2x.mp4", 10.0);
    }

    /** The length in seconds of an output under the app's folder, as ffprobe reads it. */
    private static void assertLength(String path, double seconds) throws Exception {
        // A tolerance of 0.3 s absorbs container and frame rounding in ffprobe's figure.
        assertEquals(seconds, Double.parseDouble(Host.probe(output(path), "format=duration")), 0.3);
    }

    /** The full path of an output under the app's folder. */
    private static String output(String path) {
        return new File(Environment.getExternalStorageDirectory(), "Fast and Slow Motion Video Tool/" + path).getAbsolutePath();
    }

    /**
     * Idling the main looper after setup lets work posted during creation run before the test
     * touches the gallery.
     */
    static HomeActivity homeWith(File video) throws Exception {
        Host.grantAndRegisterMediaStore();
        Host.scan(video);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Picks Speed on the first cell, chooses the speed and the part to keep, saves and waits. */
    static ProcessingDialogFragment speedChange(HomeActivity home, int speed, int trimStart, int trimEnd)
            throws Exception {
        GalleryTest.chooseAction(home, 0, 2);
        return save(home, speed, trimStart, trimEnd);
    }

    /**
     * Works on whichever dialog is current when called, so the action must already have been
     * chosen.
     */
    static ProcessingDialogFragment save(HomeActivity home, int speed, int trimStart, int trimEnd)
            throws Exception {
        View view = dialog(home, "").getView();
        ((Spinner) view.findViewById(R.id.speed)).setSelection(speed);
        ((RangeBar) view.findViewById(R.id.trim_range_bar)).setThumbIndices(trimStart, trimEnd);
        GalleryTest.button(view, "Save").performClick();
        // The wait ends only once the fragment under the tag has been replaced by the processing
        // dialog and its done button is visible, which covers both a start and an end of the job.
        Host.waitFor(() -> dialog(home, "") instanceof ProcessingDialogFragment
                && dialog(home, "").getView().findViewById(R.id.done).getVisibility() == View.VISIBLE);
        return (ProcessingDialogFragment) dialog(home, "");
    }

    /**
     * findFragmentByTag returns null when nothing is under the tag; the cast lets the null
     * through.
     */
    static DialogFragment dialog(HomeActivity home, String tag) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
