package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Timer entry. hour, minute, weekMask and mode are single bytes, so values outside -128..127 wrap
 * when cast in. The fields hold, in order: slot number, weekday bits (bit 7 = enable flag),
 * enabled, relay action, hour of day and minute of day; callers use them by that position.
 */
public class TimeSwitcher implements Parcelable {
	
	private byte hour;  //定时小时
	private byte minute;  //定时分钟
	private int onDuration;  //开启时延续时间
	private int offDuration;  //关闭时延续时间
	private byte weekMask;  //重复模式
	private byte mode;  //动作模式
	
	private boolean active = false;
	
	public TimeSwitcher(){}
	
	public TimeSwitcher(byte hour, byte minute, int onDuration, int offDuration, byte weekMask, byte mode){
		this.hour = hour;
		this.minute = minute;
		this.onDuration = onDuration;
		this.offDuration = offDuration;
		this.weekMask = weekMask;
		this.mode = mode;
	}
	
	public byte getHour() {
		return hour;
	}
	public void setHour(byte hour) {
		this.hour = hour;
	}
	public void setOnDuration(int onDuration) {
		this.onDuration = onDuration;
	}
	public byte getMinute() {
		return minute;
	}
	public void setMinute(byte minute) {
		this.minute = minute;
	}
	
	public void setOffDuration(int offDuration) {
		this.offDuration = offDuration;
	}
	
	public int getOnDuration() {
		return onDuration;
	}
	
	public void setWeekMask(byte weekMask) {
		this.weekMask = weekMask;
	}
	
	public int getOffDuration() {
		return offDuration;
	}
	
	public void setMode(byte mode) {
		this.mode = mode;
	}
	
	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator CREATOR = new TimeSwitcherCreator();
	
	public byte getWeekMask() {
		return weekMask;
	}

	public byte getMode() {
		return mode;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order byte, byte, int, int, byte, byte follows the constructor's argument order, so
		// a creator can pass the reads straight in. active is not carried.
		dest.writeByte(hour);
		dest.writeByte(minute);
		dest.writeInt(onDuration);
		dest.writeInt(offDuration);
		dest.writeByte(weekMask);
		dest.writeByte(mode);
	}

}
