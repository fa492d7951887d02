/*
 * Holds the fields shared by a device placed in a scene: identity (id, MAC address, name, image,
 * kind, scene id), a state value and sync bookkeeping (operation type, sync and deleted flags,
 * last operation time, order number). It declares Parcelable but implements none of its methods,
 * so each concrete subclass supplies describeContents and writeToParcel. Fields are protected so
 * subclass constructors assign them directly, and subclasses may override the accessors to keep
 * values in fields of their own.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcelable;

public abstract class AbstractSceneDevice implements Parcelable {
	
	protected int deviceId;
	protected String macAddress;
	protected String deviceName;
	protected String imageName;
	protected int deviceKind;
	protected String sceneId;
	
	protected int deviceState;
	protected int operationType;
	/**
	 * syncFlag and deletedFlag start at 0 until a setter changes them.
	 */
	protected int syncFlag = 0;
	protected int deletedFlag = 0;
	
	protected long lastOperation;
	/**
	 * orderNumber is private, so subclasses can reach it only through getOrderNumber and
	 * setOrderNumber.
	 */
	private int orderNumber;
	
	public int getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setLastOperation(long lastOperation) {
		this.lastOperation = lastOperation;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public int getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public void setDeviceKind(int deviceKind) {
		this.deviceKind = deviceKind;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}
	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}
	public String getImageName() {
		return imageName;
	}
	public void setDeletedFlag(int deletedFlag) {
		this.deletedFlag = deletedFlag;
	}
	public String getSceneId() {
		return sceneId;
	}
	
	public int getDeviceKind() {
		return deviceKind;
	}
	public int getSyncFlag() {
		return syncFlag;
	}
	public void setDeviceState(int deviceState) {
		this.deviceState = deviceState;
	}
	public int getOperationType() {
		return operationType;
	}
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

}
