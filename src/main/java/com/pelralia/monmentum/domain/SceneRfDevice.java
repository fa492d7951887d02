/*
 * Adds an address code and a type to the shared scene-device fields, and parses and parcels such
 * entries. Several inherited setters and getters are overridden to use this class's own fields
 * (orderNumber2, syncFlag2, deletedFlag2, deviceState2, lastOperation2), so the inherited fields
 * with the same meaning keep their defaults on instances of this class. parseList sets deviceKind
 * to 2 for every entry, and writeToParcel sends the identity fields plus type and address code.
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

public class SceneRfDevice extends AbstractSceneDevice {
	
	private String addressCode;
	
	private int deviceState2;
	private int syncFlag2;
	private int deletedFlag2;
	
	private long lastOperation2;
	private int orderNumber2;
	private int type;
	
	public SceneRfDevice(){}
	
	/**
	 * The arguments follow the order of writeToParcel, so a reader can pass sequential reads
	 * straight in.
	 */
	public SceneRfDevice(int deviceId, String macAddress, String deviceName, String imageName,
			String sceneId, int deviceKind, int type, String addressCode){
		this.deviceId = deviceId;
		this.macAddress = macAddress;
		this.deviceName = deviceName;
		this.imageName = imageName;
		this.sceneId = sceneId;
		this.deviceKind = deviceKind;
		this.type = type;
		this.addressCode = addressCode;
	}
	
	/**
	 * Empty text or a missing "list" array gives an empty list; a JSONException is logged and the
	 * entries parsed before it are kept. Every parsed entry gets deviceKind 2 whatever the JSON
	 * holds, and lastOperation is not read.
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
						SceneRfDevice device = new SceneRfDevice();
						device.setMacAddress(obj.optString("macAddress"));
						device.setAddressCode(obj.optString("addressCode"));
						device.setType(obj.optInt("type"));
						
						device.setDeviceName(obj.optString("deviceName"));
						// setOrderNumber is overridden, so this value lands in orderNumber2 and
						// the inherited private orderNumber stays 0.
						device.setOrderNumber(obj.optInt("orderNumber"));
						device.setImageName(obj.optString("imageName"));
						device.setSceneId(obj.optString("sceneId"));
						device.setDeviceKind(2);//默认添加的遥控器
						list.add(device);
					}
				}
			} catch (JSONException ex) {
				Log.e(SceneRfDevice.class.getSimpleName(), ex.getMessage(), ex);
			}
		}
		return list;
	}

	@Override
	public int getOrderNumber() {
		return orderNumber2;
	}

	@Override
	public void setOrderNumber(int orderNumber) {
		this.orderNumber2 = orderNumber;
	}
	
	@Override
	public void setLastOperation(long lastOperation) {
		this.lastOperation2 = lastOperation;
	}
	
	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator CREATOR = new SceneRfDeviceCreator();

	@Override
	public void setSyncFlag(int syncFlag) {
		this.syncFlag2 = syncFlag;
	}

	@Override
	public void setDeletedFlag(int deletedFlag) {
		this.deletedFlag2 = deletedFlag;
	}

	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}

	@Override
	public void setDeviceState(int deviceState) {
		this.deviceState2 = deviceState;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getSyncFlag() {
		return syncFlag2;
	}

	public int getType() {
		return type;
	}

	public String getAddressCode() {
		return addressCode;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The reading side must follow this order: int, four strings, int, int, string.
		dest.writeInt(deviceId);
		dest.writeString(macAddress);
		dest.writeString(deviceName);
		dest.writeString(imageName);
		dest.writeString(sceneId);
		dest.writeInt(deviceKind);
		
		dest.writeInt(type);
		dest.writeString(addressCode);
	}
}
