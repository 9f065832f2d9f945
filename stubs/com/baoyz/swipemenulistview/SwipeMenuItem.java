// Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: only the
// members august.shopping calls, written from those calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's menu: its background, icon and width in pixels.
 */
public class SwipeMenuItem {

    Drawable background;
    int icon;
    int width;

    /**
     * Ignores the context, unlike the library, which keeps it to load icons.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
