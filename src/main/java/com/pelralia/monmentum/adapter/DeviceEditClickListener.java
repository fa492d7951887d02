/*
 * Opens the lock-and-edit screen for a device row when the device is online or authorized.
 * Otherwise it shows a long toast saying the device is offline. The adapter's context is used both
 * to build the intent and to start it.
 */
package com.pelralia.monmentum.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.activity.LockAndEditActivity;
import com.pelralia.monmentum.domain.Device;

class DeviceEditClickListener implements View.OnClickListener {

	private final Device device;
	final DeviceAdapter adapter;

	DeviceEditClickListener(DeviceAdapter adapter, Device device) {
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void onClick(final View v) {

		if (device.isOnline() || device.isAuthorized()) {
			Intent intent = new Intent(adapter.context, LockAndEditActivity.class);
			// The device object itself is passed as the "item" extra for the edit screen to read.
			intent.putExtra("item", device);
			adapter.context.startActivity(intent);
		} else {
			Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.device_offline_notify),Toast.LENGTH_LONG).show();
		}
	}

}
