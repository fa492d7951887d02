package com.pelralia.monmentum.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.monmentum.R;

/**
 * A ListView whose first row (position 0) is a pull header. With dragging enabled a row that is
 * moved up or down follows the finger and, where it is let go, the DragSortListener gets
 * drop(from, to) in adapter positions (the header not counted). With pulling allowed, pulling the
 * top of the list down past the header's height and letting go shows the header as refreshing
 * and calls the PullRefreshListener until onRefreshComplete().
 */
public class DragSortListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private final int touchSlop;
	private boolean dragEnabled;
	private boolean allowPull;
	private DragSortListener dropListener;
	private PullRefreshListener pullListener;

	private View header;
	private int headerHeight;
	private int state = DONE;
	private float pullStartY = -1;

	private float downY;
	private int dragFrom = INVALID_POSITION;
	private Bitmap dragBitmap;
	private float dragOffset;
	private float dragY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Adds the pull header as row 0, hidden until the list is pulled. */
	public void initPullHeader() {
		header = LayoutInflater.from(getContext()).inflate(R.layout.bugu_pullable_header_phone, this, false);
		((ImageView) header.findViewById(R.id.bugu_pullable_header_pull_down)).setImageResource(android.R.drawable.arrow_down_float);
		((ImageView) header.findViewById(R.id.bugu_pullable_header_release_up)).setImageResource(android.R.drawable.arrow_up_float);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setState(DONE);
		addHeaderView(header, null, false);
	}

	public void setIsAllowPull(boolean allowPull) {
		this.allowPull = allowPull;
	}

	public void setOnPullListener(PullRefreshListener pullListener) {
		this.pullListener = pullListener;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public void setDropListener(DragSortListener dropListener) {
		this.dropListener = dropListener;
	}

	/** Hides the header after a refresh; does nothing while the list is being pulled. */
	public void onRefreshComplete() {
		if (state == REFRESHING) {
			setState(DONE);
		}
	}

	private void setState(int state) {
		this.state = state;
		header.findViewById(R.id.bugu_pullable_header_pull_down).setVisibility(state == PULL ? VISIBLE : GONE);
		header.findViewById(R.id.bugu_pullable_header_release_up).setVisibility(state == RELEASE ? VISIBLE : GONE);
		header.findViewById(R.id.bugu_pullable_header_progressbar).setVisibility(state == REFRESHING ? VISIBLE : GONE);
		((TextView) header.findViewById(R.id.bugu_pullable_header_text)).setText(state == REFRESHING ? getContext().getString(R.string.refresh_tip) : "");
		if (state == DONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			pullStartY = -1;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Starts dragging the row under the finger once it has moved up or down by the touch slop. */
	private boolean startDrag(MotionEvent ev) {
		if (!dragEnabled || dragFrom < getHeaderViewsCount() || Math.abs(ev.getY() - downY) <= touchSlop) {
			return false;
		}
		View row = getChildAt(dragFrom - getFirstVisiblePosition());
		dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		dragOffset = downY - row.getTop();
		dragY = ev.getY();
		// the list's own press, long press and scrolling end here
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (dragBitmap != null) {
			dragY = ev.getY();
			if (action == MotionEvent.ACTION_MOVE) {
				// near the top or bottom edge the list scrolls on under the row
				int edge = getHeight() / 6;
				if (dragY < edge || dragY > getHeight() - edge) {
					smoothScrollBy(dragY < edge ? -edge / 2 : edge / 2, 100);
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int to = positionAt((int) dragY);
				dragBitmap.recycle();
				dragBitmap = null;
				if (action == MotionEvent.ACTION_UP && to != dragFrom && dropListener != null) {
					dropListener.drop(dragFrom - getHeaderViewsCount(), to - getHeaderViewsCount());
				}
			}
			invalidate();
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && startDrag(ev)) {
			return true;
		}
		if (header != null && allowPull && state != REFRESHING) {
			if (action == MotionEvent.ACTION_MOVE) {
				if (pullStartY < 0 && getFirstVisiblePosition() == 0) {
					pullStartY = ev.getY();
				}
				// the header follows half the pulled distance
				float pulled = pullStartY < 0 ? 0 : (ev.getY() - pullStartY) / 2;
				if (pulled > 0) {
					header.setPadding(0, (int) pulled - headerHeight, 0, 0);
					setState(pulled >= headerHeight ? RELEASE : PULL);
				} else if (state != DONE) {
					setState(DONE);
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (state == RELEASE && action == MotionEvent.ACTION_UP) {
					setState(REFRESHING);
					if (pullListener != null) {
						pullListener.onRefresh();
					}
				} else {
					setState(DONE);
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	/** The row at y; a divider counts to the row below it, a y past the last row to the last row. */
	private int positionAt(int y) {
		int i = 0;
		while (i < getChildCount() - 1 && y >= getChildAt(i).getBottom()) {
			i++;
		}
		return Math.max(getHeaderViewsCount(), Math.min(getFirstVisiblePosition() + i, getCount() - 1));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, null);
		}
	}
}
