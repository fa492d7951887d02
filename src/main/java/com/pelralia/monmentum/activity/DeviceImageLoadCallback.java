package com.pelralia.monmentum.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelralia.monmentum.network.StringCallback;

/**
 * Decodes the image file at the given path and adds it to the icon adapter.
 */
class DeviceImageLoadCallback implements StringCallback {

    final AddSceneDeviceActivity activity;

    DeviceImageLoadCallback(AddSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onResult(String filePath) {
        // A null bitmap from an unreadable or non-image file is skipped, so the adapter never
        // receives null.
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        if (bmp != null) {
            activity.iconAdapter.addBitmap(bmp);
            activity.iconAdapter.notifyDataSetChanged();
        }
    }
}
