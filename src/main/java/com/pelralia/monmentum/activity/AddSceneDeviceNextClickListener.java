/*
 * Validates the add-scene-device form and then branches on the selected control type code. An
 * empty device list, a blank name, or a device that is neither online nor authorized each stops
 * the click with a toast. Codes 1, 3 and 4 first save an RF device through saveRfDevice and keep
 * it in one of three activity fields, then open the study screen. Codes 10 and 11 open the reverse
 * study screen, and any other non-zero code opens the study screen with only the MAC. Code 0 saves
 * a WiFi device directly.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.Device;

/**
 * Validates the input and starts the study activity matching the
 * selected control type (study, reverse study), or saves directly.
 */
class AddSceneDeviceNextClickListener implements View.OnClickListener {

    final AddSceneDeviceActivity activity;

    AddSceneDeviceNextClickListener(AddSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        // Guards the list before the selected spinner position is used to index it below. A null
        // list or a size of 0 stops here.
        if (activity.devices == null || activity.devices.size() <= 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tip_add_wifi_device), Toast.LENGTH_SHORT).show();
            return;
        }

        String deviceName = activity.nameEdit.getText().toString();
        // An empty name stops here, before any device is looked up or saved.
        if (StringUtils.isEmpty(deviceName)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tip_name_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        int selectedDeviceIndex = activity.mainDeviceSpinner.getSelectedItemPosition();
        Device selectedDevice = (Device)activity.devices.get(selectedDeviceIndex);
        // A device is rejected only when both flags are false. For example, an offline but
        // authorized device passes.
        if (!selectedDevice.isOnline() && !selectedDevice.isAuthorized()) {
            Toast.makeText(activity.context, R.string.device_offline_notify, Toast.LENGTH_SHORT).show();
            return;
        }

        // Maps the control spinner position to a type code; position 2 uses
        // controlTypes.get(2).
        int controlTypeCode = (Integer)activity.controlTypes.get(activity.controlSpinner.getSelectedItemPosition());

        // Code 1 saves an RF device for this code before the study screen opens, and its MAC and
        // address code travel in the extras. The result returns under request code 5.
        if (controlTypeCode == 1) {
            Intent studyIntent = new Intent(activity, AddSceneDeviceStudyActivity.class);
            Bundle params = new Bundle();
            activity.firstRfDevice = activity.saveRfDevice(controlTypeCode);
            params.putInt("type", controlTypeCode);
            params.putString("mac", activity.firstRfDevice.getMacAddress());
            params.putString("address_code", activity.firstRfDevice.getAddressCode());
            studyIntent.putExtras(params);
            activity.startActivityForResult(studyIntent, 5);
        } else if (controlTypeCode == 3) {
            // Works like code 1, but the saved device goes into secondRfDevice and the request
            // code is 6.
            Intent studyIntent = new Intent(activity, AddSceneDeviceStudyActivity.class);
            Bundle params = new Bundle();
            activity.secondRfDevice = activity.saveRfDevice(controlTypeCode);
            params.putInt("type", controlTypeCode);
            params.putString("mac", activity.secondRfDevice.getMacAddress());
            params.putString("address_code", activity.secondRfDevice.getAddressCode());
            studyIntent.putExtras(params);
            activity.startActivityForResult(studyIntent, 6);
        } else if (controlTypeCode == 4) {
            // Works like code 1, but the saved device goes into thirdRfDevice and the request code
            // is 7.
            Intent studyIntent = new Intent(activity, AddSceneDeviceStudyActivity.class);
            Bundle params = new Bundle();
            activity.thirdRfDevice = activity.saveRfDevice(controlTypeCode);
            params.putInt("type", controlTypeCode);
            params.putString("mac", activity.thirdRfDevice.getMacAddress());
            params.putString("address_code", activity.thirdRfDevice.getAddressCode());
            studyIntent.putExtras(params);
            activity.startActivityForResult(studyIntent, 7);
        } else if (controlTypeCode == 10 || controlTypeCode == 11) {
            // Codes 10 and 11 save nothing here. Only the type and the MAC of the selected main
            // device go to the reverse study screen, under request code 4.
            Intent reverseStudy = new Intent(activity, AddSceneReverseDeviceStudyActivity.class);
            Bundle params = new Bundle();
            params.putInt("type", controlTypeCode);
            params.putString("mac", ((Device)activity.devices.get(activity.mainDeviceSpinner.getSelectedItemPosition())).getMacAddress());
            reverseStudy.putExtras(params);
            activity.startActivityForResult(reverseStudy, 4);
        } else if (controlTypeCode != 0) {
            // Every other non-zero code uses the regular study screen with request code 4, the
            // same code as the reverse branch, and passes no address code.
            Intent studyIntent = new Intent(activity, AddSceneDeviceStudyActivity.class);
            Bundle params = new Bundle();
            params.putInt("type", controlTypeCode);
            params.putString("mac", ((Device)activity.devices.get(activity.mainDeviceSpinner.getSelectedItemPosition())).getMacAddress());
            studyIntent.putExtras(params);
            activity.startActivityForResult(studyIntent, 4);
        } else {
            // Code 0 skips studying and saves a WiFi device directly.
            activity.saveWifiDevice();
        }
    }
}
