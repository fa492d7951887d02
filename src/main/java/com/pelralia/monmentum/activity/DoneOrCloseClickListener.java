package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Handles the close/done button in the scene editor.
 * If edit mode is active, calls persistDevices(); otherwise finishes the activity.
 */
class DoneOrCloseClickListener implements View.OnClickListener {

    final AddMainSceneDeviceActivity activity;

    DoneOrCloseClickListener(AddMainSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        // In edit mode the button commits through persistDevices() instead of closing the screen.
        if (activity.editMode) {
            activity.persistDevices();
        } else {
            activity.finish();
        }
    }
}
