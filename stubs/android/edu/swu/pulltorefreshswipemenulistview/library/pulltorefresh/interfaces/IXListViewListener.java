// Stand-in for the PullToRefreshSwipeMenuListView demo library (never published, rewritten here): the listener of
// a pull to refresh and a load more.
package edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

/**
 * 下拉刷新 / 上拉加载的监听器
 */
public interface IXListViewListener {

	/** 下拉刷新 */
	void onRefresh();

	/** 加载更多 */
	void onLoadMore();
}
