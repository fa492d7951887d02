/*
 * Models an RFDevice entry with id, MAC address, name, image, kind and address code, plus sync
 * bookkeeping and a checked flag. parseList builds instances from the "list" array of a JSON text
 * and takes kind from the "type" key. writeToParcel sends id, MAC, name, image, kind, address code
 * and order number, while operation type, last operation, the sync and deleted flags and checked
 * are not parcelled.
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

public class RFDevice implements Parcelable {
	
	private int deviceId;
	private String macAddress;
	private String deviceName;
	private String imageName;
	private String addressCode;
	private int kind;
	
	private int operationType;
	private long lastOperation;
	private int orderNumber;
	private int syncFlag;
	private int deletedFlag;
	
	private boolean checked = false;
	
	public RFDevice(){}
	
	/**
	 * Takes the first six values writeToParcel emits, in the same order; orderNumber has no
	 * constructor argument and is set separately.
	 */
	public RFDevice(int deviceId, String macAddress, String deviceName, String imageName, int kind, String addressCode){
		this.deviceId = deviceId;
		this.macAddress = macAddress;
		this.deviceName = deviceName;
		this.imageName = imageName;
		this.kind = kind;
		this.addressCode = addressCode;
	}
	
	/**
	 * Returns an empty list when StringUtils.isEmpty reports the text empty or there is no "list"
	 * array; a JSONException is logged, ends the loop and keeps the devices added before it.
	 * Missing keys become "" or 0, and deviceId is never read, so it stays 0.
	 */
	public static List parseList(String json){
		List list = new ArrayList();
		if(!StringUtils.isEmpty(json)){
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray array = jsonObj.optJSONArray("list");
				if(array != null){
					for(int i=0; i<array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						RFDevice device = new RFDevice();
						device.setMacAddress(obj.optString("macAddress"));
						device.setAddressCode(obj.optString("addressCode"));
						// The JSON key is "type" but the value goes into kind; for example,
						// {"type":3} gives getKind() == 3.
						device.setKind(obj.optInt("type"));
						
						device.setDeviceName(obj.optString("deviceName"));
						device.setImageName(obj.optString("imageName"));
						
						device.setOrderNumber(obj.optInt("orderNumber"));
						device.setLastOperation(obj.optLong("lastOperation"));
						
						list.add(device);
					}
				}
			} catch (JSONException ex) {
				Log.e(RFDevice.class.getSimpleName(), ex.getMessage(), ex);
			}
		}
		return list;
	}

	public int getDeviceId() {
		return deviceId;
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
	public int getKind() {
		return kind;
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
	public void setKind(int kind) {
		this.kind = kind;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}
	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator CREATOR = new RFDeviceCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel reads are sequential, so the reading side must consume int, string, string,
		// string, int, string, int in exactly this order.
		dest.writeInt(deviceId);
		dest.writeString(macAddress);
		dest.writeString(deviceName);
		dest.writeString(imageName);
		dest.writeInt(kind);
		dest.writeString(addressCode);
		dest.writeInt(orderNumber);
	}

	public String getImageName() {
		return imageName;
	}

	public void setDeletedFlag(int deletedFlag) {
		this.deletedFlag = deletedFlag;
	}

	public String getAddressCode() {
		return addressCode;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public int getOperationType() {
		return operationType;
	}

	public long getLastOperation() {
		return lastOperation;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

}
