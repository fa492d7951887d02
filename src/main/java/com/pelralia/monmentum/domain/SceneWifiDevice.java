/*
 * Adds auth code, company code and device type to the shared scene-device fields for entries
 * parsed from JSON. parseList fills these along with name, image, scene id and order number, and
 * it sets deviceKind to 1 for every entry. Order number is kept in orderNumber3 through overridden
 * accessors. writeToParcel sends only id, MAC, name, image, scene id and kind, so auth code,
 * company code, device type and order number do not survive parcelling.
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

public class SceneWifiDevice extends AbstractSceneDevice {
	
	private String authCode; 
	private String companyCode;
	private String deviceType;
	private int orderNumber3;
	
	public SceneWifiDevice(){}
	
	/**
	 * Takes the six values writeToParcel emits, in the same order.
	 */
	public SceneWifiDevice(int deviceId, String macAddress, String deviceName, String imageName,
			String sceneId, int deviceKind){
		this.deviceId = deviceId;
		this.macAddress = macAddress;
		this.deviceName = deviceName;
		this.imageName = imageName;
		this.sceneId = sceneId;
		this.deviceKind = deviceKind;
	}
	
	/**
	 * Empty text or a missing "list" array gives an empty list; a JSONException is logged and the
	 * entries parsed before it are kept. Missing keys give "" or 0, and deviceId is not read, so
	 * it stays 0.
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
						SceneWifiDevice device = new SceneWifiDevice();
						device.setMacAddress(obj.optString("macAddress"));
						device.setCompanyCode(obj.optString("companyCode"));
						device.setDeviceType(obj.optString("deviceType"));
						device.setAuthCode(obj.optString("authCode"));
						
						device.setDeviceName(obj.optString("deviceName"));
						device.setOrderNumber(obj.optInt("orderNumber"));
						device.setImageName(obj.optString("imageName"));
						device.setSceneId(obj.optString("sceneId"));
						device.setDeviceKind(1);//默认为WiFi设备
						list.add(device);
					}
				}
			} catch (JSONException ex) {
				Log.e(SceneWifiDevice.class.getSimpleName(), ex.getMessage(), ex);
			}
		}
		return list;
	}
	
	@Override
	public int getOrderNumber() {
		return orderNumber3;
	}
	
	@Override
	public void setOrderNumber(int orderNumber) {
		this.orderNumber3 = orderNumber;
	}
	
	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator CREATOR = new SceneWifiDeviceCreator();

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getAuthCode() {
		return authCode;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The reading side must follow this order: int, four strings, int.
		dest.writeInt(deviceId);
		dest.writeString(macAddress);
		dest.writeString(deviceName);
		dest.writeString(imageName);
		dest.writeString(sceneId);
		dest.writeInt(deviceKind);
	}

}
