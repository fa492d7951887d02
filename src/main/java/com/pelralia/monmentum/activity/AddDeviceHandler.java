/*
 * Drives a once-per-second search loop for AddDeviceActivity on the handler's thread, advancing
 * the activity's searchTag counter and finishing configuration once it reaches 39.
 */
package com.pelralia.monmentum.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") 
class AddDeviceHandler extends Handler {
	
	final AddDeviceActivity activity;
	
	AddDeviceHandler(AddDeviceActivity activity){
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
        switch (msg.what) {
        case 4369: // send the next search tag once per second
            activity.searchTag++;

            // Example: at tag 38 the tag is sent and the next tick is scheduled; on that tick the
            // tag becomes 39, nothing is sent and 8738 is posted at once, so finishConfig runs.
            // Tags above 39 do nothing.
            if (activity.searchTag < 39) {
                activity.sendSearchTag(activity.searchTag);
                if (activity.searchTag == 6) {
                    //再次开始Smart Link配置
                	activity.startSmartLinkConfig();
                }
                // Each tick schedules only the next one, so the loop stops as soon as this line is
                // skipped.
                activity.handler.sendEmptyMessageDelayed(4369, 1000);
            } else if (activity.searchTag == 39) {
            	activity.handler.sendEmptyMessage(8738);
            }
            break;
        case 8738:
        	activity.finishConfig();
            break;
        default:
        	super.handleMessage(msg);
        	break;
        }
    }

}
