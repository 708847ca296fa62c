package com.zalnovel.swipemenurefreshlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose data rows can be swiped left to show the menu the creator builds for them.
 * Each data row is wrapped in a row layout that holds the adapter's view at full width and the
 * menu buttons to its right; swiping scrolls that row to bring the buttons in. Header and footer
 * rows are not wrapped and get no menu. At most one row is open: a tap anywhere else or a swipe
 * to the right closes it.
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the row's adapter position (header views not counted); index is the order in
     * which the creator added the clicked item. The row closes after the call.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Distance in pixels a drag must pass before a horizontal move can count as a swipe.
     */
    private final int touchSlop;

    private float downX, downY;
    /**
     * touchRow's scroll at ACTION_DOWN: 0 if it was closed, menuWidth if it was open. Drags are
     * applied relative to it.
     */
    private int downScroll;
    // Row under the finger at ACTION_DOWN; null on a header, a footer or empty space.
    private MenuRow touchRow;
    private MenuRow openRow;
    /**
     * Set once a swipe starts and kept until UP or CANCEL.
     */
    private boolean swiping;
    // The list handles the whole gesture itself: it started while a row was open, outside that
    // row's buttons, so it can only close or move the open row.
    private boolean ownGesture;
    // ACTION_DOWN was already taken in onInterceptTouchEvent.
    private boolean downSeen;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the old adapter go with it, so no row counts as open any more.
        openRow = null;
        // Every data row goes through MenuAdapter, which wraps it in a MenuRow; null clears the
        // list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Stops onTouchEvent from running onDown a second time for the same gesture.
                downSeen = true;
                // Intercepting here keeps the whole gesture away from the children, so the open
                // row's content gets no click.
                if (ownGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, the children get CANCEL and the rest of the gesture
                // comes to onTouchEvent.
                if (startSwipe(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downSeen = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Runs onDown only if onInterceptTouchEvent has not already done so for this
                // gesture.
                if (!downSeen) {
                    onDown(ev);
                }
                downSeen = false;
                if (ownGesture) {
                    return true;
                }
                // Claiming the DOWN over a row keeps the later events of the gesture coming here,
                // so a swipe can start.
                return super.onTouchEvent(ev) || touchRow != null;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    // A drag to the left raises the scroll, e.g. downScroll 0 and a finger 80 px
                    // to the left gives 80, clamped to 0..menuWidth.
                    int x = downScroll - (int) (ev.getX() - downX);
                    touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.menuWidth)), 0);
                    return true;
                }
                if (ownGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downSeen = false;
                if (swiping) {
                    swiping = false;
                    ownGesture = false;
                    // Snap: open when more than half of the menu shows, else closed.
                    if (touchRow.getScrollX() * 2 > touchRow.menuWidth) {
                        // With menuWidth 200, a scroll of 101 or more opens the row and 100 closes
                        // it.
                        touchRow.scrollTo(touchRow.menuWidth, 0);
                        openRow = touchRow;
                    } else {
                        close(touchRow);
                    }
                    return true;
                }
                if (ownGesture) {
                    ownGesture = false;
                    // A gesture that began on the open row's own view, not its buttons, ends with
                    // that row closed.
                    closeOpenRow();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        ownGesture = false;
        // Must be set before the open-row check, which compares against it.
        touchRow = rowAt((int) downX, (int) downY);
        if (openRow != null) {
            if (touchRow != openRow) {
                // A tap elsewhere closes the open row and does nothing else.
                closeOpenRow();
                touchRow = null;
                ownGesture = true;
            } else if (downX < openRow.getLeft() + openRow.getWidth() - openRow.getScrollX()) {
                // On the visible part of the open row's own view, not on its buttons.
                ownGesture = true;
            }
        }
        // Open rows start from menuWidth and closed ones from 0.
        downScroll = touchRow == null ? 0 : touchRow.getScrollX();
    }

    /**
     * True while a row is being swiped; starts the swipe on a horizontal drag beyond the touch
     * slop over a row with a menu (to the left, or either way if the row was already open).
     */
    private boolean startSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        // A touch on no row, or on a row whose menu is empty, never starts a swipe.
        if (touchRow == null || touchRow.menuWidth == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Vertical drags are left to the list's scrolling. A rightward drag on a closed row has
        // nothing to reveal.
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy) || (dx > 0 && downScroll == 0)) {
            return false;
        }
        swiping = true;
        // Stop the list's own handling of this gesture: pressed state, item click, long press.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps an enclosing scrolling parent from taking over the horizontal drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private MenuRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // Positions and child indexes both count header views, so headers map to their own views
        // and fail the instanceof test.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private void close(MenuRow row) {
        row.scrollTo(0, 0);
        if (openRow == row) {
            openRow = null;
        }
    }

    private void closeOpenRow() {
        if (openRow != null) {
            close(openRow);
        }
    }

    private void onMenuItemClick(MenuRow row, int index) {
        if (onMenuItemClickListener != null) {
            // row.position is MenuAdapter's position, which counts no header views.
            onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        close(row);
    }

    /**
     * A data row: the adapter's view laid out at the list's width, then the menu buttons, each as
     * wide as its item, off to the right until the row is scrolled.
     */
    private class MenuRow extends ViewGroup {
        final SwipeMenu menu;
        final int menuWidth;
        View content;
        int position;

        MenuRow(Context context, View content) {
            super(context);
            // The list requires AbsListView.LayoutParams on its rows.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            menu = new SwipeMenu(context);
            // The creator runs once per row instance, not per record, so a recycled row keeps the
            // menu it was built with.
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            int width = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                addView(button);
                width += item.getWidth();
            }
            menuWidth = width;
            // The content is inserted at index 0, so the buttons sit at indexes 1..n in menu
            // order; onMeasure relies on this.
            setContent(content);
        }

        void setContent(View view) {
            // Recycling often hands back the same content view, which then stays attached.
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                getChildAt(i + 1).measure(MeasureSpec.makeMeasureSpec(items.get(i).getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            // The buttons are not counted in the width: they sit beyond the right edge until the
            // row is scrolled.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            // The first button starts at the right edge, e.g. width 1080 with buttons of 150 and
            // 200 places them at 1080-1230 and 1230-1430.
            int x = width;
            for (int i = 1; i < getChildCount(); i++) {
                View button = getChildAt(i);
                button.layout(x, 0, x + button.getMeasuredWidth(), height);
                x += button.getMeasuredWidth();
            }
        }
    }

    /**
     * Hands the wrapped adapter's rows to the list inside MenuRows, reusing both on recycling.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            // The previous content is handed back to the wrapped adapter for reuse.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new MenuRow(getContext(), content);
            } else {
                // A recycled row shows a new record: it starts closed.
                row.setContent(content);
                // Also clears openRow if the recycled row was the open one.
                close(row);
            }
            // Set on every bind, so menu clicks report the record the row shows now.
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Passing the types through means a row is only recycled for a record of the same
            // type, so its content can be reused.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
