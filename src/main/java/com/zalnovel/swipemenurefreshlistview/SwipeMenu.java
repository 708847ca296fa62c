package com.zalnovel.swipemenurefreshlistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one list row, in the order they were added; that order is the index given
 * to SwipeMenuListView.OnMenuItemClickListener.
 */
public class SwipeMenu {

    private Context context;
    /**
     * Items are only ever added. MenuRow makes one button per item, and the row's menu width is
     * the sum of their widths.
     */
    private List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
