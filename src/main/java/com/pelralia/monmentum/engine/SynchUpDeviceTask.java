/*
 * Pushes locally pending device and scene changes to a cloud HTTP service, one record per request.
 * run() reads unsynced records from five DAOs in a fixed order: Wi-Fi devices, RF devices, scenes,
 * scene Wi-Fi devices, then scene RF devices. For each record it calls an upload or delete helper,
 * chosen by the record's operation type. Each helper builds a UTF-8 form body from the access key,
 * the AppPrefs username and password, and the record's own fields, then posts it with the
 * inherited post(). Only when the post returns true does the helper clear the record through its
 * DAO. A flag on MyApplication keeps a second run from starting while one is in progress.
 */
package com.pelralia.monmentum.engine;

import android.content.Context;
import android.util.Log;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.dao.RFDeviceDao;
import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.storage.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * The task only reads pending records and sends them; it keeps no state between runs except the
 * shared syncing flag on MyApplication.
 */
public class SynchUpDeviceTask extends BaseTask {
	
	/**
	 * Read afresh on every request: each helper calls getUsername() and getPassword() itself, so a
	 * credential change between records applies to the next request.
	 */
	private AppPrefs credentials;
	
	public SynchUpDeviceTask(Context context){
		credentials = new AppPrefs(context);
	}
	
	/**
	 * Used only by syncUpDevice. Numeric fields are turned into decimal text by concatenating with
	 * an empty string, so an orderNumber of 3 is sent as "3".
	 */
	private List<NameValuePair> genDeviceParam(Device e){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
    	list.add(new BasicNameValuePair("password", credentials.getPassword()));
		list.add(new BasicNameValuePair("macAddress", e.getMacAddress()));
		list.add(new BasicNameValuePair("companyCode", e.getCompanyCode()));
		list.add(new BasicNameValuePair("deviceType", e.getDeviceType()));
		list.add(new BasicNameValuePair("authCode", e.getAuthCode()));
		list.add(new BasicNameValuePair("deviceName", e.getDeviceName()));
		list.add(new BasicNameValuePair("imageName", e.getImageName()));
		list.add(new BasicNameValuePair("orderNumber", "" + e.getOrderNumber()));
		list.add(new BasicNameValuePair("lastOperation", "" + e.getLastOperation()));
		return list;
	}
	
	/**
	 * Handles operation types 1 and 2 for Wi-Fi devices. An encoding error or an exception from
	 * post is logged and leaves result false, so the record stays unchanged locally. On success,
	 * deleteOrMarkSynced on the DAO settles the record.
	 */
	private void syncUpDevice(Device e){//device can be add or modify
		List<NameValuePair> list = genDeviceParam(e);
		UrlEncodedFormEntity entity = null;
		try {
			// The UrlEncodedFormEntity constructor declares the checked
			// UnsupportedEncodingException, so it must be caught here even with a fixed charset
			// name.
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		boolean result = false;
		try {
			// Any exception from post is caught, so one failing record does not abort run() and
			// the loop moves on to the next record.
			result = post("https://cloud.example/api/device/wifi/edit", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		// Local state changes only after the server accepted the request; on false the record is
		// left as it was.
		if(result){
			DeviceDao dao = new DeviceDao();
			dao.deleteOrMarkSynced(e);
		}
	}
	
	/**
	 * Handles operation type 3. It sends only the key, the credentials, macAddress and
	 * lastOperation, and on success uses the same deleteOrMarkSynced call as the upload path.
	 */
	private void syncDeleteDevice(Device e){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
        list.add(new BasicNameValuePair("password", credentials.getPassword()));
        list.add(new BasicNameValuePair("macAddress", e.getMacAddress()));
        list.add(new BasicNameValuePair("lastOperation", e.getLastOperation() + ""));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		boolean result = false;
		try {
			result = post("https://cloud.example/api/device/wifi/delete", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		if(result){
			DeviceDao dao = new DeviceDao();
			dao.deleteOrMarkSynced(e);
		}
	}
	
	/**
	 * RF counterpart of syncUpDevice. It sends both macAddress and addressCode, and sends the RF
	 * kind under the parameter name "type".
	 */
	private void syncUpRfDevice(RFDevice rf){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
    	list.add(new BasicNameValuePair("password", credentials.getPassword()));
		list.add(new BasicNameValuePair("macAddress", rf.getMacAddress()));
		list.add(new BasicNameValuePair("type", rf.getKind() + ""));
		list.add(new BasicNameValuePair("addressCode", rf.getAddressCode()));
		list.add(new BasicNameValuePair("deviceName", rf.getDeviceName()));
		list.add(new BasicNameValuePair("imageName", rf.getImageName()));
		list.add(new BasicNameValuePair("lastOperation", rf.getLastOperation() + ""));
			
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		boolean result = false;
		try {
			result = post("https://cloud.example/api/device/rf/edit", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		if(result){
			RFDeviceDao dao = new RFDeviceDao();
			dao.deleteOrMarkSynced(rf);
		}
	}
	
	/**
	 * RF delete identifies the device by macAddress plus addressCode. Every call writes an
	 * error-level log line before the request.
	 */
	private void syncDeleteRfDevice(RFDevice rf){
		Log.e("SynchUpDeviceTask", "synchDeleteRF");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
    	list.add(new BasicNameValuePair("password", credentials.getPassword()));
		list.add(new BasicNameValuePair("macAddress", rf.getMacAddress()));
		list.add(new BasicNameValuePair("addressCode", rf.getAddressCode()));
		list.add(new BasicNameValuePair("lastOperation", rf.getLastOperation() + ""));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		
		boolean result = false;
		try {
			result = post("https://cloud.example/api/device/rf/delete", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		if(result){
			RFDeviceDao dao = new RFDeviceDao();
			dao.deleteOrMarkSynced(rf);
		}
	}
	
	
	/**
	 * Scene add for operation types 1 and 2. Unlike the device helpers, success calls deleteScene,
	 * which removes the local scene record instead of marking it. No lastOperation is sent;
	 * createTime and orderNumber go as decimal text.
	 */
	private void syncUpScene(Scene s){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
    	list.add(new BasicNameValuePair("password", credentials.getPassword()));
		list.add(new BasicNameValuePair("sceneId", s.getSceneId()));
		list.add(new BasicNameValuePair("sceneName", s.getSceneName()));
		list.add(new BasicNameValuePair("imageName", s.getImageName()));
		list.add(new BasicNameValuePair("createTime", s.getCreateTime() + ""));
		list.add(new BasicNameValuePair("orderNumber", s.getOrderNumber() + ""));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		boolean result = false;
		try {
			result = post("https://cloud.example/api/scene/add", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		if(result){
			SceneDao dao = new SceneDao();
			dao.deleteScene(s);
		}
	}
	
	/**
	 * Scene delete identifies the scene by sceneId alone. On success it uses the same deleteScene
	 * call as the add path.
	 */
	private void syncDeleteScene(Scene s){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
    	list.add(new BasicNameValuePair("password", credentials.getPassword()));
		list.add(new BasicNameValuePair("sceneId", s.getSceneId()));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		
		boolean result = false;
		try {
			result = post("https://cloud.example/api/scene/delete", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		if(result){
			SceneDao dao = new SceneDao();
			dao.deleteScene(s);
		}
	}
	
	/**
	 * Uploads one Wi-Fi device as a member of the scene given by sceneId, sending the same device
	 * fields as genDeviceParam minus lastOperation. On success the local entry is deleted.
	 */
	private void syncUpSceneWifiDevice(SceneWifiDevice device){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
    	list.add(new BasicNameValuePair("password", credentials.getPassword()));
		list.add(new BasicNameValuePair("macAddress", device.getMacAddress()));
		list.add(new BasicNameValuePair("companyCode", device.getCompanyCode()));
		list.add(new BasicNameValuePair("deviceType", device.getDeviceType()));
		list.add(new BasicNameValuePair("authCode", device.getAuthCode()));
		list.add(new BasicNameValuePair("deviceName", device.getDeviceName()));
		list.add(new BasicNameValuePair("imageName", device.getImageName()));
		list.add(new BasicNameValuePair("sceneId", device.getSceneId()));
		list.add(new BasicNameValuePair("orderNumber", device.getOrderNumber() + ""));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		boolean result = false;
		try {
			result = post("https://cloud.example/api/scene/wifi/add", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		if(result){
			SceneWifiDeviceDao dao = new SceneWifiDeviceDao();
			dao.deleteDevice(device);
		}
	}
	
	/**
	 * Uploads one RF device as a member of the scene given by sceneId, keyed by macAddress and
	 * addressCode. On success the local entry is deleted.
	 */
	private void syncUpSceneRfDevice(SceneRfDevice device){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
    	list.add(new BasicNameValuePair("password", credentials.getPassword()));
		list.add(new BasicNameValuePair("macAddress", device.getMacAddress()));
		list.add(new BasicNameValuePair("addressCode", device.getAddressCode()));
		list.add(new BasicNameValuePair("type", device.getType() + ""));
		list.add(new BasicNameValuePair("deviceName", device.getDeviceName()));
		list.add(new BasicNameValuePair("imageName", device.getImageName()));
		list.add(new BasicNameValuePair("sceneId", device.getSceneId()));
		list.add(new BasicNameValuePair("orderNumber", device.getOrderNumber() + ""));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		boolean result = false;
		try {
			result = post("https://cloud.example/api/scene/rf/add", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		if(result){
			SceneRfDeviceDao dao = new SceneRfDeviceDao();
			dao.deleteDevice(device);
		}
	}
	
	/**
	 * Removes a Wi-Fi member from a scene, identified by macAddress and sceneId.
	 */
	private void syncDeleteSceneWifiDevice(SceneWifiDevice device){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
    	list.add(new BasicNameValuePair("password", credentials.getPassword()));
		list.add(new BasicNameValuePair("macAddress", device.getMacAddress()));
		list.add(new BasicNameValuePair("sceneId", device.getSceneId()));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		
		boolean result = false;
		try {
			result = post("https://cloud.example/api/scene/wifi/delete", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		if(result){
			SceneWifiDeviceDao dao = new SceneWifiDeviceDao();
			dao.deleteDevice(device);
		}
	}
	
	/**
	 * Removes an RF member from a scene, identified by sceneId and addressCode; unlike the upload
	 * path, no macAddress is sent.
	 */
	private void syncDeleteSceneRfDevice(SceneRfDevice device){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", credentials.getUsername()));
    	list.add(new BasicNameValuePair("password", credentials.getPassword()));
		list.add(new BasicNameValuePair("sceneId", device.getSceneId()));
		list.add(new BasicNameValuePair("addressCode", device.getAddressCode()));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		boolean result = false;
		try {
			result = post("https://cloud.example/api/scene/rf/delete", entity);
		} catch (Exception e1) {
			Log.e("SynchUpDeviceTask", e1.getMessage(), e1);
		}
		if(result){
			SceneRfDeviceDao dao = new SceneRfDeviceDao();
			dao.deleteDevice(device);
		}
	}
	
	@Override
	public void run(){
		// An earlier run that is still in progress makes this call return without doing anything.
		if(MyApplication.getInstance().isDeviceSyncing()){
			return;
		}
		// The flag is set before any DAO work so a run started meanwhile sees it.
		MyApplication.getInstance().setDeviceSyncing(true);
		// The finally block clears the flag even if a DAO call throws; otherwise every later run
		// would return at the guard.
		try{
			// sync states 1 and 2 are uploaded, 3 is sent as a delete
			DeviceDao deviceDao = new DeviceDao();
			List<Device> deviceList = deviceDao.findUnsynced();
			for(Device d : deviceList){
				Log.e("SynchUpDeviceTask", d.getOperationType() + " " + d.getMacAddress());
				// An operation type other than 1, 2 or 3 matches no case, so that record is
				// skipped and left pending.
				switch(d.getOperationType()){
				case 1:
				case 2:
					syncUpDevice(d);
					break;
				case 3:
					syncDeleteDevice(d);
					break;
				}
			}
			
			// Each category's list is fetched only after the previous category has been fully
			// processed, so RF records go out after all Wi-Fi device requests.
			RFDeviceDao rfDeviceDao = new RFDeviceDao();
			List<RFDevice> rfDeviceList = rfDeviceDao.findUnsynced();
			for(RFDevice rf : rfDeviceList){
				switch(rf.getOperationType()){
				case 1:
				case 2:
					syncUpRfDevice(rf);
					break;
				case 3:
					syncDeleteRfDevice(rf);
					break;
				}
			}
			
			// Scenes are processed before their Wi-Fi and RF members within the same run.
			SceneDao sceneDao = new SceneDao();
			List<Scene> sceneList = sceneDao.findUnsynced();
			for(Scene s : sceneList){
				switch(s.getOperationType()){
				case 1:
				case 2:
					syncUpScene(s);
					break;
				case 3:
					syncDeleteScene(s);
					break;
				}
			}
			
			SceneWifiDeviceDao sceneWifiDao = new SceneWifiDeviceDao();
			List<SceneWifiDevice> sceneWifiDeviceList = sceneWifiDao.findUnsynced();
			for(SceneWifiDevice s : sceneWifiDeviceList){
				switch(s.getOperationType()){
				case 1:
				case 2:
					syncUpSceneWifiDevice(s);
					break;
				case 3:
					syncDeleteSceneWifiDevice(s);
					break;
				}
			}
			
			SceneRfDeviceDao sceneRfDao = new SceneRfDeviceDao();
			List<SceneRfDevice> sceneRfDeviceList = sceneRfDao.findUnsynced();
			for(SceneRfDevice s : sceneRfDeviceList){
				switch(s.getOperationType()){
				case 1:
				case 2:
					syncUpSceneRfDevice(s);
					break;
				case 3:
					syncDeleteSceneRfDevice(s);
					break;
				}
			}
		} finally {
			// Always reached, whether the loops finish or a DAO call throws.
			MyApplication.getInstance().setDeviceSyncing(false);
		}
	}

}
