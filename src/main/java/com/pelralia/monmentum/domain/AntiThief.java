package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Alarm settings. Only the four constructor fields cross a parcel, so enabled always comes back
 * false.
 */
public class AntiThief implements Parcelable {
	
	private byte alarmMode;  //报警模式
	private int delay;  //报警延迟时间
	private int duration;  //报警持续时间
	private byte level;  //防盗级别
	
	private boolean enabled = false;
	
	public AntiThief(){}
	
	public AntiThief(byte alarmMode, int delay, int duration, byte level){
		this.alarmMode = alarmMode;
		this.delay = delay;
		this.duration = duration;
		this.level = level;
	}
	
	public byte getAlarmMode() {
		return alarmMode;
	}
	public void setAlarmMode(byte alarmMode) {
		this.alarmMode = alarmMode;
	}
	
	public void setDelay(int delay) {
		this.delay = delay;
	}
	public int getDelay() {
		return delay;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public byte getLevel() {
		return level;
	}
	
	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator CREATOR = new AntiThiefCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order byte, int, int, byte must match AntiThiefCreator.parseParcel, which reads in
		// constructor-argument order.
		dest.writeByte(alarmMode);
		dest.writeInt(delay);
		dest.writeInt(duration);
		dest.writeByte(level);
	}

}
