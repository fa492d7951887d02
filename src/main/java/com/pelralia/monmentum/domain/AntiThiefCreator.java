package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class AntiThiefCreator implements Parcelable.Creator<AntiThief> {

	@Override
	public AntiThief createFromParcel(Parcel source) {
		return parseParcel(source);
	}

	@Override
	public AntiThief[] newArray(int size) {
		return allocateArray(size);
	}

	/**
	 * Java evaluates arguments left to right, so the reads follow writeToParcel: alarmMode, startTime,
	 * endTime, level.
	 */
	public AntiThief parseParcel(Parcel source) {
		AntiThief obj = new AntiThief(source.readByte(), source.readInt(), source.readInt(), source.readByte());
		return obj;
	}

	public AntiThief[] allocateArray(int size) {
		return new AntiThief[size];
	}

}
