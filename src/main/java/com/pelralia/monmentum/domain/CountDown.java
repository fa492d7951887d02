/*
 * Holds a countdown entry (slot, switch action, hour, minute) that can be parcelled or turned into
 * a TimeSwitcher. writeToParcel writes byte, int, byte, byte, and CountDownCreator reads them back
 * in that order into the four-argument constructor.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class CountDown implements Parcelable {
	
	private byte slot;
	private int action;  //开关动作
	private byte hour;
	private byte minute;
	
	private boolean enabled = false;
	
	public CountDown(){}
	
	public CountDown(byte slot, int action, byte hour, byte minute){
		this.slot = slot;
		this.action = action;
		this.hour = hour;
		this.minute = minute;
	}
	
	public byte getSlot() {
		return slot;
	}
	public void setSlot(byte slot) {
		this.slot = slot;
	}
	public void setAction(int action) {
		this.action = action;
	}
	
	public int getAction() {
		return action;
	}
	
	public void setHour(byte hour) {
		this.hour = hour;
	}
	
	public byte getHour() {
		return hour;
	}
	
	public void setMinute(byte minute) {
		this.minute = minute;
	}
	
	public byte getMinute() {
		return minute;
	}
	
	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * 把CountDown转换成TimeSwitcher。星期取-128，
	 * 开关动作取倒计时动作，是否启用取1
	 * @return TimeSwitcher
	 */
	public TimeSwitcher toTimeSwitcher() {
		// For example, slot 2, action 1, hour 5, minute 30 gives slot 2, days -128, hour 5,
		// minute 30, action 1, enabled 1.
		TimeSwitcher ts = new TimeSwitcher();
		ts.setSlot(slot);
		// -128 is the byte with only bit 7 set, so none of the lower seven day bits are set in the
		// converted entry.
		ts.setDays((byte) -128);
		ts.setHour(hour);
		ts.setMinute(minute);
		ts.setAction(action);
		// The converted entry is always marked enabled, whatever this countdown holds.
		ts.setEnabled(1);
		return ts;
	}
	
	public static final Parcelable.Creator CREATOR = new CountDownCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(slot);
		dest.writeInt(action);
		dest.writeByte(hour);
		dest.writeByte(minute);
	}

}
