/*
 * Applies RF reports to the door contact screen. Message 12297 carries a Bundle with an RFDevice
 * under "rfDevice" and a HashMap under "rfValues"; it is applied only when address code and kind
 * both match activity.rfDevice, setting the button image, swapping the spinner back to the button
 * and recording isOn. Message 65535 only dismisses the refresh dialog.
 */
package com.pelralia.monmentum.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.RFDevice;

import java.util.HashMap;

class DoorContactHandler extends Handler {

    final DoorContactActivity activity;

    DoorContactHandler(DoorContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 12297:
                // RF device report: only handle it when it comes from this contact
                activity.dismissRefreshDialog();
                Bundle bundle = (Bundle) msg.obj;
                RFDevice rfDevice = bundle.getParcelable("rfDevice");
                if (rfDevice != null) {
                    if ((activity.rfDevice.getAddressCode().equals(rfDevice.getAddressCode()))&&(activity.rfDevice.getKind() == rfDevice.getKind())) {
                        // rfValues must hold key 0, otherwise unboxing its missing value on the
                        // next line throws.
                        HashMap<Integer, Integer> values = (HashMap<Integer, Integer>) bundle.getSerializable("rfValues");
                        int value = values.get(0);
                        // Only 0 and -1 change the screen; any other value leaves the spinner
                        // shown by DoorContactSwitchListener in place.
                        if (value == 0) {
                            activity.switchButton.setBackgroundResource(R.drawable.power_off_big);
                            activity.switchButton.setVisibility(View.VISIBLE);
                            activity.waitProgress.setVisibility(View.GONE);
                            activity.isOn = false;
                        } else if (value == -1) {
                            activity.switchButton.setBackgroundResource(R.drawable.power_on_big);
                            activity.switchButton.setVisibility(View.VISIBLE);
                            activity.waitProgress.setVisibility(View.GONE);
                            activity.isOn = true;
                        }
                    }
                }
                break;
            case 65535:
                activity.dismissRefreshDialog();
                break;
        }
    }
}
