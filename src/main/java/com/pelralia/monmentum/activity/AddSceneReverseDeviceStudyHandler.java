/*
 * Handles the reverse study screen's messages: 4097 requests a reverse study, 12296 carries the
 * learned RFDevice and either returns its address code or reports failure, and 65535 is the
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

class AddSceneReverseDeviceStudyHandler extends Handler {
	
	final AddSceneReverseDeviceStudyActivity activity;
	
	AddSceneReverseDeviceStudyHandler(AddSceneReverseDeviceStudyActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 4097: // request reverse study
			activity.requestReverseStudy();
			break;
		case 12296: // study result with the learned device
			RFDevice rfDevice = (RFDevice)msg.obj;
			// Removing the pending timeout and any queued request keeps a result from being
			// followed by a failure toast or another request.
			activity.replyHandler.removeMessages(65535);
			activity.replyHandler.removeMessages(4097);
			// Fails on a null device, an empty address code or a kind other than the activity's
			// studyType; e.g. kind 2 with studyType 3 fails.
			boolean failed = (rfDevice == null || StringUtils.isEmpty(rfDevice.getAddressCode()) || rfDevice.getKind() != activity.studyType);
			if(failed){
				Log.i(AddSceneReverseDeviceStudyActivity.TAG, "判断错误！");
				activity.dismissProgress();
				Resources res = activity.getResources();
				String tip = res.getString(R.string.tip_study_fail);
				Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			}
			else{
				activity.dismissProgress();
				Toast.makeText(activity, R.string.success, Toast.LENGTH_SHORT).show();
				Intent intent =new Intent();
				// On success the address code goes back under "address_code" with RESULT_OK before
				// the activity finishes.
				intent.putExtra("address_code", rfDevice.getAddressCode());
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			break;
		case 65535: // timeout
			activity.dismissProgress();
			activity.replyHandler.removeMessages(4097);
			Resources res = activity.getResources();
			String tip = res.getString(R.string.tip_study_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
}
