/*
 * Save button listener for the scene editor that calls activity.save only when the name field is
 * not empty by StringUtils.isEmpty.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.Toast;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;

class EditSceneSaveListener implements View.OnClickListener {

    final EditSceneActivity activity;

    EditSceneSaveListener(EditSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(StringUtils.isEmpty(activity.nameEditText.getText().toString())) {
            // An empty name shows the tip_name_empty toast and returns, so save is not reached.
            Toast.makeText(activity, activity.getResources().getString(R.string.tip_name_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.save();
    }
}
