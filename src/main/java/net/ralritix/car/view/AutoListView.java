/*
 * A ListView that handles its own scroll events. Each time scrolling stops, it asks for a refresh
 * when the top row is visible, or for another page when the last row is. The refreshing and
 * loading flags block repeat requests until the owner calls onRefreshComplete or onLoadComplete.
 */
package net.ralritix.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的列表: 滑到顶部再下拉时通知 OnRefreshListener,
 * 滑到底部时(允许加载时)通知 OnLoadListener;完成前不重复通知
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	/**
	 * False until setLoadEnable(true), so loading more is off by default.
	 */
	private boolean loadEnable;
	private boolean refreshing, loading;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list registers itself here. A later setOnScrollListener call would replace it and
		// stop both notifications.
		setOnScrollListener(this);
	}

	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	public void onLoadComplete() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a list that has stopped scrolling and has rows triggers anything.
		if (scrollState != SCROLL_STATE_IDLE || getCount() == 0) {
			return;
		}
		// The top row takes priority. If the whole list fits on screen, a refresh starts rather
		// than a load. A load is tried only when no refresh can start.
		if (getFirstVisiblePosition() == 0 && !refreshing && onRefreshListener != null) {
			refreshing = true;
			onRefreshListener.onRefresh();
		} else if (loadEnable && getLastVisiblePosition() == getCount() - 1 && !loading && onLoadListener != null) {
			loading = true;
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
