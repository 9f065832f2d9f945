// Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: only the
// members august.shopping calls, written from those calls.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row when SwipeMenuListView opens it.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
