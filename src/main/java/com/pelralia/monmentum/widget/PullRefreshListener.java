package com.pelralia.monmentum.widget;

/**
 * Told by DragSortListView when the list is pulled down far enough and released.
 */
public interface PullRefreshListener {

	void onRefresh();

	void onLoadMore();
}
