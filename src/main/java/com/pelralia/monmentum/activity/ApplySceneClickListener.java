package com.pelralia.monmentum.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the given scene items deleted, along with the active RF and Wi-Fi devices of the scene at
 * the selected tab.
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
		Scene scene = activity.sceneAdapter.getScene(activity.selectedTab);
		List<Scene> list = new ArrayList<Scene>();
		list.add(scene);
		
    	SceneDao dao1 = new SceneDao();
    	dao1.markDeleted(items);
    	
    	SceneRfDeviceDao dao2 = new SceneRfDeviceDao();
    	// RF devices are looked up by scene id, and Wi-Fi devices by the Scene object itself.
    	List sceneRfDeviceList = dao2.getActiveDevicesByScene(scene.getSceneId());
    	dao2.markDeleted(sceneRfDeviceList);
    	
    	SceneWifiDeviceDao dao3 = new SceneWifiDeviceDao();
    	List sceneWifiDeviceList = dao3.getActiveDevicesByScene(scene);
    	dao3.markDeleted(sceneWifiDeviceList);
    	
    	// The adapter drops the items only after every database mark, so the lookup above still
    	// sees the selected scene.
    	activity.sceneAdapter.removeScenes(items);
		activity.exitEditMode();
	}

}
