package com.zennevia.slowmotionvideo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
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
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void listsFourVideosInTheFirstGridAndTheRestInTheSecond() throws Exception {
        Context app = Host.grantAndRegisterMediaStore();
        for (int i = 1; i <= 5; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/v" + i + ".mp4");
            row.put(MediaStore.Video.Media.DURATION, i * 61000);
            row.put(MediaStore.Video.Media.DATE_TAKEN, i);
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        Host.scan(Host.video("clip.mp4", 2, true));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        GridView first = (GridView) home.findViewById(R.id.grid_view1);
        assertEquals(4, first.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.grid_view2).getVisibility());
        List<String[]> cells = cells(home);
        assertArrayEquals(new String[]{"clip.mp4", "00:02"}, cells.get(0));
        assertArrayEquals(new String[]{"v5.mp4", "05:05"}, cells.get(1));
        assertArrayEquals(new String[]{"v1.mp4", "01:01"}, cells.get(5));
        ImageView thumbnail = (ImageView) first.getChildAt(0).findViewById(R.id.image);
        Host.waitFor(() -> thumbnail.getDrawable() != null);
        assertEquals(first.getResources().getDimension(R.dimen.item_height_small),
                ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight(), 1);
    }

    /** File name and duration of each cell, grid 1 then grid 2. */
    static List<String[]> cells(HomeActivity home) {
        List<String[]> cells = new ArrayList<>();
        for (int id : new int[]{R.id.grid_view1, R.id.grid_view2}) {
            GridView grid = (GridView) home.findViewById(id);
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
        drawer.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a cell of grid 1 and picks an action from the list dialog; returns the items shown. */
    static String[] chooseAction(HomeActivity home, int cell, int action) {
        GridView grid = (GridView) home.findViewById(R.id.grid_view1);
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView actions = (ListView) ((ViewGroup) SpeedChangeTest.dialog(home, "list").getView()).getChildAt(1);
        String[] items = new String[actions.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) actions.getAdapter().getItem(i);
        }
        actions.performItemClick(null, action, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            Button found = button(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
