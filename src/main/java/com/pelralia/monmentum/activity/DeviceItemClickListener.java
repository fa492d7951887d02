/*
 * Opens a settings screen for a scene device tapped in the scene editor list. It looks up the live
 * device by MAC in the DeviceRegistry singleton and stores it in the activity's currentDevice
 * field. If the device is missing, or is neither online nor authorized, the activity's offline
 * notice is shown instead. Kind 1 devices go to the WiFi settings screen. Any other kind is cast
 * to SceneRfDevice, and its type code picks the screen, each receiving the scene device under its
 * own extra key.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelralia.monmentum.domain.AbstractSceneDevice;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;

/**
 * Opens the device-type-specific setting activity when a device
 * is tapped inside the scene editor. Routes to the correct activity
 * based on the device kind and RF sub-type (switcher, light, socket,
 * door contact, sensor, etc.).
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    final AddMainSceneDeviceActivity activity;

    DeviceItemClickListener(AddMainSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is offset by one, so a tap at position 3 reads displayDevices index 2.
        AbstractSceneDevice sceneDevice = activity.displayDevices.get(position - 1);
        activity.currentDevice = DeviceRegistry.getInstance().findDeviceByAddress(sceneDevice.getMacAddress());

        // A device the registry cannot find is handled the same way as an offline one.
        if (activity.currentDevice == null) {
            activity.showOfflineNotice();
        } else if (sceneDevice.getDeviceKind() == 1) {
            // The device is blocked only when both isOnline and isAuthorized are false; an
            // authorized offline device still opens settings.
            if (!activity.currentDevice.isOnline() && !activity.currentDevice.isAuthorized()) {
                activity.showOfflineNotice();
            } else {
                Intent deviceSetting = new Intent(activity, DeviceWifiSettingActivity.class);
                // The settings screen receives the scene device from the list, not the registry
                // device kept in currentDevice.
                deviceSetting.putExtra("wifi_setting", sceneDevice);
                activity.startActivity(deviceSetting);
            }
        } else {
            // The type is read before the online check, so every device that is not kind 1 must be
            // a SceneRfDevice for this cast to hold.
            int rfType = ((SceneRfDevice) sceneDevice).getType();
            if (!activity.currentDevice.isOnline() && !activity.currentDevice.isAuthorized()) {
                activity.showOfflineNotice();
            } else {
                // Only RF types 1, 3, 4, 10, 11, 17, 19 and 22 open a screen. Any other type falls
                // through with no screen and no notice.
                switch (rfType) {
                    case 1:
                        Intent switcherSetting = new Intent(activity, DeviceSingleSwitcherSettingActivity.class);
                        switcherSetting.putExtra("single_swither_setting", sceneDevice);
                        activity.startActivity(switcherSetting);
                        break;
                    case 3:
                        Intent lightSetting = new Intent(activity, DeviceSingleLightSettingActivity.class);
                        lightSetting.putExtra("single_light_setting", sceneDevice);
                        activity.startActivity(lightSetting);
                        break;
                    case 4:
                        Intent socketSetting = new Intent(activity, DeviceSingleFourSocketSettingActivity.class);
                        socketSetting.putExtra("ri_setting", sceneDevice);
                        activity.startActivity(socketSetting);
                        break;
                    case 10:
                        Intent doorSetting = new Intent(activity, DoorContactSingleActivity.class);
                        doorSetting.putExtra("door_setting", sceneDevice);
                        activity.startActivity(doorSetting);
                        break;
                    case 11:
                        Intent peopleSetting = new Intent(activity, PeopleInteractionSingleActivity.class);
                        peopleSetting.putExtra("people_setting", sceneDevice);
                        activity.startActivity(peopleSetting);
                        break;
                    case 17:
                        Intent rfSetting = new Intent(activity, DeviceRfSettingActivity.class);
                        rfSetting.putExtra("rf_setting", sceneDevice);
                        activity.startActivity(rfSetting);
                        break;
                    case 19:
                        Intent roSetting = new Intent(activity, DeviceRoSettingActivity.class);
                        roSetting.putExtra("ro_setting", sceneDevice);
                        activity.startActivity(roSetting);
                        break;
                    case 22:
                        Intent saSetting = new Intent(activity, SmokeAlarmActivity.class);
                        saSetting.putExtra("sa_setting", sceneDevice);
                        activity.startActivity(saSetting);
                        break;
                }
            }
        }
    }
}
