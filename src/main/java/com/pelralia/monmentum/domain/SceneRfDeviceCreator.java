/*
 * Rebuilds a SceneRfDevice from a Parcel through its eight-argument constructor.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class SceneRfDeviceCreator implements Parcelable.Creator<SceneRfDevice> {

	@Override
	public SceneRfDevice createFromParcel(Parcel source) {
		// Arguments are evaluated left to right, so these reads must match writeToParcel's order:
		// int, four strings, two ints, string.
		return new SceneRfDevice(source.readInt(), source.readString(), source.readString(), source.readString(),
				source.readString(), source.readInt(), source.readInt(), source.readString());
	}

	@Override
	public SceneRfDevice[] newArray(int size) {
		return new SceneRfDevice[size];
	}

}
