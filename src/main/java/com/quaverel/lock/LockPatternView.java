/*
 * Draws a 3×3 grid of dots and records a pattern as the finger passes over them. Touch events go
 * through hitCell and addHit, which add each dot at most once, update pattern and selected
 * together and report to the listener. onDraw reads the same state to draw the joining lines, a
 * line to the finger while drawing, and the dots. Layout is a square grid centred in the padded
 * area, and cellSize, centerX and centerY are shared by hit-testing and drawing so the two always
 * agree.
 */
package com.quaverel.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 九宫格手势图案：手指拖过的点按顺序连成图案，每个点只算一次
 */
public class LockPatternView extends View {

    /**
     * A grid position; equal row and column mean equal cells.
     */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Cell)) {
                return false;
            }
            Cell cell = (Cell) o;
            return row == cell.row && column == cell.column;
        }

        @Override
        public int hashCode() {
            // Gives 0 to 8 for the nine valid cells, consistent with equals.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_NORMAL = 0xffbbbbbb;
    private static final int COLOR_CORRECT = 0xff46b8f7;
    private static final int COLOR_WRONG = 0xffff3333;

    /**
     * pattern keeps the touch order and selected gives a quick check by position; addHit and
     * clearPattern keep the two in step.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private boolean inProgress;//手指是否正在画
    private float fingerX, fingerY;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Also puts the display back to Correct, so a Wrong colour never carries over to the next
     * attempt.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        inProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    //宽或高不确定时做成正方形
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A dimension with no limit copies the other; each side then becomes the smaller size
        // unless it is exact, e.g. at-most 600 by at-most 900 gives 600×600.
        int wMode = MeasureSpec.getMode(widthMeasureSpec), hMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        if (wMode == MeasureSpec.UNSPECIFIED) width = height;
        if (hMode == MeasureSpec.UNSPECIFIED) height = width;
        int side = Math.min(width, height);
        setMeasuredDimension(wMode == MeasureSpec.EXACTLY ? width : side, hMode == MeasureSpec.EXACTLY ? height : side);
    }

    //每格的边长，九宫格是居中的正方形
    private float cellSize() {
        // Side of one cell, a third of the smaller padded dimension, so the grid is always square.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w, h) / 3f;
    }

    private float centerX(int column) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centres the grid in the spare width, e.g. width 600, height 900, no padding: cell 200,
        // centerX(1) is 300 and centerY(1) is 150+300=450.
        return getPaddingLeft() + (w - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (h - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    //手指离某个点的中心足够近就算碰到
    private Cell hitCell(float x, float y) {
        // The radius is 0.35 of a cell and centres are one cell apart, so the hit circles never
        // overlap and a point matches at most one cell.
        float radius = cellSize() * 0.35f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c), dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Cell(r, c);
                }
            }
        }
        return null;
    }

    private void addHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // Misses and cells already in the pattern are ignored, so each dot counts once.
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // The listener gets a copy, so later changes to the pattern do not show up in a list
            // it keeps.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern and resets the display mode.
                clearPattern();
                inProgress = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the pattern is
                    // drawn.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onPatternStart();
                }
                addHit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                //快速滑动时中间的点也要算上
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addHit(fingerX, fingerY);
                break;
            // The finished pattern stays on screen, with no line to the finger, until clearPattern
            // is called.
            case MotionEvent.ACTION_UP:
                inProgress = false;
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
            default:
                // Other actions are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // Before layout the size is zero, so there is nothing to draw yet.
        if (size <= 0) {
            return;
        }
        // Only Wrong changes the colour; Correct and Animate draw the same.
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        //连线
        linePaint.setColor(color);
        linePaint.setStrokeWidth(size * 0.06f);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        // While the finger is down, an extra line joins the last dot to the finger.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, linePaint);
        }
        //圆点，选中的点外加一个圆环
        ringPaint.setColor(color);
        ringPaint.setStrokeWidth(size * 0.03f);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Unselected dots are grey; selected ones take the mode colour and get a ring at
                // 0.3 of a cell.
                dotPaint.setColor(selected[r][c] ? color : COLOR_NORMAL);
                canvas.drawCircle(centerX(c), centerY(r), size * 0.1f, dotPaint);
                if (selected[r][c]) {
                    canvas.drawCircle(centerX(c), centerY(r), size * 0.3f, ringPaint);
                }
            }
        }
    }
}
