/*
 * Saves the device name typed in LockAndEditActivity. A blank name only shows a short toast.
 * Otherwise the name is set on the device and written through DeviceDao, and the device is
 * returned as the "item" extra with RESULT_OK before the screen closes.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.DeviceDao;

class LockAndEditSaveListener implements View.OnClickListener {
    
    final LockAndEditActivity activity;
    
    LockAndEditSaveListener(LockAndEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed first, so a name made only of spaces counts as empty.
        boolean nameEmpty = StringUtils.isEmpty(activity.nameEdit.getText().toString().trim());
        if(nameEmpty){
            String text = activity.getResources().getString(R.string.tip_name_empty);
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        } else {
            // The trimmed text is what gets stored, so "  Hall " is saved as "Hall".
            String name = activity.nameEdit.getText().toString().trim();
            activity.device.setDeviceName(name);
            DeviceDao dao = new DeviceDao();
            dao.updateDevice(activity.device, false);
            
            Intent intent = new Intent();
            intent.putExtra("item", activity.device);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
    
}
