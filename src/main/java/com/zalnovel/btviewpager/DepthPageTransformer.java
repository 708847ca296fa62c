package com.zalnovel.btviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page turn with depth: a page moving off to the left slides normally, a page moving off to the
 * right stays in place while it fades out and shrinks, as if sinking behind the next one.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The page on the left (or the current one): plain slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The page on the right: cancel the slide, fade and scale down with the distance.
            page.setAlpha(1f - position);
            // Cancels the pager's own slide so the page stays put, e.g. a 1080 px wide page at
            // position 0.5 is moved back 540 px.
            page.setTranslationX(-position * page.getWidth());
            // 1 at position 0, falling to MIN_SCALE at 1; e.g. position 0.5 gives 0.75 + 0.25 *
            // 0.5 = 0.875.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
