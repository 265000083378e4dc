/*
 * Wheel picker: draws the Pickers texts centred one under another, the selected one in the middle
 * and highlighted. A drag or fling moves the wheel; when it stops on a new item onSelect is called.
 */
package com.velvolor.chacha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.velvolor.chacha.entity.Pickers;

import java.util.List;

public class PickerWheelScrollView extends View {

	private List<Pickers> mDataList = null;

	/**
	 * Index last reported through onSelect; onStop compares against it so the listener fires only
	 * on a change.
	 */
	private int mSelected = 0;

	// Wheel position in pixels: item i is in the middle when mScrollY == i * mItemHeight
	private float mScrollY = 0;

	/**
	 * Y of the previous touch event; each MOVE scrolls by the difference and then updates it.
	 */
	private float mLastY;

	private float mItemHeight;

	private float mTextSize;

	private Paint mPaint;

	private Scroller mScroller;

	private VelocityTracker mVelocityTracker = null;

	private OnSelectListener mSelectListener = null;

	public PickerWheelScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 40dp rows and 16sp text converted to pixels, e.g. 40dp becomes 120px at density 3.
		mItemHeight = 40 * getResources().getDisplayMetrics().density;
		mTextSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mScroller = new Scroller(context);
	}

	public void setData(List<Pickers> datas) {
		mDataList = datas;
		// A new list resets the wheel to the first item without calling onSelect.
		setSelected(0);
	}

	public void setSelected(int selected) {
		// Stops a running fling so that computeScroll does not move the wheel away from the item
		// set here.
		mScroller.forceFinished(true);
		mSelected = selected;
		mScrollY = selected * mItemHeight;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * Width follows the parent's spec. The height asks for five rows, and resolveSize caps it at
	 * an AT_MOST limit or takes an EXACTLY size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认显示5项
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mItemHeight * 5), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList == null) {
			return;
		}
		// Nearest index to the centre: with 120px rows and mScrollY 170, 1.42 rounds to 1, so item
		// 1 is highlighted even in the middle of a drag.
		int middle = Math.round(mScrollY / mItemHeight);
		float centerY = getHeight() / 2f;
		for (int i = 0; i < mDataList.size(); i++) {
			// Item i sits i rows below the centre, shifted up by the scroll offset.
			float y = centerY + i * mItemHeight - mScrollY;
			// Rows lying more than one row height outside the view are not drawn.
			if (y < -mItemHeight || y > getHeight() + mItemHeight) {
				continue;
			}
			if (i == middle) {
				mPaint.setTextSize(mTextSize * 1.2f);
				mPaint.setColor(0xFF333333);
			} else {
				mPaint.setTextSize(mTextSize);
				mPaint.setColor(0xFF999999);
			}
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// ascent is negative, so subtracting half of ascent + descent moves the baseline to
			// centre the glyphs vertically on y.
			canvas.drawText(mDataList.get(i).getShowConetnt(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList == null || mDataList.size() == 0) {
			return super.onTouchEvent(event);
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down gives a positive difference, which lowers mScrollY to show
			// earlier items; the result is clamped between the first and last item.
			mScrollY = Math.max(0, Math.min(getMaxScroll(), mScrollY - (event.getY() - mLastY)));
			mLastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second and is negated for the fling, because downward finger
			// motion lowers mScrollY.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			// The tracker is released at each gesture end and obtained again at the next touch.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// 甩动或拖动结束后停在最近的一项上
			mScroller.fling(0, (int) mScrollY, 0, -velocity, 0, 0, 0, (int) getMaxScroll());
			// Rounds the fling's end point to a whole row so the wheel rests on an item: an end
			// 3.6 rows out becomes row 4. A release with no velocity just snaps to the nearest
			// row.
			mScroller.setFinalY((int) (Math.round(mScroller.getFinalY() / mItemHeight) * mItemHeight));
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset advances the Scroller; invalidate schedules another draw, which
		// calls computeScroll again until the fling ends.
		if (mScroller.computeScrollOffset()) {
			mScrollY = mScroller.getCurrY();
			if (mScroller.isFinished()) {
				// Runs on the frame where the Scroller reports that it has finished.
				onStop();
			}
			invalidate();
		}
	}

	private float getMaxScroll() {
		// Offset that centres the last item: 5 items of 120px give 480.
		return (mDataList.size() - 1) * mItemHeight;
	}

	private void onStop() {
		// Snaps again because the int casts in the fling can leave mScrollY slightly off a
		// multiple of the row height.
		int selected = Math.round(mScrollY / mItemHeight);
		mScrollY = selected * mItemHeight;
		if (selected != mSelected) {
			mSelected = selected;
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(selected));
			}
		}
	}

	public interface OnSelectListener {
		void onSelect(Pickers pickers);
	}
}
