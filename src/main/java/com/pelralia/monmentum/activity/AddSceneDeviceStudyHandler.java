/*
 * Handles the device study screen's messages: 4369 starts a study, 12296 carries the learned
 * RFDevice and either returns its address code to the caller or reports failure, and 65535 is the
 * timeout that ends the wait with a failure toast.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.RFDevice;

class AddSceneDeviceStudyHandler extends Handler {
	
	final AddSceneDeviceStudyActivity activity;
	
	AddSceneDeviceStudyHandler(AddSceneDeviceStudyActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 4369: // start study
			activity.startStudy();
			break;
		case 12296: // study result with the learned device
			Log.i(AddSceneDeviceStudyActivity.TAG, "返回数据！！！");
			RFDevice rfDevice = (RFDevice)msg.obj;
			// Clearing the pending timeout and any queued start here keeps a result from being
			// followed by a failure toast or a second study.
			activity.replyHandler.removeMessages(65535);
			activity.replyHandler.removeMessages(4369);
			// A null device, an empty address code or a kind different from the activity's
			// deviceType each count as failure; e.g. kind 2 while deviceType is 3 fails.
			boolean failed = (rfDevice == null || StringUtils.isEmpty(rfDevice.getAddressCode()) || rfDevice.getKind() != activity.deviceType);
			if(failed){
				Log.i(AddSceneDeviceStudyActivity.TAG, "判断错误！");
				activity.dismissProgress();
				Resources res = activity.getResources();
				String tip = res.getString(R.string.tip_study_fail);
				Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			}
			else{
				activity.dismissProgress();
				Toast.makeText(activity, R.string.success, Toast.LENGTH_SHORT).show();
				Intent intent =new Intent();
				intent.putExtra("address_code", rfDevice.getAddressCode());
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			break;
		case 65535: // timeout
			activity.dismissProgress();
			// The timeout also cancels a queued start, so no new study begins after failure was
			// shown.
			activity.replyHandler.removeMessages(4369);
			Resources res = activity.getResources();
			String tip = res.getString(R.string.tip_study_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
}
