package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Cancels the add-scene screen.
 */
class AddSceneCancelClickListener implements View.OnClickListener {

    final AddSceneActivity activity;

    AddSceneCancelClickListener(AddSceneActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        // Serves both the back view and the cancel button; it just calls cancel().
        activity.cancel();
    }
}
