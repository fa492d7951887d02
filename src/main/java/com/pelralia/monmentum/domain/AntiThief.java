/*
 * Carries one anti-theft setting (alarm mode, start and end time, level) and passes it between
 * Android components as a Parcelable. writeToParcel emits the four values as byte, int, int, byte,
 * and AntiThiefCreator rebuilds the object through the four-argument constructor in that same
 * order.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class AntiThief implements Parcelable {
	
	private byte alarmMode;  //报警模式
	private int startTime;  //防盗开始时间
	private int endTime;  //防盗结束时间
	private byte level;  //防盗级别
	
	private boolean enabled = false;
	
	public AntiThief(){}
	
	/**
	 * The argument order matches the parcel order, so the creator can pass four sequential reads
	 * straight in.
	 */
	public AntiThief(byte alarmMode, int startTime, int endTime, byte level){
		this.alarmMode = alarmMode;
		this.startTime = startTime;
		this.endTime = endTime;
		this.level = level;
	}
	
	public byte getAlarmMode() {
		return alarmMode;
	}
	public void setAlarmMode(byte alarmMode) {
		this.alarmMode = alarmMode;
	}
	
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public int getStartTime() {
		return startTime;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	
	public int getEndTime() {
		return endTime;
	}
	
	public byte getLevel() {
		return level;
	}
	
	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Android looks up this static CREATOR field by name when it unparcels an AntiThief.
	 */
	public static final Parcelable.Creator CREATOR = new AntiThiefCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order byte, int, int, byte must match AntiThiefCreator.createFromParcel, which reads in
		// constructor-argument order.
		dest.writeByte(alarmMode);
		dest.writeInt(startTime);
		dest.writeInt(endTime);
		dest.writeByte(level);
	}

}
