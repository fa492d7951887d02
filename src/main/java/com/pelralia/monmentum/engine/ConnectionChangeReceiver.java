package com.pelralia.monmentum.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelralia.monmentum.activity.MainActivity;
import com.pelralia.monmentum.network.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered by MainActivity for CONNECTIVITY_ACTION, so the context it receives is that
 * activity. When the connection type or the Wi-Fi SSID differs from what NetUtil last recorded,
 * the service is asked to reconnect and search again.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Map<Integer, String> last = new HashMap<Integer, String>(NetUtil.getConnectionTypes());
		NetUtil.updateConnectionTypes(context);
		if (!last.equals(NetUtil.getConnectionTypes())) {
			((MainActivity) context).requestNetworkRefresh();
		}
	}
	
}
