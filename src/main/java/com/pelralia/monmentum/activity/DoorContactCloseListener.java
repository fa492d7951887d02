/*
 * Click listener that closes the door contact screen by calling finish on its activity.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DoorContactCloseListener implements View.OnClickListener {

    final DoorContactActivity activity;

    DoorContactCloseListener(DoorContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
