/*
 * Rebuilds a Scene from a Parcel: an empty Scene is filled through its setters in the order
 * writeToParcel wrote the fields, and newArray returns a null-filled array.
 */
package com.pelralia.monmentum.domain;

import android.os.Parcel;
import android.os.Parcelable;

class SceneCreator implements Parcelable.Creator<Scene> {

	@Override
	public Scene createFromParcel(Parcel source) {
		// Same order as writeToParcel: sceneId, sceneName, imageName, orderNumber.
		Scene obj = new Scene();
		obj.setSceneId(source.readString());
		obj.setSceneName(source.readString());
		obj.setImageName(source.readString());
		obj.setOrderNumber(source.readInt());
		return obj;
	}

	@Override
	public Scene[] newArray(int size) {
		return new Scene[size];
	}

}
