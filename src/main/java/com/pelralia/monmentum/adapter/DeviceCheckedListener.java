package com.pelralia.monmentum.adapter;

import android.widget.CompoundButton;

import com.pelralia.monmentum.domain.Device;

/**
 * Copies the checkbox state into the device's selected flag; getSelectedDevices later reads that
 * flag.
 */
class DeviceCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private final Device device;
	final DeviceAdapter adapter;

	DeviceCheckedListener(DeviceAdapter adapter, Device device) {
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		device.setSelected(isChecked);
	}

}
