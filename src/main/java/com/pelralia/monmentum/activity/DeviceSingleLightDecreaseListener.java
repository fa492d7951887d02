/*
 * Steps the light's dimmer seek bar down by one and then sends command 4128 through the activity.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceSingleLightDecreaseListener implements View.OnClickListener {

    final DeviceSingleLightSettingActivity activity;

    DeviceSingleLightDecreaseListener(DeviceSingleLightSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int progress = activity.dimmerSeekBar.getProgress();
        // SeekBar.setProgress clamps to its range, so at 0 the bar stays at 0, yet 4128 is still
        // sent.
        activity.dimmerSeekBar.setProgress(progress - 1);
        activity.sendCommand(4128);
    }
}
