/*
 * Rebuilds an RFDevice from a Parcel. The reads must match RFDevice's write order exactly, because
 * Parcel values carry no names and one shifted read garbles every later field.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class RFDeviceCreator implements Parcelable.Creator<RFDevice> {

	@Override
	public RFDevice createFromParcel(Parcel source) {
		// Same order as writeToParcel: the six constructor fields, then orderNumber.
		RFDevice obj = new RFDevice(source.readInt(), source.readString(), source.readString(),
				source.readString(), source.readInt(), source.readString());
		obj.setOrderNumber(source.readInt());
		return obj;
	}

	@Override
	public RFDevice[] newArray(int size) {
		return new RFDevice[size];
	}

}
