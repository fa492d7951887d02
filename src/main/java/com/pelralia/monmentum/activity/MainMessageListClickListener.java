/*
 * Click handler that opens MessageListActivity from MainActivity with an explicit Intent that
 * carries no extras.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.view.View;

class MainMessageListClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainMessageListClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MessageListActivity.class);
        activity.startActivity(intent);
    }
    
}
