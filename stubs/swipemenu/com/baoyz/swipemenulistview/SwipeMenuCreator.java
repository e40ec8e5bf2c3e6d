// Replacement of baoyz's SwipeMenuListView SwipeMenuCreator (not served): fills the menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
