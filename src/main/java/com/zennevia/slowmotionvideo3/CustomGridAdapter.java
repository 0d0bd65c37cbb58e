/*
 * A grid adapter turns string arrays into thumbnail cells. Each array holds a file path at index 0
 * and a duration in milliseconds at index 2. The shown title is the last path segment, and
 * thumbnails load through one shared image loader. Cells are recycled through a holder kept in
 * each view's tag.
 */
package com.zennevia.slowmotionvideo3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevia.slowmotionvideo3.thumbnails.ImageLoader;

import java.util.ArrayList;

public class CustomGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list and keeps that reference.
     * Changes the caller makes show after notifyDataSetChanged.
     */
    private ArrayList<String[]> items = new ArrayList<>();
    final int pathIndex = 0;
    final int titleIndex = 1;
    final int durationIndex = 2;
    final int extraIndex = 3;
    private ImageLoader imageLoader;
    private int thumbnailHeight;

    public CustomGridAdapter(Context context, int thumbnailHeight, ArrayList<String[]> items) {
        this.context = context;
        this.thumbnailHeight = thumbnailHeight;
        this.items = items;
        imageLoader = new ImageLoader(context);
    }

    public int getCount() {
        return items.size();
    }

    public String[] getItem(int i) {
        return items.get(i);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled cell to reuse. The code inflates one and
        // attaches a holder, so later reuse skips findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.thumbnail.setMinimumHeight(thumbnailHeight);

        String[] item = getItem(position);
        // A non-numeric duration throws NumberFormatException. Hours are shown only from one hour
        // on, so 125000 ms shows 02:05 and 3725000 ms shows 1:02:05.
        long duration = Long.valueOf(item[durationIndex]);
        long second = (duration / 1000) % 60;
        long minute = (duration / (1000 * 60)) % 60;
        long hour = duration / (1000 * 60 * 60);
        String time = hour > 0 ? String.format("%d:%02d:%02d", hour, minute, second)
                : String.format("%02d:%02d", minute, second);
        holder.duration.setText(time);
        // Takes the text after the last slash, so /sdcard/DCIM/a.mp4 gives a.mp4. A path with no
        // slash stays whole, because lastIndexOf returns -1.
        String title = item[pathIndex].substring(item[pathIndex].lastIndexOf('/') + 1);
        holder.title.setText(title);
        holder.title.setSelected(true);

        // Tags the recycled ImageView with the path of the row it now shows, before the load
        // starts.
        holder.thumbnail.setTag(item[pathIndex]);
        imageLoader.DisplayImage(item[pathIndex], holder.thumbnail, thumbnailHeight);
        return convertView;
    }


    static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView duration;

        public ViewHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            duration = (TextView) view.findViewById(R.id.duration);
        }
    }
}
