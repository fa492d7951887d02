package com.pelralia.monmentum.activity;

import android.view.View;

/**
 * Back button; it calls cancel(), the same as the cancel button.
 */
class EditSceneBackListener implements View.OnClickListener {

    final EditSceneActivity activity;

    EditSceneBackListener(EditSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancel();
    }
}
