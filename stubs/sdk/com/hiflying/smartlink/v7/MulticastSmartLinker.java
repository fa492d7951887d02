// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink), which no registry serves.
// No module can be configured over the air here: a start without Wi-Fi is refused; otherwise
// it runs for the timeout period, and as no module links, the listener gets onTimeOut().
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;

public class MulticastSmartLinker implements ISmartLinker, Runnable {

	private static final long TIMEOUT_PERIOD = 60000;
	private static MulticastSmartLinker instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnSmartLinkListener listener;

	public static synchronized MulticastSmartLinker getInstance() {
		if (instance == null) {
			instance = new MulticastSmartLinker();
		}
		return instance;
	}

	@Override
	public void setOnSmartLinkListener(OnSmartLinkListener listener) {
		this.listener = listener;
	}

	@Override
	public void start(Context context, String password, String... ssid) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi == null || !wifi.isConnected()) {
			throw new Exception("Wi-Fi is not connected");
		}
		handler.removeCallbacks(this);
		handler.postDelayed(this, TIMEOUT_PERIOD);
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onTimeOut();
		}
	}
}
