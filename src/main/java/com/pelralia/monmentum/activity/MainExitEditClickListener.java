/*
 * Switches MainActivity to the scene tab. deviceMode and editMode become false, scene select mode
 * is turned off and the bars return to their normal state. The scene tab is styled as selected,
 * and the scene grid replaces the device list.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

import com.pelralia.monmentum.R;

class MainExitEditClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainExitEditClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Acts only when deviceMode is true, so a click while scenes already show changes nothing.
        // The drag and pull settings of the device list are not touched here.
        if(activity.deviceMode){
            activity.deviceMode = false;
            activity.refreshTabState();
            activity.deleteLayout.setVisibility(View.GONE);
            activity.addLayout.setVisibility(View.VISIBLE);
            activity.backImage.setVisibility(View.GONE);
            activity.menuImage.setVisibility(View.VISIBLE);
            activity.sceneAdapter.setSelectMode(false);
            activity.editMode = false;
            activity.deviceTabButton.setBackgroundResource(R.drawable.top_button_right_noselect);
            activity.deviceTabButton.setTextColor(activity.getResources().getColor(R.color.main_top_bar_btn_white_unclicked));
            activity.sceneTabButton.setBackgroundResource(R.drawable.top_button_left_select);
            activity.sceneTabButton.setTextColor(activity.getResources().getColor(R.color.main_top_bar_btn_green_clicked));
            activity.sceneGridView.setVisibility(View.VISIBLE);
            activity.deviceListView.setVisibility(View.GONE);
        }
    }
    
}
