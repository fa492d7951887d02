/*
 * Long-pressing a scene turns on the scene adapter's select mode and switches the bars to edit
 * mode. The back image and delete bar show, and the menu and add bar hide.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.AdapterView;

class MainItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final MainActivity activity;
    
    MainItemLongClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.sceneAdapter.setSelectMode(true);
        activity.backImage.setVisibility(View.VISIBLE);
        activity.menuImage.setVisibility(View.GONE);
        activity.deleteLayout.setVisibility(View.VISIBLE);
        activity.addLayout.setVisibility(View.GONE);
        activity.editMode = true;
        // Returning true consumes the long press. The pressed scene itself is not toggled here.
        return true;
    }
    
}
