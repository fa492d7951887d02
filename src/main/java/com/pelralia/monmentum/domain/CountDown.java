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
	 * 把CountDown转换成TimeSwitcher。分钟取-128，
	 * 关闭时延续时间取倒计时长，开启时延续时间取1
	 * @return TimeSwitcher
	 */
	public TimeSwitcher toTimeSwitcher() {
		// For example, hour 2, duration 30, repeat 5, action 1 gives hour 2, minute -128, weekMask
		// 5, mode 1, offDuration 30, onDuration 1.
		TimeSwitcher ts = new TimeSwitcher();
		ts.setHour(hour);
		ts.setMinute((byte) -128);
		ts.setWeekMask(repeat);
		ts.setMode(action);
		ts.setOffDuration(duration);
		ts.setOnDuration(1);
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
