/*
 * ListView with a pull-down refresh header and a load-more footer. Pulling down at the top past
 * the threshold calls onRefresh; a scroll that stops at the bottom while load-more is enabled
 * calls onLoadMoring. onRefreshFinish() hides both again.
 */
package com.velvolor.chacha.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private TextView mHeaderView;

	private TextView mFooterView;

	private OnRefreshListener mOnRefreshListener = null;

	// Header height at which a release starts the refresh
	private int mRefreshHeight;

	private float mDownY = -1;

	private boolean mPulling = false;

	private boolean mRefreshing = false;

	private boolean mLoadingMore = false;

	// Load-more is on until the caller turns it off (no more pages)
	private boolean mEnableDownLoadMore = true;

	// Show "没有更多了" at the bottom once load-more is turned off
	private boolean mEnableShowBottom = false;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp is the refresh threshold and the header height while refreshing. The footer is two
		// thirds of it, 40dp.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

		// Header and footer sit in a wrapper, since a ListView row cannot be made 0 high or gone itself
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// isSelectable false means the header and footer cannot be clicked. Both count in
		// getCount(), so getCount() - 1 is always the footer.
		addHeaderView(header, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setVisibility(View.GONE);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight * 2 / 3));
		addFooterView(footer, null, false);

		// Load-more depends on this listener. A caller's setOnScrollListener would replace it and
		// stop load-more.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setEnableDownLoadMore(boolean enable) {
		mEnableDownLoadMore = enable;
		updateFooter();
	}

	public void setEnableShowBottom(boolean enable) {
		mEnableShowBottom = enable;
		updateFooter();
	}

	/**
	 * Ends the pull-down refresh and the load-more.
	 */
	public void onRefreshFinish() {
		// Both flags are reset, whichever one was running.
		mRefreshing = false;
		mLoadingMore = false;
		setHeaderHeight(0);
		mHeaderView.setText("下拉刷新");
		updateFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// mDownY is -1 when no down has been seen since the last up.
			if (mDownY < 0 || (!mPulling && getFirstVisiblePosition() != 0)) {
				// 从列表中间滚到顶部时，从顶部开始计算下拉距离
				mDownY = ev.getY();
			}
			float dy = ev.getY() - mDownY;
			// Once pulling has started, every move goes to the header, including moves back up,
			// which clamp the height at 0.
			if (mPulling || (dy > 0 && getFirstVisiblePosition() == 0 && !mRefreshing && mOnRefreshListener != null)) {
				if (!mPulling) {
					// 下拉开始，取消列表自身的手势（点击、长按、滚动）
					mPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				int height = (int) Math.max(0, dy / 2);
				setHeaderHeight(height);
				mHeaderView.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
				// Returning true keeps the list from scrolling while the header grows.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mPulling) {
				mPulling = false;
				if (mHeaderView.getLayoutParams().height >= mRefreshHeight) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mHeaderView.setText("正在刷新...");
					// A listener is set here, since pulling only starts when one exists.
					mOnRefreshListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 最后一条数据（底部视图的上一项）已显示即到底
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 2
				&& mEnableDownLoadMore && !mLoadingMore && !mRefreshing && mOnRefreshListener != null) {
			mLoadingMore = true;
			updateFooter();
			// Jumps to the footer so "加载中..." is in view.
			setSelection(getCount() - 1);
			mOnRefreshListener.onLoadMoring();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
	}

	private void updateFooter() {
		// Loading takes priority over the no-more text. With load-more on and nothing loading, the
		// footer is hidden.
		if (mLoadingMore) {
			mFooterView.setText("加载中...");
			mFooterView.setVisibility(View.VISIBLE);
		} else if (!mEnableDownLoadMore && mEnableShowBottom) {
			mFooterView.setText("没有更多了");
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}
}
