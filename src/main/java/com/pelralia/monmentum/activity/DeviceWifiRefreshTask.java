/*
 * Timer task that calls queryDeviceSettings(true) on the Wi-Fi settings activity each time its
 * Timer fires.
 */
package com.pelralia.monmentum.activity;

import java.util.TimerTask;

/**
 * Periodic settings query for the Wi-Fi screen.
 */
class DeviceWifiRefreshTask extends TimerTask {

    final DeviceWifiSettingActivity activity;

    DeviceWifiRefreshTask(DeviceWifiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's own thread, not the main thread.
        activity.queryDeviceSettings(true);
    }
}
