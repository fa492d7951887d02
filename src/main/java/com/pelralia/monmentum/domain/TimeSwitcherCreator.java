/*
 * Rebuilds a TimeSwitcher from a Parcel through its constructor; newArray returns a null-filled
 * array.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class TimeSwitcherCreator implements Parcelable.Creator<TimeSwitcher> {

	@Override
	public TimeSwitcher createFromParcel(Parcel source) {
		// Read left to right in writeToParcel's order: two bytes, two ints, two bytes.
		return new TimeSwitcher(source.readByte(), source.readByte(), source.readInt(), source.readInt(),
				source.readByte(), source.readByte());
	}

	@Override
	public TimeSwitcher[] newArray(int size) {
		return new TimeSwitcher[size];
	}

}
