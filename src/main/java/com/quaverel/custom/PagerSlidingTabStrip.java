/*
 * Draws a horizontally scrolling row of text tabs, one for each page of a ViewPager, with an
 * underline, vertical dividers and a sliding indicator under the current page. setViewPager stores
 * the pager, installs PageListener and builds the tabs through notifyDataSetChanged. After that,
 * each page scroll updates currentPosition and currentPositionOffset, scrolls the strip to keep
 * that tab in view and triggers onDraw, which reads the same two fields. Tapping a tab moves the
 * pager, which then reports back through the same listener.
 */
package com.quaverel.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标题来自adapter的getPageTitle，当前页下面画指示条，点标签切换页面
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page in adapter order, so a child index is also a page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int tabCount;
    /**
     * Page whose tab the indicator starts from, and the fraction (0 to 1) of the way towards the
     * next tab; both come from the pager's scroll callbacks.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Last scroll position applied, so scrollToChild can skip repeated scrolls to the same place.
     */
    private int lastScrollX;

    private int indicatorColor = 0xff666666;
    private int underlineColor = 0x1a000000;
    private int dividerColor = 0x1a000000;
    /**
     * The sizes below are in pixels; the constructor fills them from dp and sp values, and the
     * setters take pixels.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int scrollOffset;
    private int textSize;
    private int textColor = 0xff666666;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A HorizontalScrollView skips onDraw by default as a ViewGroup; turning this off lets the
        // underline, indicator and dividers be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Fill-viewport plus the weight given to each tab lets a few short tabs stretch across the
        // whole width instead of bunching at the left.
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        scrollOffset = dp(52);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * Converts density-independent pixels to pixels for this screen and truncates, e.g. 3dp at
     * density 2 gives 6.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pager must already have an adapter, because notifyDataSetChanged reads its count and
     * titles straight away.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // setOnPageChangeListener keeps a single listener, so this replaces any page-change
        // listener set on the pager before.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    //按adapter重新生成所有标签
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // The indicator jumps to the pager's current page with no partial slide.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        // Posted to run after layout, since child left edges are still zero until the tabs have
        // been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tab.setTextColor(textColor);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Weight 1 with wrap-content width shares any spare width evenly between tabs when they do
        // not fill the strip.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(textColor);
        }
    }

    //滚动到标签position，再往左留出scrollOffset
    private void scrollToChild(int position, int offset) {
        // Guards calls that arrive before the tabs exist or after the adapter shrank.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest stays flush left; any other target leaves scrollOffset of room on
        // its left, e.g. a tab at left 300 with scrollOffset 104 scrolls to 196.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Skips scrollTo when the target did not change, which happens often as scroll callbacks
        // repeat.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, with no tabs, or when currentPosition is past the
        // last tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();
        //底部的横线
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        //当前标签下的指示条，滑动时向下一个标签过渡
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates both edges towards the next tab; e.g. offset 0.25, current tab 0 to 100,
        // next tab 100 to 250 gives an indicator from 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
        //标签之间的竖线
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of every tab except the last, inset by dividerPadding at
        // the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores pages that have no tab yet, e.g. if the adapter grew before
            // notifyDataSetChanged ran.
            if (position >= tabsContainer.getChildCount()) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Converts the page fraction into pixels of the current tab's width, so the strip
            // scrolls smoothly in step with the swipe.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the swipe settles, the strip snaps back to the selected tab with no partial
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * Colour and height setters only need a redraw, because onDraw reads these fields each time.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    /**
     * Text setters restyle the tabs that exist; tabs made later by addTab read the same fields.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }
}
