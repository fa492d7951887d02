/*
 * Rebuilds a SceneWifiDevice from a Parcel through its six-argument constructor.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class SceneWifiDeviceCreator implements Parcelable.Creator<SceneWifiDevice> {

	@Override
	public SceneWifiDevice createFromParcel(Parcel source) {
		// Arguments are evaluated left to right, so these reads must match writeToParcel's order:
		// int, four strings, int.
		return new SceneWifiDevice(source.readInt(), source.readString(), source.readString(), source.readString(),
				source.readString(), source.readInt());
	}

	@Override
	public SceneWifiDevice[] newArray(int size) {
		return new SceneWifiDevice[size];
	}

}
