/*
 * Handles the delete button on the main screen. It checks which list is active and fetches the
 * selection from it: devices from deviceAdapter.getSelectedDevices(), scenes from
 * sceneAdapter.getCheckedScenes().
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.Toast;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.Device;

import java.util.List;

class MainDeleteClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainDeleteClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Device mode passes the selection to showDeviceDeleteDialog(), and scene mode passes it to
        // showSceneDeleteDialog(). In both, a null or empty selection only shows a toast.
        if(activity.deviceMode){
            List<Device> selectedItems = activity.deviceAdapter.getSelectedDevices();
            // The null check comes first, so isEmpty() is never called on null. Both modes show
            // the same tip_nothing_selected text.
            if(selectedItems==null || selectedItems.isEmpty()){
                String text = activity.getResources().getString(R.string.tip_nothing_selected);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            } else {
                activity.showDeviceDeleteDialog(selectedItems);
            }
        } else {
            // The scene selection is a raw List, so it is passed to showSceneDeleteDialog()
            // without element type checking.
            List selectedItems = activity.sceneAdapter.getCheckedScenes();
            if(selectedItems==null || selectedItems.isEmpty()){
                String text = activity.getResources().getString(R.string.tip_nothing_selected);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            } else {
                activity.showSceneDeleteDialog(selectedItems);
            }
        }
    }
    
}
