/*
 * Drives HomeActivity's gallery against a media store filled with plain rows and real ffmpeg
 * videos. It covers cell order, durations and thumbnails, the per-file action list, and share,
 * play, delete and rotate. The static helpers tap drawer entries, grid cells and list dialog
 * items, then idle the main looper so fragment and dialog changes land before asserts. Other test
 * classes reuse these helpers.
 */
package com.zennevia.slowmotionvideo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennevia.slowmotionvideo3.video_player.VLCVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void listsFourVideosInTheFirstGridAndTheRestInTheSecond() throws Exception {
        // Rows inserted directly have no file behind them; only the scanned clip gets a real
        // thumbnail.
        Context app = Host.grantAndRegisterMediaStore();
        for (int i = 1; i <= 5; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/v" + i + ".mp4");
            // Durations of i times 61 seconds give labels from 01:01 for v1 up to 05:05 for v5.
            row.put(MediaStore.Video.Media.DURATION, i * 61000);
            // The asserts below expect the clip first, then v5 down to v1.
            row.put(MediaStore.Video.Media.DATE_TAKEN, i);
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        Host.scan(Host.video("DCIM/clip.mp4", 2, 25, true));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        GridView first = (GridView) home.findViewById(R.id.grid_view1);
        // There are six videos in all: the first grid holds four, so the second must show the
        // other two.
        assertEquals(4, first.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.grid_view2).getVisibility());
        List<String[]> cells = cells(home);
        assertArrayEquals(new String[]{"clip.mp4", "00:02"}, cells.get(0));
        assertArrayEquals(new String[]{"v5.mp4", "05:05"}, cells.get(1));
        // Index 5 is the last cell, the second one of grid 2.
        assertArrayEquals(new String[]{"v1.mp4", "01:01"}, cells.get(5));
        ImageView thumbnail = (ImageView) first.getChildAt(0).findViewById(R.id.image);
        // Thumbnails are made on ImageLoader's pool threads, so the test polls until the bitmap is
        // posted.
        Host.waitFor(() -> thumbnail.getDrawable() != null);
        // After scaling, the bitmap height must match the small item height within one pixel.
        assertEquals(first.getResources().getDimension(R.dimen.item_height_small),
                ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight(), 1);
    }

    /**
     * A path under external storage; files here are listed on the Slowed page and get the Rotate
     * and Delete actions.
     */
    static final String SLOWER = "Fast and Slow Motion Video Tool/Slower Videos/";

    @Test
    public void shareOffersTheFileToOtherApps() throws Exception {
        File video = Host.video("DCIM/clip.mp4", 2, 25, true);
        HomeActivity home = SpeedChangeTest.homeWith(video);
        // Index 1 is Share in the three-item list offered for a file outside SLOWER.
        String[] items = chooseAction(home, 0, 1);
        assertArrayEquals(new String[]{"Play", "Share", "Slow down or speed up"}, items);

        Intent chooser = Host.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("clip.mp4", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void playOpensThePlayerForAResult() throws Exception {
        File video = Host.video("DCIM/clip.mp4", 2, 25, true);
        HomeActivity home = SpeedChangeTest.homeWith(video);
        // Index 0 is Play, and the player must be started for a result so HomeActivity's result
        // handling runs when it closes.
        chooseAction(home, 0, 0);
        ShadowActivity.IntentForResult play = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HomeActivity.PLAY_VIDEO_INDICATOR, play.requestCode);
        assertEquals(VLCVideoActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.intent.getStringExtra("videoPath"));
    }

    @Test
    public void aVideoThePlayerCannotOpenGivesAToastInsteadOfTheSpeedDialog() throws Exception {
        // The row names a file that does not exist, and Host has given the players no media info
        // for it.
        Context app = Host.grantAndRegisterMediaStore();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/broken.mp4");
        row.put(MediaStore.Video.Media.DURATION, 1000);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Index 2 is Slow down or speed up.
        chooseAction(home, 0, 2);
        assertEquals("Media player not available. Please try again in a moment.", ShadowToast.getTextOfLatestToast());
        assertNull(SpeedChangeTest.dialog(home, ""));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        File video = Host.video(SLOWER + "clip_2x.mp4", 2, 25, true);
        HomeActivity home = SpeedChangeTest.homeWith(video);
        // Page 1 lists files under SLOWER, and its action list adds Rotate and Delete after Play
        // and Share.
        selectPage(home, 1);
        String[] items = chooseAction(home, 0, 3);
        assertArrayEquals(new String[]{"Play", "Share", "Rotate", "Delete"}, items);

        assertFalse(video.exists());
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        // Delete removes both the file and its media store row, so neither page lists it.
        assertEquals(0, cells(home).size());
        selectPage(home, 0);
        assertEquals(0, cells(home).size());
    }

    @Test
    public void deletingTheFifthVideoHidesTheSecondGrid() throws Exception {
        Context app = Host.grantAndRegisterMediaStore();
        for (int i = 1; i <= 4; i++) {
            ContentValues row = new ContentValues();
            // Four file-less rows under SLOWER plus the scanned clip make five videos on page 1.
            row.put(MediaStore.Video.Media.DATA, new File(Environment.getExternalStorageDirectory(), SLOWER + i + ".mp4").getPath());
            row.put(MediaStore.Video.Media.DATE_TAKEN, i);
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        Host.scan(Host.video(SLOWER + "clip_2x.mp4", 2, 25, true));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        selectPage(home, 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.grid_view2).getVisibility());
        // Deleting the first cell, the clip, leaves four videos, which fit the first grid alone.
        chooseAction(home, 0, 3);

        assertEquals(4, ((GridView) home.findViewById(R.id.grid_view1)).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.grid_view2).getVisibility());
    }

    @Test
    public void rotateTurnsTheVideoInPlaceAtItsOwnFrameRate() throws Exception {
        // The clip is 160x120 at 30 fps. After a 90-degree turn, ffprobe must report 120x160 and
        // still 30/1.
        File video = Host.video(SLOWER + "clip_2x.mp4", 2, 30, true);
        HomeActivity home = SpeedChangeTest.homeWith(video);
        selectPage(home, 1);
        rotateBy90(home);

        assertEquals("120,160,30/1", Host.probe(video.getAbsolutePath(), "stream=width,height,r_frame_rate"));
        // No clip_2x_rotated.mp4 may remain beside the file, and the grid still shows the original
        // name.
        assertFalse(new File(video.getParent(), "clip_2x_rotated.mp4").exists());
        assertEquals("clip_2x.mp4", cells(home).get(0)[0]);
    }

    @Test
    public void aRotationThatFailsKeepsTheOriginal() throws Exception {
        // A .3gp is written as H.263, which has no 144x176 picture size.
        File video = new File(Environment.getExternalStorageDirectory(), SLOWER + "phone.3gp");
        video.getParentFile().mkdirs();
        Host.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=176x144:rate=15:duration=2",
                video.getAbsolutePath());
        // The size is taken before the job, so any change to the file would show.
        long size = video.length();
        HomeActivity home = SpeedChangeTest.homeWith(video);
        selectPage(home, 1);
        rotateBy90(home);

        // A failed job leaves the dialog on screen with its error view shown.
        assertEquals(View.VISIBLE, SpeedChangeTest.dialog(home, "").getView().findViewById(R.id.error_occured).getVisibility());
        assertEquals(size, video.length());
    }

    /** Picks Rotate on the first cell, 90 degrees, and waits for the job to end. */
    static void rotateBy90(HomeActivity home) throws Exception {
        // Index 2 is Rotate in the four-item list for files under SLOWER.
        chooseAction(home, 0, 2);
        View view = SpeedChangeTest.dialog(home, "").getView();
        ((Spinner) view.findViewById(R.id.rotation)).setSelection(0);
        button(view, "Rotate").performClick();
        // The wait ends once the processing dialog has replaced the rotate dialog and shows its
        // done view. The failing-rotation test passes through this wait, so done shows on failure
        // too.
        Host.waitFor(() -> SpeedChangeTest.dialog(home, "") instanceof ProcessingDialogFragment
                && SpeedChangeTest.dialog(home, "").getView().findViewById(R.id.done).getVisibility() == View.VISIBLE);
    }

    /** File name and duration of each cell, grid 1 then grid 2. */
    static List<String[]> cells(HomeActivity home) {
        List<String[]> cells = new ArrayList<>();
        for (int id : new int[]{R.id.grid_view1, R.id.grid_view2}) {
            GridView grid = (GridView) home.findViewById(id);
            // A grid with no adapter adds no cells. getView with a null convert view builds a
            // fresh cell, so positions that were never laid out are read too.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                View cell = grid.getAdapter().getView(i, null, grid);
                cells.add(new String[]{((TextView) cell.findViewById(R.id.title)).getText().toString(),
                        ((TextView) cell.findViewById(R.id.duration)).getText().toString()});
            }
        }
        return cells;
    }

    static void selectPage(HomeActivity home, int position) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer_list);
        // A null view is enough for the drawer. Idling lets the page switch finish before the
        // caller asserts.
        drawer.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a cell of grid 1 and picks an action from the list dialog; returns the items shown. */
    static String[] chooseAction(HomeActivity home, int cell, int action) {
        GridView grid = (GridView) home.findViewById(R.id.grid_view1);
        // The clicked view is a fresh cell from the adapter, since the grid may not have laid out
        // its children.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The action dialog is found with the argument list, and its ListView is the second child
        // of that dialog's root view.
        ListView actions = (ListView) ((ViewGroup) SpeedChangeTest.dialog(home, "list").getView()).getChildAt(1);
        String[] items = new String[actions.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) actions.getAdapter().getItem(i);
        }
        // Items are copied before the click, so they are returned whatever the pick does to the
        // dialog.
        actions.performItemClick(null, action, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    static Button button(View root, String text) {
        // contentEquals compares the button's CharSequence text without turning it into a String.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        // The search is depth-first with children in order; the first matching button wins, and
        // null means none matched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            Button found = button(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
