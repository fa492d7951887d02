package com.pelralia.monmentum.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The side menu of the main screen. The first child is the menu, the second the content above it;
 * opening the menu slides the content right, by a button or by dragging it sideways. While the
 * menu is open a touch on the content that is still in view closes it.
 */
public class DragLayout extends FrameLayout {

	private static final float OPEN_PART = 0.6f;

	private final int touchSlop;
	private View menuView;
	private View contentView;
	private DragListener dragListener;
	private ValueAnimator animator;
	private boolean open;
	private boolean dragging;
	private float downX;
	private float downY;
	private float lastX;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menuView = getChildAt(0);
		contentView = getChildAt(1);
		menuView.setVisibility(View.INVISIBLE);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	/** Opens the menu, or closes it when it is open or opening. */
	public void toggle() {
		slideTo(contentView.getTranslationX() > 0 ? 0 : range());
	}

	/** Opens the menu. */
	public void open() {
		slideTo(range());
	}

	private float range() {
		return getWidth() * OPEN_PART;
	}

	private void slideTo(float x) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(contentView.getTranslationX(), x);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveContent((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void moveContent(float x) {
		float range = range();
		x = Math.max(0, Math.min(range, x));
		contentView.setTranslationX(x);
		// the menu under a closed content would still take the touches that the content leaves
		menuView.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		if (dragListener == null) {
			return;
		}
		dragListener.onDrag(range > 0 ? x / range : 0);
		if (x == range && !open) {
			open = true;
			dragListener.onOpen();
		} else if (x == 0 && open) {
			open = false;
			dragListener.onClose();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return contentView.getTranslationX() > 0 && downX >= contentView.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// onInterceptTouchEvent has seen the ACTION_DOWN
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				if (animator != null) {
					animator.cancel();
				}
				moveContent(contentView.getTranslationX() + ev.getX() - lastX);
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				slideTo(contentView.getTranslationX() > range() / 2 ? range() : 0);
			} else if (contentView.getTranslationX() > 0 && downX >= contentView.getTranslationX()) {
				slideTo(0);
			}
			dragging = false;
			break;
		}
		return true;
	}
}
