/*
 * Checks DragSortListView's drag-to-reorder and pull-to-refresh through raw touch events. setUp
 * adds the pull header, then four adapter rows a to d, each 100 px tall, and records drops and
 * refreshes in events as strings. gesture() sends down, a 20 px step toward the target, a move to
 * the target and up, all at x 50. rowY() turns an adapter index into the vertical centre of its
 * row. Drops must be reported in adapter positions and only while dragging is enabled; a refresh
 * only after a long enough pull while pulling is allowed.
 */
package com.pelralia.monmentum.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

	private DragSortListView list;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new DragSortListView(activity, null);
		// The header takes list position 0, which is why rowY() adds one to the adapter index.
		list.initPullHeader();
		list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[]{"a", "b", "c", "d"}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = new TextView(getContext());
				row.setText(getItem(position));
				// Fixed 100 px rows put adapter row i's centre at the header's height plus 100 * i
				// + 50.
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				return row;
			}
		});
		list.setDropListener(new DragSortListener() {
			@Override
			public void drop(int from, int to) {
				events.add("drop " + from + " " + to);
			}
		});
		list.setOnPullListener(new PullRefreshListener() {
			@Override
			public void onRefresh() {
				events.add("refresh");
			}

			@Override
			public void onLoadMore() {
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float y) {
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** The middle of the row of adapter item i (list position i + 1, after the header). */
	private float rowY(int i) {
		// getChildAt() counts only visible children, so the first visible position is subtracted.
		View row = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
		return (row.getTop() + row.getBottom()) / 2f;
	}

	private void gesture(float fromY, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromY);
		touch(MotionEvent.ACTION_MOVE, fromY + (toY > fromY ? 20 : -20));
		touch(MotionEvent.ACTION_MOVE, toY);
		touch(MotionEvent.ACTION_UP, toY);
	}

	@Test
	public void draggingARowDropsItInAdapterPositionsOnlyWhenEnabled() {
		list.setDragEnabled(false);
		// With dragging disabled this gesture must record no drop.
		gesture(rowY(0), rowY(2));
		list.setDragEnabled(true);
		gesture(rowY(0), rowY(2));
		gesture(rowY(3), rowY(1));
		// let go on the row it came from: nothing moves
		gesture(rowY(1), rowY(1) + 30);
		// The disabled gesture and the release over the starting row add no entries.
		assertEquals("[drop 0 2, drop 3 1]", events.toString());
	}

	@Test
	public void pullingDownFarEnoughRefreshesUntilComplete() {
		View header = list.getChildAt(0);
		// The header's resting top padding, compared against after a gesture that must not
		// refresh.
		int hidden = header.getPaddingTop();
		list.setIsAllowPull(false);
		// With pulling disabled even a 600 px pull records no refresh.
		gesture(rowY(0), rowY(0) + 600);
		list.setIsAllowPull(true);
		// a short pull springs back
		gesture(rowY(0), rowY(0) + 30);
		// The 30 px pull restores the header's resting padding and records nothing.
		assertEquals(hidden, header.getPaddingTop());
		gesture(rowY(0), rowY(0) + 600);
		assertEquals("[refresh]", events.toString());
		// While refreshing the header's top padding stays at 0 until onRefreshComplete() restores
		// it.
		assertEquals(0, header.getPaddingTop());
		list.onRefreshComplete();
		assertEquals(hidden, header.getPaddingTop());
	}
}
