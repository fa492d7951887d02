/*
 * Long-pressing a device row puts MainActivity into device edit mode. The back image and delete
 * bar appear, the menu and add bar hide, dragging is enabled, pull-to-refresh is disabled and the
 * adapter leaves normal mode.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.AdapterView;

class MainEditModeLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final MainActivity activity;
    
    MainEditModeLongClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.backImage.setVisibility(View.VISIBLE);
        activity.menuImage.setVisibility(View.GONE);
        activity.deleteLayout.setVisibility(View.VISIBLE);
        activity.addLayout.setVisibility(View.GONE);
        activity.editMode = true;
        activity.deviceListView.setDragEnabled(true);
        activity.deviceListView.setIsAllowPull(false);
        activity.deviceAdapter.setNormalMode(false);
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }
    
}
