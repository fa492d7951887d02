/*
 * Dialog button listener that deletes one entry from the Wi-Fi settings screen by passing its
 * stored group and child indices to deleteItem.
 */
package com.pelralia.monmentum.activity;

import android.content.DialogInterface;

/**
 * Confirms a delete; groupIndex and childIndex are fixed when the dialog is built.
 */
class DeviceWifiDialogClickListener implements DialogInterface.OnClickListener {

    final DeviceWifiSettingActivity activity;
    private final int groupIndex;
    private final int childIndex;

    DeviceWifiDialogClickListener(DeviceWifiSettingActivity activity, int groupIndex, int childIndex) {
        this.activity = activity;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any dialog button given this listener triggers the
        // delete.
        activity.deleteItem(groupIndex, childIndex);
    }
}
