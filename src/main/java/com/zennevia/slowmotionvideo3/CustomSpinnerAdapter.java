/*
 * A spinner adapter shows each string of the array in a freshly inflated spinner_item row. The
 * count is the array length, getItem always returns null, and every id is 0.
 */
package com.zennevia.slowmotionvideo3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CustomSpinnerAdapter extends BaseAdapter {
    LayoutInflater inflater;
    String[] items;
    public CustomSpinnerAdapter(Context context, String[] items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
         // The passed-in view is never reused, so each call inflates a new row with no parent.
         view = inflater.inflate(R.layout.spinner_item, null);
        TextView t = (TextView) view.findViewById(R.id.text);
        t.setText(items[i]);
        return view;
    }
}
