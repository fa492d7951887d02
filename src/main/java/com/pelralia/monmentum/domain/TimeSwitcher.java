package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Timer entry. slot, days, hour and minute are single bytes, so values outside -128..127 wrap
 * when cast in. The fields hold, in order: slot number, weekday bits (bit 7 = enable flag),
 * enabled, relay action, hour of day and minute of day.
 */
public class TimeSwitcher implements Parcelable {
	
	private byte slot;  //定时编号
	private byte days;  //重复星期
	private int enabled;  //是否启用
	private int action;  //开关动作
	private byte hour;  //定时小时
	private byte minute;  //定时分钟
	
	private boolean active = false;
	
	public TimeSwitcher(){}
	
	public TimeSwitcher(byte slot, byte days, int enabled, int action, byte hour, byte minute){
		this.slot = slot;
		this.days = days;
		this.enabled = enabled;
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
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	public byte getDays() {
		return days;
	}
	public void setDays(byte days) {
		this.days = days;
	}
	
	public void setAction(int action) {
		this.action = action;
	}
	
	public int getEnabled() {
		return enabled;
	}
	
	public void setHour(byte hour) {
		this.hour = hour;
	}
	
	public int getAction() {
		return action;
	}
	
	public void setMinute(byte minute) {
		this.minute = minute;
	}
	
	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator CREATOR = new TimeSwitcherCreator();
	
	public byte getHour() {
		return hour;
	}

	public byte getMinute() {
		return minute;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order byte, byte, int, int, byte, byte follows the constructor's argument order, so
		// a creator can pass the reads straight in. active is not carried.
		dest.writeByte(slot);
		dest.writeByte(days);
		dest.writeInt(enabled);
		dest.writeInt(action);
		dest.writeByte(hour);
		dest.writeByte(minute);
	}

}
