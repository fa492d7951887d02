package com.pelralia.monmentum.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelralia.monmentum.network.StringCallback;

/**
 * Decodes the image file at the given path and adds it to the icon adapter.
 */
class SceneImageLoadCallback implements StringCallback {

    final AddSceneActivity activity;

    SceneImageLoadCallback(AddSceneActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onResult(String filePath) {
        // decodeFile returns null for an unreadable or non-image file. Those are skipped, so the
        // adapter never receives a null bitmap.
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        if (bmp != null) {
            activity.iconAdapter.addBitmap(bmp);
            activity.iconAdapter.notifyDataSetChanged();
        }
    }
}
