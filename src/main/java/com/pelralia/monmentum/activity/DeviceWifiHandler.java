package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.DeviceRegistry;

/**
 * Main-thread handler for the Wi-Fi device screen: settings queries, device updates, list refreshes
 * and dismissing the dialog.
 */
class DeviceWifiHandler extends Handler {

    final DeviceWifiSettingActivity activity;

    DeviceWifiHandler(DeviceWifiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
            // 4098 does the same as 4096; only 4097 sends the false request.
            case 4098:
                activity.queryDeviceSettings(true);
                break;
            case 4097:
                activity.queryDeviceSettings(false);
                break;
            case 4112:
                // msg.obj must be a Device or null. It replaces the current device even when the
                // waiting check below fails.
                activity.device = (Device) msg.obj;
                if (activity.device != null && activity.device.isWaiting()) {
                    activity.device.setWaiting(false);
                    activity.updatePowerButton(activity.device);
                }
                break;
            case 12290:
                // reload the device from the registry by its address
                activity.device = DeviceRegistry.getInstance().findDeviceByAddress(activity.device.getMacAddress());
                activity.updatePowerButton(activity.device);
                break;
            case 12291:
                // Reply 0x04 carries timers and countdowns: pendingTimers triggers
                // refreshTimeSwitchers and pendingCountDowns triggers refreshCountDowns. Each flag is
                // cleared after its refresh, so a repeat message does nothing until the flag is set
                // again.
                if (activity.pendingTimers) {
                    activity.refreshTimeSwitchers();
                    activity.pendingTimers = false;
                }
                if (activity.pendingCountDowns) {
                    activity.refreshCountDowns();
                    activity.pendingCountDowns = false;
                }
                break;
            case 12292:
                // Cleared after the refresh, so a repeat 12292 does nothing until the flag is set
                // again.
                if (activity.pendingAntiThief) {
                    activity.refreshAntiThiefs();
                    activity.pendingAntiThief = false;
                }
                break;
            case 65535:
                activity.dismissRefreshDialog();
                break;
        }
    }
}
