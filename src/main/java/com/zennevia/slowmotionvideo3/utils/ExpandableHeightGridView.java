/*
 * Grid view that can grow to the full height of all its rows instead of scrolling inside a bounded
 * height. When the expanded flag is set, measuring passes an AT_MOST spec with the largest
 * encodable size and copies the measured height into the layout params; otherwise it measures as a
 * plain GridView.
 */
package com.zennevia.slowmotionvideo3.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    /**
     * Starts false, so setExpanded(true) must be called before the next measure pass for the
     * full-height path to apply.
     */
    boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {

            // Calculate entire height by providing a very large height, hence not violating over-draw constraints android has in place
            int newHeight = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, newHeight);
            ViewGroup.LayoutParams params = getLayoutParams();
            // Keeping the measured height in the layout params makes later layout passes use the
            // full content height.
            params.height = getMeasuredHeight();

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
