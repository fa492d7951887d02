package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Cancels the add-scene screen.
 */
class AddSceneCancelButtonListener implements View.OnClickListener {

    final AddSceneActivity activity;

    AddSceneCancelButtonListener(AddSceneActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        // Same action as AddSceneCancelClickListener.
        activity.cancel();
    }
}
