/*
 * Handler bound to the add anti-thief activity whose handleMessage has an empty body, so every
 * message it receives is ignored.
 */
package com.pelralia.monmentum.activity;

import android.os.Handler;
import android.os.Message;

class AddAntiThiefHandler extends Handler {

    final AddAntiThiefActivity activity;

    AddAntiThiefHandler(AddAntiThiefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
