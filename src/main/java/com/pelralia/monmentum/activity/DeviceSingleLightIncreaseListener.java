/*
 * Steps the dimmer seek bar up by one and then sends command 4128, the same code the decrease
 * listener sends.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceSingleLightIncreaseListener implements View.OnClickListener {

    final DeviceSingleLightSettingActivity activity;

    DeviceSingleLightIncreaseListener(DeviceSingleLightSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int progress = activity.dimmerSeekBar.getProgress();
        // Progress is clamped at the bar's maximum, so at max the bar does not move but the
        // command is still sent.
        activity.dimmerSeekBar.setProgress(progress + 1);
        activity.sendCommand(4128);
    }
}
