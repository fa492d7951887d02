package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener {
    
    final MainActivity activity;
    
    MainItemClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles selection and records the position in lastToggledPosition. Otherwise
        // it opens the scene, passing it as "scene_item".
        if(activity.sceneAdapter.getSelectMode()){
            activity.sceneAdapter.toggleScene(position);
            activity.lastToggledPosition = position;
        } else {
            Intent intent = new Intent(activity, AddMainSceneDeviceActivity.class);
            intent.putExtra("scene_item", activity.sceneAdapter.getScene(position));
            activity.startActivity(intent);
        }
    }
    
}
