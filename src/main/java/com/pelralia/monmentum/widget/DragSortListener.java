package com.pelralia.monmentum.widget;

/**
 * Told by DragSortListView when a row has been dragged from one adapter position to another.
 */
public interface DragSortListener {

	void drop(int from, int to);
}
