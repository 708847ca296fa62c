package com.zalnovel.swipemenurefreshlistview;

/**
 * Interface definition for a callback to be invoked to create a menu for each
 * item.
 */
public interface SwipeMenuCreator {
    /**
     * Called once per item so each item gets its own menu.
     */
    void create(SwipeMenu menu);
}
