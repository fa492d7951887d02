package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class DeviceCreator implements Parcelable.Creator<Device> {

	@Override
	public Device createFromParcel(Parcel source) {
		return parseParcel(source);
	}

	@Override
	public Device[] newArray(int size) {
		return allocateArray(size);
	}

	public Device parseParcel(Parcel source) {
		// readInt runs before readString, matching writeToParcel's deviceId then macAddress.
		Device obj = new Device(source.readInt(), source.readString());
		return obj;
	}

	public Device[] allocateArray(int size) {
		return new Device[size];
	}

}
