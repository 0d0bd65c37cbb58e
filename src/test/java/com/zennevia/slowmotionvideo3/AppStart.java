/*
 * Runs the launch path on Robolectric. It registers the media store and scans each file of the
 * chosen folder. It then builds every activity from the intent the previous one started, lets the
 * home screen settle, prints what it shows and saves a PNG of it.
 */
package com.zennevia.slowmotionvideo3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start (see README): run with -Dtest=AppStart -Dvideos=FOLDER. It does the host's part, opens
 * the launcher activity and follows the app to its home screen, then prints what that shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.grantAndRegisterMediaStore();
        // listFiles gives null when the folder does not exist, and the sort then throws.
        File[] videos = new File(System.getProperty("videos", ".")).listFiles();
        // Sorting fixes the scan order, so the output does not depend on the file system's listing
        // order.
        Arrays.sort(videos);
        for (File video : videos) {
            Host.scan(video);
        }

        Robolectric.buildActivity(PermissionCheckActivity.class).setup();
        // Host.next pops the intent PermissionCheckActivity started, so the splash runs as
        // launched by it.
        Robolectric.buildActivity(SplashScreenActivity.class, Host.next()).setup();
        // Two seconds of looper time passes the splash's one-second delay, so HomeActivity has
        // been started before the next Host.next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Host.next()).setup().get();
        // About a second of idling with real sleeps lets background thumbnail work finish and post
        // to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        System.out.println("Title: " + home.getSupportActionBar().getTitle());
        for (String[] cell : GalleryTest.cells(home)) {
            System.out.println("Cell: " + cell[0] + "  " + cell[1]);
        }
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
