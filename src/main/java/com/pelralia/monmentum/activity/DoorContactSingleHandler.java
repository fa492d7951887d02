/*
 * Applies RF reports to the single door contact screen. Message 12297 dismisses the refresh
 * dialog, reads the RFDevice from the Bundle and, when its address code matches activity.rfDevice,
 * shows either the door-on or the door-off view from rfValues key 0. Message 65535 logs and
 * dismisses the dialog.
 */
package com.pelralia.monmentum.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.pelralia.monmentum.domain.RFDevice;

import java.util.HashMap;

class DoorContactSingleHandler extends Handler {

    final DoorContactSingleActivity activity;

    DoorContactSingleHandler(DoorContactSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 12297:
                Log.e("DoorConstactSingleActivity", "有返回值");
                activity.dismissRefreshDialog();
                Bundle bundle = (Bundle) msg.obj;
                RFDevice rfDevice = bundle.getParcelable("rfDevice");
                // This also passes when rfDevice is null but the device is online or authorized;
                // that case reaches the else branch below and only logs.
                if ((rfDevice!= null) || (activity.device.isOnline()) || (activity.device.isAuthorized())) {

                        // Unlike DoorContactHandler, only the address code is compared, not the
                        // kind.
                        if (rfDevice != null && activity.rfDevice.getAddressCode().equals(rfDevice.getAddressCode())) {
                            HashMap<Integer, Integer> values = (HashMap<Integer, Integer>) bundle.getSerializable("rfValues");
                            // rfValues must hold key 0, or unboxing the missing value throws.
                            int value = values.get(0);
                            Log.e("DoorConstactSingleActivity", "value = " + value);
                            // 0 shows the door-off view and -1 the door-on view; any other value
                            // is logged and changes nothing.
                            if (value == 0) {
                                activity.dooronView.setVisibility(View.GONE);
                                activity.dooroffView.setVisibility(View.VISIBLE);

                            } else if (value == -1) {
                                activity.dooroffView.setVisibility(View.GONE);
                                activity.dooronView.setVisibility(View.VISIBLE);

                            }
                        } else {
                            Log.e("DoorConstactSingleActivity", "判断错误");
                        }

                }
                break;
            case 65535:
                Log.i("DoorConstactSingleActivity", "DISMISS_REFRESH_DIALOG");
                activity.dismissRefreshDialog();
                break;
        }
    }
}
