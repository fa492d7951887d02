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
        // Device mode passes the selection to deleteDevices(), and scene mode passes it to
        // showDeviceDeleteDialog(). In both, a null or empty selection only shows a toast.
        if(activity.deviceMode){
            List<Device> selectedItems = activity.deviceAdapter.getSelectedDevices();
            if(selectedItems==null || selectedItems.isEmpty()){
                String text = activity.getResources().getString(R.string.tip_nothing_selected);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            } else {
                activity.deleteDevices(selectedItems);
            }
        } else {
            List selectedItems = activity.sceneAdapter.getSelectedScenes();
            if(selectedItems==null || selectedItems.isEmpty()){
                String text = activity.getResources().getString(R.string.tip_nothing_selected);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            } else {
                activity.showDeviceDeleteDialog(selectedItems);
            }
        }
    }
    
}
