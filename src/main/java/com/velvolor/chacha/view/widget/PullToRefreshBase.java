/*
 * Pull-to-refresh container: a vertical LinearLayout with a text header above the refreshable
 * view. Pulling down while the refreshable view is at its top shows the header; releasing past the
 * threshold calls OnRefreshListener.onRefresh until onRefreshComplete() hides the header again.
 */
package com.velvolor.chacha.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private T mRefreshableView;

	private TextView mHeaderView;

	private OnRefreshListener<T> mOnRefreshListener = null;

	// Header height at which a release starts the refresh
	private int mRefreshHeight;

	/**
	 * Minimum downward travel before the pull is taken over, so small finger jitter still reaches
	 * the child.
	 */
	private int mTouchSlop;

	private float mDownY;

	private boolean mRefreshing = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// 60dp threshold, e.g. 180px at density 3.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		// super.addView bypasses this class's own addView, which would redirect the child; index
		// -1 appends. The header starts 0 high and so is hidden.
		super.addView(mHeaderView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		// Called from the constructor, before a subclass's own field initialisers have run, so
		// implementations cannot depend on their own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Children from XML go into the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// XML children are added after construction, when the refreshable view exists. A ViewGroup
		// takes them; otherwise they stay in this layout.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		// Clears the flag so touches are handled again, and collapses the header.
		mRefreshing = false;
		setHeaderHeight(0);
		mHeaderView.setText("下拉刷新");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here because the DOWN of a gesture usually goes to the child and never
			// reaches onTouchEvent once MOVE is intercepted.
			mDownY = event.getY();
			break;
		// Taking over needs three things: no refresh is running, the finger has moved down by more
		// than the touch slop, and canScrollVertically(-1) is false, meaning the child is at its
		// top.
		case MotionEvent.ACTION_MOVE:
			// 只在刷新视图已滚到顶部且向下拉时接管手势
			return !mRefreshing && event.getY() - mDownY > mTouchSlop
					&& !mRefreshableView.canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While refreshing, returning false ignores the gesture, so the header stays at the
		// threshold height.
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance gives resistance: a 150px drag opens the header 75px, and
			// dragging back above the start point clamps the height to 0.
			int height = (int) Math.max(0, (event.getY() - mDownY) / 2);
			setHeaderHeight(height);
			mHeaderView.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Uses the height set by the last MOVE: with a 180px threshold, a 360px drag releases
			// into a refresh. Without a listener the header just collapses.
			if (mHeaderView.getLayoutParams().height >= mRefreshHeight && mOnRefreshListener != null) {
				mRefreshing = true;
				// Holds the header at the threshold while the listener works; onRefreshComplete
				// must be called to collapse it and accept touches again.
				setHeaderHeight(mRefreshHeight);
				mHeaderView.setText("正在刷新...");
				mOnRefreshListener.onRefresh(this);
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		// Changes the existing LayoutParams in place; requestLayout makes the new height take
		// effect.
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
