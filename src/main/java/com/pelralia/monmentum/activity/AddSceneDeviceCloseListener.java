/*
 * Closes the scene-device selection activity by calling finish() on it when the attached view is
 * clicked.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Dismisses the scene-device selection screen.
 */
class AddSceneDeviceCloseListener implements View.OnClickListener {

    final AddSceneDeviceActivity activity;

    AddSceneDeviceCloseListener(AddSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
