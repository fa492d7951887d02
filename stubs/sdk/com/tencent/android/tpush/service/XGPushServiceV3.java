// Stand-in for the XG push SDK's service (com.tencent.android.tpush), which no registry serves.
// Push can't be had here, so the service holds no connection.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushServiceV3 extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
