package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class CountDownCreator implements Parcelable.Creator<CountDown> {

	/**
	 * Arguments are read left to right, matching writeToParcel: slot, action, hour, minute.
	 */
	@Override
	public CountDown createFromParcel(Parcel source) {
		return new CountDown(source.readByte(), source.readInt(), source.readByte(), source.readByte());
	}

	@Override
	public CountDown[] newArray(int size) {
		return new CountDown[size];
	}

}
