// Stand-in for the SwitchAnimationUtil library (com.dk.animation): staggered entrance animation of a screen's children.
package com.dk.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class SwitchAnimationUtil {
    public enum AnimationType { HORIZON_CROSS, SCALE }

    private final int delay;
    private final int duration;
    private final boolean deep;

    /**
     * @param delay    extra start offset (ms) per animated view
     * @param duration length (ms) of each view's animation
     * @param deep     true: animate every leaf view; false: the children of the first container with several children
     */
    public SwitchAnimationUtil(int delay, int duration, boolean deep) {
        this.delay = delay;
        this.duration = duration;
        this.deep = deep;
    }

    public void startAnimation(View root, AnimationType type) {
        View content = root.findViewById(android.R.id.content);
        View start = content != null ? content : root;
        while (start instanceof ViewGroup && ((ViewGroup) start).getChildCount() == 1)
            start = ((ViewGroup) start).getChildAt(0);
        List<View> views = new ArrayList<>();
        if (deep) collectLeaves(start, views);
        else if (start instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) start;
            for (int i = 0; i < g.getChildCount(); i++)
                if (g.getChildAt(i).getVisibility() == View.VISIBLE) views.add(g.getChildAt(i));
        }
        if (views.isEmpty()) views.add(start);
        for (int i = 0; i < views.size(); i++) {
            Animation a = type == AnimationType.SCALE
                    ? new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    : new TranslateAnimation(Animation.RELATIVE_TO_PARENT, i % 2 == 0 ? -1f : 1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            a.setDuration(duration);
            a.setStartOffset((long) delay * i);
            views.get(i).startAnimation(a);
        }
    }

    private static void collectLeaves(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectLeaves(g.getChildAt(i), out);
        } else out.add(v);
    }
}
