/*
 * Models a scene: a local number, a scene id, name, icon image and creation time, plus sync
 * bookkeeping and a checked flag for selection. parseList builds scenes from the "list" array of a
 * JSON text, reading id, name, image, order number and creation time. writeToParcel sends only
 * scene id, name, image and order number, and toString prints every field for logging.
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

public class Scene implements Parcelable {
	
	private int localId;  //本地编号
	private String sceneId;  //情景ID
	private String sceneName;  //情景名称
	private String imageName;  //情景图标
	
	private long createTime;//创建情景的时间
	
	private int operationType;
	private long lastOperation;
	private int orderNumber;
	private int syncFlag;
	private int deletedFlag;
	/**
	 * checked starts false and is neither parsed nor parcelled.
	 */
	private boolean checked = false;
	
	/**
	 * No constructor is declared, so parseList uses the implicit no-argument one. Empty input or a
	 * missing "list" array gives an empty list, and a JSONException is logged while the scenes
	 * parsed before it are kept.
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
						Scene scene = new Scene();
						// localId, operationType, lastOperation, syncFlag and deletedFlag are not
						// read from the JSON and stay 0; missing keys give "" for strings and 0
						// for numbers.
						scene.setSceneId(obj.optString("sceneId"));
						
						scene.setSceneName(obj.optString("sceneName"));
						scene.setImageName(obj.optString("imageName"));
						
						scene.setOrderNumber(obj.optInt("orderNumber"));
						scene.setCreateTime(obj.optLong("createTime"));
						
						list.add(scene);
					}
				}
			} catch (JSONException ex) {
				Log.e(Scene.class.getSimpleName(), ex.getMessage(), ex);
			}
		}
		return list;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
	public void setLastOperation(long lastOperation) {
		this.lastOperation = lastOperation;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
	public boolean isChecked() {
		return checked;
	}
	public String getSceneId() {
		return sceneId;
	}
	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getSceneName() {
		return sceneName;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setDeletedFlag(int deletedFlag) {
		this.deletedFlag = deletedFlag;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getOperationType() {
		return operationType;
	}

	public int getLocalId() {
		return localId;
	}

	/****** Parcelable ******/
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator CREATOR = new SceneCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel reads are positional, so the reading side must take three strings and then one
		// int, in this order.
		dest.writeString(sceneId);
		dest.writeString(sceneName);
		dest.writeString(imageName);
		dest.writeInt(orderNumber);
	}

	@Override
	public String toString() {
		// localId prints under the label id, syncFlag under isSynch and deletedFlag under
		// isDeleted.
		return "Scene [id=" + localId + ", sceneId=" + sceneId
				+ ", sceneName=" + sceneName + ", imageName=" + imageName
				+ ", createTime=" + createTime + ", operationType="
				+ operationType + ", isSynch=" + syncFlag
				+ ", isDeleted=" + deletedFlag
				+ ", lastOperation=" + lastOperation + ", orderNumber="
				+ orderNumber + ", checked=" + checked + "]";
	}

}
