package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.Scene;

import java.util.List;

/**
 * Marks the given scene items deleted, along with the active RF and Wi-Fi devices of each.
 */
class ApplySceneClickListener implements OnClickListener {
	
	final MainActivity activity;
	private final List items;
	
	ApplySceneClickListener(MainActivity activity, List items){
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		//Runs in UI thread
    	SceneDao sceneDao = new SceneDao();
    	sceneDao.markDeleted(items);
    	
    	SceneRfDeviceDao rfDeviceDao = new SceneRfDeviceDao();
    	SceneWifiDeviceDao wifiDeviceDao = new SceneWifiDeviceDao();
    	for (Object item : items) {
    		Scene scene = (Scene) item;
    		// RF devices are looked up by scene id, and Wi-Fi devices by the Scene object itself.
    		List sceneRfDeviceList = rfDeviceDao.getActiveDevicesByScene(scene.getSceneId());
    		rfDeviceDao.markDeleted(sceneRfDeviceList);
    		List sceneWifiDeviceList = wifiDeviceDao.getActiveDevicesByScene(scene);
    		wifiDeviceDao.markDeleted(sceneWifiDeviceList);
    	}
    	
    	// The adapter drops the items only after every database mark.
    	activity.sceneAdapter.removeScenes(items);
		activity.exitEditMode();
	}

}
