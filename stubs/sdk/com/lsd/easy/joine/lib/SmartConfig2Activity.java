// Stand-in for the EasyJoine smart-config SDK (com.lsd.easy.joine.lib), which no registry serves;
// it keeps the SDK's obfuscated names, which the app uses. No device can be configured over the
// air here: a start without Wi-Fi calls a() (not connected); otherwise the configuration runs
// for the timeout period, and as no device answers, a(e) gets a timeout result.
package com.lsd.easy.joine.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public abstract class SmartConfig2Activity extends Activity {

	private static final long TIMEOUT_PERIOD = 60000;

	protected Button c;
	protected EditText d;
	protected EditText e;
	protected CheckBox f_2;
	protected String g;
	protected String h;
	protected String i;
	protected boolean j;

	private final Handler handler = new Handler();
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			e result = new e();
			result.a = -1;
			a(result);
		}
	};

	/** Wi-Fi is not connected. */
	protected abstract void a();

	/** Sets the content view. */
	protected abstract void a(Bundle bundle);

	/** The configuration's result. */
	protected abstract void a(e result);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(timeout);
		super.onDestroy();
	}

	/** Starts configuring devices with the given network. */
	protected void a(String ssid, String password) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi == null || !wifi.isConnected()) {
			a();
			return;
		}
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, TIMEOUT_PERIOD);
	}

	/** The current SSID, as the system gives it (in quotes). */
	protected String b() {
		return new n(this).a().getSSID();
	}
}
