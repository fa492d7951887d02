/*
 * Removes the given devices: marks them deleted through DeviceDao, deletes their scene RF and
 * Wi-Fi links, drops them from the adapter, starts a background sync and leaves edit mode.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.engine.SynchUpDeviceTask;

import java.util.List;

class SaveSceneClickListener implements OnClickListener {

	final MainActivity activity;
	private final List items;
	
	SaveSceneClickListener(MainActivity activity, List list){
		this.activity = activity;
		this.items = list;
	}

	@Override
	public void onClick(View v) {
		//Runs in UI thread
		DeviceDao dao = new DeviceDao();
    	dao.markDevicesDeleted(items);
    	activity.deleteSceneRfDevices(items);
    	activity.deleteSceneWifiDevices(items);
    	activity.deviceAdapter.removeDevices(items);
    	//Run in thread
    	SynchUpDeviceTask task = new SynchUpDeviceTask(activity);
        // The sync thread starts only after the database marks and the adapter update, and edit
        // mode is left without waiting for the sync to finish.
        new Thread(task).start();
		activity.exitEditMode();
	}

}
