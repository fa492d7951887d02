package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Back icon and cancel button; both call cancel().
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
