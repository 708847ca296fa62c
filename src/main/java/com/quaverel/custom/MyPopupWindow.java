/*
 * Creates a popup window of a given width and height that takes focus and also accepts touches
 * outside its own bounds.
 */
package com.quaverel.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * 点外面就会关闭的弹出窗口
 */
public class MyPopupWindow extends PopupWindow {

    /**
     * Width and height are in pixels and are passed straight to the window, so callers can also
     * pass the layout constants such as wrap-content.
     */
    public MyPopupWindow(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        //要有背景，点外面才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
