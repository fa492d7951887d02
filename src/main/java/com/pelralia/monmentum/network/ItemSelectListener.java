/*
 * Callback that PopupItemClickListener invokes with the tapped popup row, 0 to 2.
 */
package com.pelralia.monmentum.network;

public interface ItemSelectListener {

    void onSelect(int id);
}
