/*
 * Rebuilds a Device from a parcel by reading the deviceId int and then the MAC address string,
 * matching Device.writeToParcel.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class DeviceCreator implements Parcelable.Creator<Device> {

	@Override
	public Device createFromParcel(Parcel source) {
		return new Device(source.readInt(), source.readString());
	}

	@Override
	public Device[] newArray(int size) {
		return new Device[size];
	}

}
