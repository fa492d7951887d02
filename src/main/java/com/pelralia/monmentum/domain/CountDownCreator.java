package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class CountDownCreator implements Parcelable.Creator<CountDown> {

	@Override
	public CountDown createFromParcel(Parcel source) {
		return parseParcel(source);
	}

	@Override
	public CountDown[] newArray(int size) {
		return allocateArray(size);
	}

	/**
	 * Arguments are read left to right, matching writeToParcel: slot, action, hour, minute.
	 */
	public CountDown parseParcel(Parcel source) {
		CountDown obj = new CountDown(source.readByte(), source.readInt(), source.readByte(), source.readByte());
		return obj;
	}

	public CountDown[] allocateArray(int size) {
		return new CountDown[size];
	}

}
