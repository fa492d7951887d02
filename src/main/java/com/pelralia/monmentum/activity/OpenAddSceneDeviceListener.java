/*
 * Opens the add-scene-device screen and passes the editor's scene object under the extra key
 * scene.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the AddSceneDeviceActivity for the scene shown in the parent activity.
 */
class OpenAddSceneDeviceListener implements View.OnClickListener {

    final AddMainSceneDeviceActivity activity;

    OpenAddSceneDeviceListener(AddMainSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        Intent addDevice = new Intent(activity, AddSceneDeviceActivity.class);
        addDevice.putExtra("scene", activity.scene);
        // Started with startActivity, so no result comes back to this editor.
        activity.startActivity(addDevice);
    }
}
