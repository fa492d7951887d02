package com.pelralia.monmentum.activity;

import android.content.DialogInterface;

/**
 * Confirms a delete; option and value are fixed when the dialog is built.
 */
class DeviceWifiDialogClickListener implements DialogInterface.OnClickListener {

    final DeviceWifiSettingActivity activity;
    private final int option;
    private final int value;

    DeviceWifiDialogClickListener(DeviceWifiSettingActivity activity, int option, int value) {
        this.activity = activity;
        this.option = option;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so every button wired to this listener deletes the item.
        activity.dialogDelete(option, value);
    }
}
