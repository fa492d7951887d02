package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Cancel button; it calls cancel(), the same as the back button.
 */
class EditSceneCancelListener implements View.OnClickListener {

    final EditSceneActivity activity;

    EditSceneCancelListener(EditSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancel();
    }
}
