package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class AntiThiefCreator implements Parcelable.Creator<AntiThief> {

	/**
	 * Java evaluates arguments left to right, so the reads follow writeToParcel: alarmMode, startTime,
	 * endTime, level.
	 */
	@Override
	public AntiThief createFromParcel(Parcel source) {
		return new AntiThief(source.readByte(), source.readInt(), source.readInt(), source.readByte());
	}

	@Override
	public AntiThief[] newArray(int size) {
		return new AntiThief[size];
	}

}
