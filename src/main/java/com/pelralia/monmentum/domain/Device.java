/*
 * Models one device: identity and auth data, network and firmware details, sync bookkeeping, UI
 * state flags, a sensor reading, and lists of timers, countdowns and anti-theft settings.
 * parseList builds devices from a JSON text whose "list" array carries one object per device, and
 * it fills only MAC address, company code, device type, auth code, name, image, order number and
 * last operation time. Parcelling keeps only deviceId and macAddress: writeToParcel writes those
 * two and DeviceCreator passes them to the two-argument constructor, so every other field is back
 * at its default after a round trip.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelralia.droid.util.StringUtils;

public class Device implements Parcelable {
	
	private int deviceId;  //设备ID
	private String companyCode;  //厂商码
	private String authCode;
	private String macAddress;
	private String deviceType;  //设备型号
	private String authKey;  //设备密钥
	private String ipAddress;  //IP地址
	private String firmwareVersion;  //固件版本
	private String latestVersion;  //最新固件版本
	private int heartbeatSeconds;  //心跳间隔（秒）
	private int lockState;  //童锁状态
	private String deviceName;
	private String imageName;
	private String updateText;
	private boolean bound;  //是否已绑定
	private boolean online;
	private boolean authorized;  //是否已授权
	private int priority = 0;
	/**
	 * Nothing in this class assigns encryptType, so getEncryptType returns 0 for devices built
	 * through the constructors or parseList.
	 */
	private int encryptType;  //1 = AES
	
	private int orderNumber;
	private long lastOperation;
	private int syncFlag;
	private int operationType;
	private int deletedFlag;
	
	
	/**
	 * on, selected and waiting start false, change only through their setters and are not
	 * parcelled.
	 */
	private boolean on = false;
	private boolean selected = false;
	private boolean waiting = false;
	
	private SensorReading reading;
	/**
	 * These raw lists are stored by reference exactly as passed to their setters, so later changes
	 * by the caller show through the getters; they stay null until set.
	 */
	private List timeSwitchers;
	private List countDowns;
	private List antiThiefs;
	
	public Device(){}
	
	public Device(int deviceId, String macAddress){
		this.deviceId = deviceId;
		this.macAddress = macAddress;
	}
	
	/**
	 * Returns an empty list, not null, when StringUtils.isEmpty reports the text empty, when there
	 * is no "list" array, or when parsing fails before the first element.
	 */
	public static List parseList(String json){
		List list = new ArrayList();
		if(!StringUtils.isEmpty(json)){
			try {
				// A JSONException from malformed text, or from an element that is not an object,
				// is caught below; because the list is declared outside the try, devices added
				// before the failure are kept. For example, a "list" of [obj, 5, obj] yields one
				// device.
				JSONObject jsonObj = new JSONObject(json);
				JSONArray array = jsonObj.optJSONArray("list");
				if(array != null){
					for(int i=0; i<array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						Device device = new Device();
						// optString gives an empty string and optInt or optLong give 0 for missing
						// keys, so absent values arrive as "" or 0. deviceId, bound, online and
						// the other fields are not read from the JSON and keep their defaults.
						device.setMacAddress(obj.optString("macAddress"));
						device.setCompanyCode(obj.optString("companyCode"));
						device.setDeviceType(obj.optString("deviceType"));
						device.setAuthCode(obj.optString("authCode"));
						
						device.setDeviceName(obj.optString("deviceName"));
						device.setImageName(obj.optString("imageName"));
						
						device.setOrderNumber(obj.optInt("orderNumber"));
						device.setLastOperation(obj.optLong("lastOperation"));
						
						list.add(device);
					}
				}
			} catch (JSONException ex) {
				Log.e(Device.class.getSimpleName(), ex.getMessage(), ex);
			}
		}
		return list;
	}
	
	public int getOperationType() {
		return operationType;
	}

	public long getLastOperation() {
		return lastOperation;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}	
	
	public void setLastOperation(long lastOperation) {
		this.lastOperation = lastOperation;
	}	

	public void setReading(SensorReading reading) {
		this.reading = reading;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public void setTimeSwitchers(List timeSwitchers) {
		this.timeSwitchers = timeSwitchers;
	}
	
	public void setBound(boolean bound) {
		this.bound = bound;
	}
	public boolean isBound() {
		return bound;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setCountDowns(List countDowns) {
		this.countDowns = countDowns;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}
	public boolean isWaiting() {
		return waiting;
	}
	public void setAntiThiefs(List antiThiefs) {
		this.antiThiefs = antiThiefs;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public boolean isOnline() {
		return online;
	}
	public SensorReading getReading() {
		return reading;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public void setLockState(int lockState) {
		this.lockState = lockState;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
	public void setHeartbeatSeconds(int heartbeatSeconds) {
		this.heartbeatSeconds = heartbeatSeconds;
	}
	public int getPriority() {
		return priority;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public List getTimeSwitchers() {
		return timeSwitchers;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public List getCountDowns() {
		return countDowns;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setDeletedFlag(int deletedFlag) {
		this.deletedFlag = deletedFlag;
	}

	public List getAntiThiefs() {
		return antiThiefs;
	}

	public void setUpdateText(String updateText) {
		this.updateText = updateText;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public boolean isOn() {
		return on;
	}
	
	public String getDeviceType() {
		return deviceType;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public int getLockState() {
		return lockState;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getImageName() {
		return imageName;
	}

	public int getHeartbeatSeconds() {
		return heartbeatSeconds;
	}

	public String getAuthKey() {
		return authKey;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getUpdateText() {
		return updateText;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Android finds this static CREATOR by name when it unparcels a Device.
	 */
	public static final Parcelable.Creator CREATOR = new DeviceCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match DeviceCreator, which reads an int and then a string; a field added
		// here needs a matching read there at the same position.
		dest.writeInt(deviceId);
		dest.writeString(macAddress);
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public int getEncryptType() {
		return encryptType;
	}
	
}
