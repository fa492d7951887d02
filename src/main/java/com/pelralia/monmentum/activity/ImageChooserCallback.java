/*
 * Acts on the choice made in the image chooser popup and reaches EditSceneActivity through the
 * owning click listener. Index 0 starts picking an image from the album, and index 1 starts the
 * camera.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.network.ItemSelectListener;
import com.pelralia.monmentum.storage.StorageDirs;

class ImageChooserCallback implements ItemSelectListener {
    
    final EditSceneImageClickListener owner;
    
    ImageChooserCallback(EditSceneImageClickListener owner){
        this.owner = owner;
    }

    @Override
    public void onSelect(int which) {
        switch (which) {
            case 0:   //Photo Album
                owner.activity.activityResultDispatcher.pickImage();
                break;
            case 1:   //Camera
                // A new photo file is stored in tempFile before takePhoto() starts. Any index
                // other than 0 or 1 does nothing.
                owner.activity.tempFile = new StorageDirs().newPhotoFile();
                owner.activity.activityResultDispatcher.takePhoto();
                break;
            default:
                break;
        }
    }
    
}
