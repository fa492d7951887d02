/*
 * Switches MainActivity to the device tab in normal browsing. deviceMode is set, edit mode is
 * cleared, dragging is turned off and pull-to-refresh turned on. The device tab is styled as
 * selected and the scene tab as unselected, and only the device list is shown.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

import com.pelralia.monmentum.R;

class MainEnterEditClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainEnterEditClickListener(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        // Does nothing when deviceMode is already true, so a click while in device mode leaves any
        // active edit mode in place.
        if(!activity.deviceMode){
            activity.deviceMode = true;
            activity.refreshTabState();
            activity.deleteLayout.setVisibility(View.GONE);
            activity.addLayout.setVisibility(View.VISIBLE);
            activity.backImage.setVisibility(View.GONE);
            activity.menuImage.setVisibility(View.VISIBLE);
            activity.deviceAdapter.setNormalMode(true);
            activity.editMode = false;
            activity.deviceListView.setDragEnabled(false);
            activity.deviceListView.setIsAllowPull(true);
            activity.deviceTabButton.setBackgroundResource(R.drawable.top_button_right_select);
            activity.deviceTabButton.setTextColor(activity.getResources().getColor(R.color.main_top_bar_btn_green_clicked));
            activity.sceneTabButton.setBackgroundResource(R.drawable.top_button_left_noselect);
            activity.sceneTabButton.setTextColor(activity.getResources().getColor(R.color.main_top_bar_btn_white_unclicked));
            activity.sceneGridView.setVisibility(View.GONE);
            activity.deviceListView.setVisibility(View.VISIBLE);
        }
    }
    
}
