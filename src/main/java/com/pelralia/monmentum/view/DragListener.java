package com.pelralia.monmentum.view;

/**
 * Told by DragLayout when its menu has opened or closed, and while the content is being dragged.
 */
public interface DragListener {

	void onOpen();

	void onClose();

	/** percent: 0 with the menu closed, 1 with it fully open. */
	void onDrag(float percent);
}
