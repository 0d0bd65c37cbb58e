/* Stand-in for the folding drawer library, which is not served: a DrawerLayout without the fold. */
package com.ptr.folding;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class FoldingDrawerLayout extends DrawerLayout {
    public FoldingDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
