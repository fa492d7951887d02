/*
 * Acts on the choice made in the image popup. Index 0 opens the image picker, index 1 creates a
 * new photo file and starts the camera, and any other index does nothing.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.network.ItemSelectListener;
import com.pelralia.monmentum.storage.StorageDirs;

class ImageChooserListener implements ItemSelectListener {
	
	final SceneDeviceItemClickListener owner;
	
	ImageChooserListener(SceneDeviceItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onSelect(int index) {
		switch (index) {
		case 0:
			owner.activity.activityResultDispatcher.pickImage();
			break;
		case 1:
			// tempFile is assigned before takePhoto is called, so the photo target is in place
			// before the camera starts.
			owner.activity.tempFile = new StorageDirs().newPhotoFile();
			owner.activity.activityResultDispatcher.takePhoto();
			break;
		default:
			break;
		}
	}

}
