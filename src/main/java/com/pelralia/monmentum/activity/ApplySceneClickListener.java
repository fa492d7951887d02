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
	
	ApplySceneClickListener(MainActivity activity, List list){
		this.activity = activity;
		this.items = list;
	}

	@Override
	public void onClick(View v) {
		//Runs in UI thread
    	SceneDao dao1 = new SceneDao();
    	dao1.markDeleted(items);
    	
    	SceneRfDeviceDao dao2 = new SceneRfDeviceDao();
    	SceneWifiDeviceDao dao3 = new SceneWifiDeviceDao();
    	for (Object item : items) {
    		Scene scene = (Scene) item;
    		// RF devices are looked up by scene id, and Wi-Fi devices by the Scene object itself.
    		List sceneRfDeviceList = dao2.getActiveDevicesByScene(scene.getSceneId());
    		dao2.markDeleted(sceneRfDeviceList);
    		List sceneWifiDeviceList = dao3.getActiveDevicesByScene(scene);
    		dao3.markDeleted(sceneWifiDeviceList);
    	}
    	
    	// The adapter drops the items only after every database mark.
    	activity.sceneAdapter.removeScenes(items);
		activity.exitEditMode();
	}

}
