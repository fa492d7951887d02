package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.Toast;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;

/**
 * Validates that the scene name is non-empty before saving.
 * Shows a toast if the name is blank.
 */
class SceneSaveClickListener implements View.OnClickListener {

    final AddSceneActivity activity;

    SceneSaveClickListener(AddSceneActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        // save() runs only once the name is non-empty; the check repeats on each click.
        if (StringUtils.isEmpty(activity.sceneNameEdit.getText().toString())) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tip_name_empty), Toast.LENGTH_SHORT).show();
        } else {
            activity.save();
        }
    }
}
