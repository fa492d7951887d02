package com.pelralia.monmentum.widget;

/**
 * The same listener as OnItemCheckedListener under the name the message list uses.
 */
public interface CheckChangeListener extends OnItemCheckedListener {
}
