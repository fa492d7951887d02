/*
 * Handles the image source chooser opened by EditDeviceItemClickListener: choice 0 asks the edit
 * device activity's result dispatcher to pick an image, choice 1 prepares a new photo file and
 * asks it to take a photo.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.network.ItemSelectListener;
import com.pelralia.monmentum.storage.StorageDirs;

class EditDeviceChooseImageCallback implements ItemSelectListener {

    final EditDeviceItemClickListener itemListener;

    EditDeviceChooseImageCallback(EditDeviceItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onSelect(int index) {
        switch (index) {
            case 0:
                // The activity is reached through the item listener's activity field.
                itemListener.activity.activityResultDispatcher.pickImage();
                break;
            case 1:
                // tempFile is set before takePhoto is called. Any other index does nothing.
                itemListener.activity.tempFile = new StorageDirs().newPhotoFile();
                itemListener.activity.activityResultDispatcher.takePhoto();
                break;
        }
    }
}
