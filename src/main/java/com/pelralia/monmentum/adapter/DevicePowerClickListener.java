/*
 * Handles a tap on a device's power switch. It marks the device as waiting, so getView swaps the
 * switch for a progress bar, and sends the device through MainActivity. It then posts a delayed
 * message to the adapter's handler.
 */
package com.pelralia.monmentum.adapter;

import android.os.Message;
import android.view.View;

import com.pelralia.monmentum.activity.MainActivity;
import com.pelralia.monmentum.domain.Device;

class DevicePowerClickListener implements View.OnClickListener {

	private final Device device;
	final DeviceAdapter adapter;

	DevicePowerClickListener(DeviceAdapter adapter, Device device) {
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void onClick(final View v) {
		device.setWaiting(true);
		adapter.notifyDataSetChanged();
		((MainActivity) adapter.context).sendDeviceToService(device);
		// Message code 4096 carries the device and arrives 3000 ms later.
		Message msg = adapter.handler.obtainMessage(4096, device);
		adapter.handler.sendMessageDelayed(msg, 3000);
	}
}
