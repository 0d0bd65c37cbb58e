/*
 * Calls GalleryFragment.runOriginalCommand directly on the fragment in the content frame of
 * HomeActivityTest.home(). The argument list, file type and frame rate are preset, and the test
 * then reads back the argument list, the filter graph and totalDuration the call leaves. The input
 * file does not exist, so each run is left to fail in ffmpeg, and command() waits only for the
 * error view. The cases cover a speed change over the whole trim, over its start, over its end and
 * inside it, plus the audio tempo chain built by getAudioString, which runs nothing.
 */
package com.zennevia.slowmotionvideo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ffmpeg command that runOriginalCommand builds for each way of cutting, and its audio chain. */
@RunWith(RobolectricTestRunner.class)
public class SpeedCommandTest {

    /** Ranges are {portion start, portion end, trim start, trim end} in seconds; speed position 8 is 2x. */
    static GalleryFragment command(int speedPosition, double speed, int[] ranges, boolean mute) throws Exception {
        HomeActivity home = HomeActivityTest.home();
        GalleryFragment page = (GalleryFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The list is replaced before each run, so the arguments read back come from this run
        // only.
        page.ffmpegArgs = new ArrayList<>(Arrays.asList("-y"));
        page.fileType = "mp4";
        // Every frame number expected below is derived from this rate, for example 10 s × 25 =
        // 250.
        page.frameRate = 25;
        page.runOriginalCommand("/sdcard/DCIM/clip.mp4", "clip_x", speedPosition, speed, 2, ranges, new String[4], mute);
        // ffmpeg finds no such file; the job ends with the error shown.
        Host.waitFor(() -> page.processingDialog.getView() != null
                && page.processingDialog.getView().findViewById(R.id.error_occured).getVisibility() == View.VISIBLE);
        return page;
    }

    static String after(List<String> args, String option) {
        // Returns the value after the first occurrence of the option. A missing option gives
        // indexOf −1, so the first argument is returned instead.
        return args.get(args.indexOf(option) + 1);
    }

    @Test
    public void wholeTrimChangedKeepsTheTrimAndStretchesItsTimestamps() throws Exception {
        GalleryFragment page = command(8, 2, new int[]{0, 40, 10, 30}, false);
        List<String> args = page.ffmpegArgs;
        assertEquals("10.0", after(args, "-ss"));
        // Trim 10 to 30 becomes a seek to 10.0 and a length of 20.0.
        assertEquals("20.0", after(args, "-t"));
        // 12.5 is the preset rate of 25 divided by the speed of 2.
        assertEquals("12.5", after(args, "-r"));
        assertEquals("[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", after(args, "-filter_complex"));
        assertEquals("22", after(args, "-crf"));
        // 20 s of trim at twice the length gives 40 s, held in milliseconds.
        assertEquals(40000, page.totalDuration);
        assertEquals(Environment.getExternalStorageDirectory() + "/Fast and Slow Motion Video Tool/Slower Videos/clip_x.mp4",
                args.get(args.size() - 1));

        List<String> muted = command(8, 2, new int[]{0, 40, 10, 30}, true).ffmpegArgs;
        // Without sound the video filter goes in -filter:v instead of a complex graph, and -an
        // drops the audio.
        assertEquals("setpts=2.0*PTS", after(muted, "-filter:v"));
        assertTrue(muted.contains("-an"));

        GalleryFragment faster = command(6, 0.5, new int[]{0, 40, 10, 30}, false);
        // At 0.5 the same 20 s becomes 10 s, and the output moves to Faster Videos.
        assertEquals(10000, faster.totalDuration);
        assertTrue(faster.ffmpegArgs.get(faster.ffmpegArgs.size() - 1).contains("/Faster Videos/clip_x.mp4"));
    }

    @Test
    public void partialPortionsSplitTheTrimIntoTwoOrThreeParts() throws Exception {
        GalleryFragment changedFirst = command(8, 2, new int[]{0, 20, 10, 30}, false);
        String filter = after(changedFirst.ffmpegArgs, "-filter_complex");
        // Portion 0 to 20 covers the first 10 s of trim 10 to 30. Those 10 s are frames 0 to 250
        // counted from the seek point, and they are doubled. The other 10 s stay as they are: 20 +
        // 10 = 30 s, joined by a two-way concat.
        assertTrue(filter, filter.startsWith("[0:v]trim=start_frame=0:end_frame=250.0,setpts=2.0*PTS[v1]"));
        assertTrue(filter, filter.endsWith("concat=n=2:v=1:a=1[v][a]"));
        assertEquals(30000, changedFirst.totalDuration);

        GalleryFragment changedLast = command(8, 2, new int[]{15, 40, 10, 30}, false);
        filter = after(changedLast.ffmpegArgs, "-filter_complex");
        // Portion 15 to 40 leaves trim seconds 10 to 15 unchanged. Seconds 15 to 30 are frames 125
        // to 500 from the seek point, renumbered at 12.5 fps. 5 + 15 × 2 = 35 s.
        assertTrue(filter, filter.contains("trim=start_frame=125.0:end_frame=500.0,setpts=N/(12.5*TB)[v2]"));
        assertEquals(35000, changedLast.totalDuration);

        GalleryFragment middle = command(8, 2, new int[]{15, 20, 10, 30}, true);
        filter = after(middle.ffmpegArgs, "-filter_complex");
        // Portion 15 to 20 makes three parts. The last part covers seconds 20 to 30, frames 250 to
        // 500, and only has its timestamps reset to start at zero. Muted, the concat carries video
        // alone. 5 + 5 × 2 + 10 = 25 s.
        assertTrue(filter, filter.contains("trim=start_frame=250.0:end_frame=500.0,setpts=PTS-STARTPTS[v3]"));
        assertTrue(filter, filter.endsWith("[v1][v2][v3]concat=n=3:v=1:a=0[v]"));
        assertEquals(25000, middle.totalDuration);
    }

    @Test
    public void audioChainChangesTempoByTheInverseSpeedInStepsFfmpegAccepts() {
        // A bare fragment is enough here, since only getAudioString is called.
        GalleryFragment page = new GalleryFragment();
        for (double speed : new double[]{0.125, 0.143, 0.167, 0.2, 0.25, 0.333, 0.5, 1.333, 2, 3, 4, 5, 6, 7, 8}) {
            double tempo = 1;
            for (String stage : page.getAudioString(speed).split(",")) {
                double factor = Double.parseDouble(stage.replace("atempo=", ""));
                // Each atempo stage must stay within 0.5 to 2.0, so large changes have to be
                // chained.
                assertTrue(stage, factor >= 0.5 && factor <= 2.0);
                tempo *= factor;
            }
            // The stages must multiply to the inverse speed within 2% of it. For 0.125 that is 8 ±
            // 0.16, which, with every stage at most 2, needs three stages or more.
            assertEquals("speed " + speed, 1 / speed, tempo, 0.02 / speed);
        }
    }
}
