/*
 * Changes the divider colour of the spinner wheels inside a DatePicker. It walks the child view
 * tree and, on each NumberPicker it finds, swaps in a colour drawable through reflection and
 * redraws that picker.
 */
package com.quaverel.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * 可以修改分割线颜色的DatePicker（spinner模式）
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context) {
        super(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerColor(int color) {
        setDividerColor(this, color);
    }

    //找出里面所有的NumberPicker，改它们的分割线
    private void setDividerColor(View view, int color) {
        // Depth-first search: a NumberPicker is changed and not searched further; other groups
        // pass the call to each child.
        if (view instanceof NumberPicker) {
            //NumberPicker没有设置分割线颜色的公开方法，只能反射改mSelectionDivider
            try {
                // The lookup is on NumberPicker itself, so the field is found even when the view
                // is a subclass.
                Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
                field.setAccessible(true);
                field.set(view, new ColorDrawable(color));
                // Redraw so the new divider shows without waiting for another change.
                view.invalidate();
            } catch (Exception e) {
                //改不了就保持默认颜色
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setDividerColor(group.getChildAt(i), color);
            }
        }
    }
}
