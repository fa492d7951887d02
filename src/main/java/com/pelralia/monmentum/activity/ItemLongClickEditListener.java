/*
 * A long press toggles the scene editor's edit mode. The first press enables dragging and the
 * adapter's non-normal row mode; a press while already editing calls persistDevices.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Enables drag-reordering on a long press.
 * A long press while in edit mode calls persistDevices() instead.
 */
class ItemLongClickEditListener implements AdapterView.OnItemLongClickListener {

    final AddMainSceneDeviceActivity activity;

    ItemLongClickEditListener(AddMainSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.editMode) {
            activity.deviceListView.setDragEnabled(true);
            activity.deviceAdapter.setNormalMode(false);
            activity.deviceAdapter.notifyDataSetChanged();
            // editMode is always false in this branch, so the toggle sets it to true.
            activity.editMode = !activity.editMode;
        } else {
            activity.persistDevices();
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
