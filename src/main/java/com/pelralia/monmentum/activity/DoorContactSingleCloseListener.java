/*
 * Click listener that closes the single door contact screen by calling finish on its activity.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DoorContactSingleCloseListener implements View.OnClickListener {

    final DoorContactSingleActivity activity;

    DoorContactSingleCloseListener(DoorContactSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
