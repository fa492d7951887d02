package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class CountDown implements Parcelable {
	
	private byte hour;
	private int duration;  //倒计时长
	private byte repeat;
	private byte action;
	
	private boolean enabled = false;
	
	public CountDown(){}
	
	public CountDown(byte hour, int duration, byte repeat, byte action){
		this.hour = hour;
		this.duration = duration;
		this.repeat = repeat;
		this.action = action;
	}
	
	public byte getHour() {
		return hour;
	}
	public void setHour(byte hour) {
		this.hour = hour;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setRepeat(byte repeat) {
		this.repeat = repeat;
	}
	
	public byte getRepeat() {
		return repeat;
	}
	
	public void setAction(byte action) {
		this.action = action;
	}
	
	public byte getAction() {
		return action;
	}
	
	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * 把CountDown转换成TimeSwitcher。星期取-128，
	 * 开关动作取倒计时长，是否启用取1
	 * @return TimeSwitcher
	 */
	public TimeSwitcher toTimeSwitcher() {
		// For example, hour 2, duration 30, repeat 5, action 1 gives slot 2, days -128, hour
		// 5, minute 1, action 30, enabled 1.
		TimeSwitcher ts = new TimeSwitcher();
		ts.setSlot(hour);
		ts.setDays((byte) -128);
		ts.setHour(repeat);
		ts.setMinute(action);
		ts.setAction(duration);
		ts.setEnabled(1);
		return ts;
	}
	
	public static final Parcelable.Creator CREATOR = new CountDownCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Byte, int, byte, byte. CountDownCreator reads in this same order, so reorder both
		// together.
		dest.writeByte(hour);
		dest.writeInt(duration);
		dest.writeByte(repeat);
		dest.writeByte(action);
	}

}
