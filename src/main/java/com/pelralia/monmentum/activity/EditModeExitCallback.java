/*
 * Leaves the scene editor's edit mode when the delete callback fires. It clears the editMode flag,
 * turns off dragging, puts the adapter back in normal mode and redraws the list.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.adapter.DeleteCallback;

/**
 * Leaves edit mode: disables dragging and refreshes the device list.
 */
class EditModeExitCallback implements DeleteCallback {

    final AddMainSceneDeviceActivity activity;

    EditModeExitCallback(AddMainSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onDeleted() {
        activity.editMode = false;
        activity.deviceListView.setDragEnabled(false);
        activity.deviceAdapter.setNormalMode(true);
        activity.deviceAdapter.notifyDataSetChanged();
    }
}
