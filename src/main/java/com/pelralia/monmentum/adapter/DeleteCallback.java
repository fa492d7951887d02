/*
 * Lets the owner of a SceneDeviceAdapter learn that a row was deleted through its delete button.
 */
package com.pelralia.monmentum.adapter;

public interface DeleteCallback{
	public void onDeleted();
}
