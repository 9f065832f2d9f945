// Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: only the
// members august.shopping calls, written from those calls.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's menu, in the order they were added.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
