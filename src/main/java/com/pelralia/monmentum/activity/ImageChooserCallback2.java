/*
 * Acts on the choice made in the image source dialog, reaching the add-scene activity through the
 * click listener that opened the dialog.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.network.ItemSelectListener;
import com.pelralia.monmentum.storage.StorageDirs;

/**
 * Handles the option chosen in the image source dialog.
 */
class ImageChooserCallback2 implements ItemSelectListener {

    final SceneImageItemClickListener adapterListener;

    ImageChooserCallback2(SceneImageItemClickListener listener) {
        this.adapterListener = listener;
    }

    @Override
    public void onSelect(int index) {
        // Index 0 picks an existing image. Index 1 first stores a new photo file in tempFile and
        // then calls takePhoto. Any other index is ignored.
        switch (index) {
            case 0:
                adapterListener.activity.activityResultDispatcher.pickImage();
                break;
            case 1:
                adapterListener.activity.tempFile = new StorageDirs().newPhotoFile();
                adapterListener.activity.activityResultDispatcher.takePhoto();
                break;
        }
    }
}
