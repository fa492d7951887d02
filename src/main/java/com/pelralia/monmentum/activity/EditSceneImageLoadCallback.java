/*
 * Decodes the image file at the given path and adds the bitmap to the edit scene activity's icon
 * adapter, refreshing the grid.
 */
package com.pelralia.monmentum.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelralia.monmentum.network.StringCallback;

class EditSceneImageLoadCallback implements StringCallback {

    final EditSceneActivity activity;

    EditSceneImageLoadCallback(EditSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // decodeFile returns null for a file it cannot decode; the adapter is then left unchanged.
        if (bitmap != null) {
            activity.iconAdapter.addBitmap(bitmap);
            activity.iconAdapter.notifyDataSetChanged();
        }
    }
}
