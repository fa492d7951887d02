package com.pelralia.monmentum.widget;

/**
 * Told when the check box of a list row changes.
 */
public interface OnItemCheckedListener {

	void onCheckChanged(boolean isChecked, int position);
}
