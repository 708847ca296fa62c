package com.zalnovel.aijizhang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings: the selected one sits in the middle, larger and darker. Dragging
 * turns it (wrapping around the list) and releasing snaps to the nearest item.
 */
public class PickerView extends View {
	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint;
	private float mMoveLen;// 手指拖动的偏移
	private float mLastY;
	private int mDownSelected;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> datas) {
		// Keeps the caller's list, not a copy, and selects the first item.
		mDataList = datas;
		mCurrentSelected = 0;
		invalidate();
	}

	public void setSelected(String text) {
		// Unknown text leaves the selection as it is, and the listener is not called.
		int index = mDataList.indexOf(text);
		if (index >= 0) {
			mCurrentSelected = index;
			invalidate();
		}
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 80 x 160 dp, within the parent's limits.
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
				resolveSize((int) (160 * density), heightMeasureSpec));
	}

	/** Five rows fit in the view's height. */
	private float itemHeight() {
		return getHeight() / 5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = mDataList.size();
		if (n == 0) {
			return;
		}
		float itemH = itemHeight();
		float centerY = getHeight() / 2f;
		// Seven rows cover the five visible ones plus the partial rows that enter while dragging.
		for (int i = -3; i <= 3; i++) {
			// With height 500, a row 100 from the middle has scale 0.6, giving text size 51 px and
			// alpha 169.
			float offset = i * itemH + mMoveLen;
			// 1 in the middle, falling to 0 at the top and bottom edges.
			float scale = Math.max(0, 1 - Math.abs(offset) / centerY);
			mPaint.setTextSize(itemH * (0.3f + 0.35f * scale));
			mPaint.setColor(0x333333);
			// 0x333333 has zero alpha, so setAlpha must come after setColor.
			mPaint.setAlpha((int) (40 + 215 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Puts the text's vertical center on the row center.
			float baseline = centerY + offset - (fm.ascent + fm.descent) / 2;
			// Wraps negative indexes: with n 4, selected 0 and i -3 this gives 1. Lists shorter
			// than seven repeat.
			String text = mDataList.get(((mCurrentSelected + i) % n + n) % n);
			canvas.drawText(text, getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int n = mDataList.size();
		if (n == 0) {
			return false;
		}
		float itemH = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mDownSelected = mCurrentSelected;
			break;
		case MotionEvent.ACTION_MOVE:
			// Half an item of drag moves the selection; the loops below handle several items in
			// one event.
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// Dragging down brings the previous item to the middle, dragging up the next one.
			while (mMoveLen > itemH / 2) {
				mCurrentSelected = (mCurrentSelected - 1 + n) % n;
				mMoveLen -= itemH;
			}
			while (mMoveLen < -itemH / 2) {
				mCurrentSelected = (mCurrentSelected + 1) % n;
				mMoveLen += itemH;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The middle item is already the nearest one, so snapping only drops the offset.
			mMoveLen = 0;
			invalidate();
			// Fires only on release, and only if the selection changed since the touch began;
			// turning back to the same item gives no call.
			if (mCurrentSelected != mDownSelected && mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
