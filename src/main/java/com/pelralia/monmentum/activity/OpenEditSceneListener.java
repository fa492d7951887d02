/*
 * Opens the scene edit screen with the editor's current scene under the extra key sceneItem. No
 * result is requested back.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the EditSceneActivity for the scene shown in this editor.
 */
class OpenEditSceneListener implements View.OnClickListener {

    final AddMainSceneDeviceActivity activity;

    OpenEditSceneListener(AddMainSceneDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        Intent editScene = new Intent(activity, EditSceneActivity.class);
        editScene.putExtra("sceneItem", activity.scene);
        activity.startActivity(editScene);
    }
}
