/*
 * Handles a click on a scene device row's delete button. It looks up the device by the position
 * captured when the row was bound, marks it deleted through the DAO that matches its kind, and
 * then updates the adapter. The adapter's deleteListener must have been set with setDeleteListener
 * before any click, because it is called unconditionally.
 */
package com.pelralia.monmentum.adapter;

import android.view.View;

import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.AbstractSceneDevice;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.domain.SceneWifiDevice;

import java.util.ArrayList;
import java.util.List;

class DeleteClickListener implements View.OnClickListener {

	private final int position;
	final SceneDeviceAdapter adapter;

	DeleteClickListener(SceneDeviceAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		// The position was fixed when getView bound this row, so this reads whatever device sits
		// at that index now.
		AbstractSceneDevice device = (AbstractSceneDevice) adapter.devices
				.get(position);

		// Kind 1 goes to the Wi-Fi DAO and kind 2 to the RF DAO. Any other kind is not persisted,
		// but the row is still removed below.
		if (device.getDeviceKind() == 1) {
			// markDeleted takes a list, so the single device is wrapped in a one-element list.
			List devices = new ArrayList();
			devices.add((SceneWifiDevice) device);

			new SceneWifiDeviceDao().markDeleted(devices);

		} else if (device.getDeviceKind() == 2) {
			List devices = new ArrayList();
			devices.add((SceneRfDevice) device);

			new SceneRfDeviceDao().markDeleted(devices);
		}

		v.setVisibility(View.GONE);

		// Notifies the owner before the row leaves the list.
		adapter.deleteListener.onDeleted();

		adapter.removeDevice(position);

		adapter.notifyDataSetChanged();

	}
}
