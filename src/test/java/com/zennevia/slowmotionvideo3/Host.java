/*
 * Prepares what the app reads from outside itself: the storage permission and a MediaStoreProvider
 * registered under MediaStore's authority. It also renders test videos with the machine's ffmpeg
 * and feeds each file's length, size and middle frame to Robolectric's player and metadata
 * shadows. run fails the test on a non-zero exit, and waitFor spins the main looper until
 * background work is done.
 */
package com.zennevia.slowmotionvideo3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import host.MediaStoreProvider;

/**
 * The host's part of each run: the storage grant, the media store stand-in, videos made by the
 * machine's ffmpeg and the media info that Robolectric's players read.
 */
public final class Host {

    public static Context grantAndRegisterMediaStore() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY routes the app's media store queries and inserts
        // to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return app;
    }

    /** A 160x120 video under external storage. */
    public static File video(String path, int seconds, int fps, boolean withAudio) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // lavfi's testsrc pattern, for example 160x120 at 25 fps for 2 seconds.
        String video = "testsrc=size=160x120:rate=" + fps + ":duration=" + seconds;
        if (withAudio) {
            // The sine source adds an audio track of the same length, and yuv420p sets the output
            // pixel format.
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", video, "-f", "lavfi", "-i",
                    "sine=duration=" + seconds, "-pix_fmt", "yuv420p", file.getAbsolutePath());
        } else {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", video, "-pix_fmt", "yuv420p", file.getAbsolutePath());
        }
        return file;
    }

    /** Scans the file into the media store and gives the players its length and first frame. */
    public static void scan(File file) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The provider's scan_file call adds the file to the store.
        app.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", file.getAbsolutePath(), null);
        String path = file.getAbsolutePath();
        // ffprobe prints seconds, for example 2.000000, which gives 2000 ms.
        int ms = (int) (Double.parseDouble(probe(path, "format=duration")) * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // ThumbnailUtils reads the size and length, then asks for the frame in the middle.
        File frame = File.createTempFile("frame", ".png");
        // An -ss of ms / 2000.0 seconds is the middle, so 1.0 for a 2000 ms video.
        run("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(ms / 2000.0), "-i", path, "-frames:v", "1",
                frame.getAbsolutePath());
        DataSource source = DataSource.toDataSource(path);
        String[] size = probe(path, "stream=width,height").split(",");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        // Frame times are microseconds, so 2000 ms gives 1000000. The long multiply keeps videos
        // past about 35 minutes from overflowing int.
        ShadowMediaMetadataRetriever.addFrame(source, ms * 1000L / 2, BitmapFactory.decodeFile(frame.getAbsolutePath()));
    }

    /** An entry of ffprobe's report, such as format=duration or stream=width,height. */
    public static String probe(String path, String entries) throws Exception {
        // csv=p=0 prints bare values joined by commas, for example 160,120, from the first video
        // stream only.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                "-of", "csv=p=0", path);
    }

    static String run(String... command) throws Exception {
        // Merging stderr puts ffmpeg's error text into the output and so into the failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new BufferedReader(new InputStreamReader(process.getInputStream())).lines()
                .reduce("", (a, b) -> a + b);
        // The output is read to the end before waitFor, so a full pipe cannot block the process.
        assertTrue(String.join(" ", command) + ": " + out, process.waitFor() == 0);
        return out.trim();
    }

    /** Runs the main looper until the condition holds, while ffmpeg works in the background. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is sixty seconds of wall time, checked between rounds of idling.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static Intent next() {
        // Pops the next activity start from the application's queue, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
