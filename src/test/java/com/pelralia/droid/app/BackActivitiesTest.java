/*
 * Robolectric tests of the back-key and status base activities, each run through a small subclass
 * defined here. The back-twice and confirm-dialog checks are public static helpers that take the
 * activity and suppliers reading the subclass's counters, so the fragment-activity test runs the
 * same steps on its own subclasses. The state test gives its subclass two image views under the
 * library's state ids and drives them with Wi-Fi broadcasts.
 */
package com.pelralia.droid.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelralia.droid.ResourceIds;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class BackActivitiesTest {
	
	/**
	 * Counts onSecondBack calls, so the helper can tell whether a press reached the second-back
	 * hook.
	 */
	public static class TwiceActivity extends BackTwiceExitActivity {
		int secondBacks;
		
		@Override
		protected void onSecondBack() {
			secondBacks++;
		}
	}
	
	/**
	 * Counts onExitConfirmed calls, one per confirmation.
	 */
	public static class ExitActivity extends BackExitActivity {
		int confirmed;
		
		@Override
		protected void onExitConfirmed() {
			confirmed++;
		}
	}
	
	/**
	 * Builds its own layout, so no layout resource is needed; the Wi-Fi image gets a ColorDrawable
	 * so that its level can be read back.
	 */
	public static class StateActivity extends WifiAndBatteryStateActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			ImageView wifi = new ImageView(this);
			wifi.setId(ResourceIds.bugu_wifi_state);
			wifi.setImageDrawable(new ColorDrawable());
			layout.addView(wifi);
			ImageView battery = new ImageView(this);
			battery.setId(ResourceIds.bugu_battery_state);
			layout.addView(battery);
			setContentView(layout);
		}
	}
	
	/**
	 * One shared back key-down event, sent by every press in these helpers.
	 */
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	
	@Test
	public void backTwiceWithinTwoSecondsCallsOnSecondBack() throws InterruptedException {
		TwiceActivity activity = Robolectric.buildActivity(TwiceActivity.class).setup().get();
		assertBackTwice(activity, () -> activity.secondBacks, () -> activity.exitPending);
	}
	
	/**
	 * Also for the fragment twin. The window is a java.util.Timer on wall-clock time, which
	 * Robolectric's clock doesn't drive, so this waits for the real 2 s: second press at 1.5 s,
	 * then until the reset task has run.
	 */
	public static void assertBackTwice(Activity activity, IntSupplier secondBacks, BooleanSupplier exitPending) throws InterruptedException {
		// The first press is consumed, shows exactly one toast, and neither calls the hook nor
		// finishes the activity.
		assertTrue(activity.dispatchKeyEvent(BACK));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(0, secondBacks.getAsInt());
		assertFalse(activity.isFinishing());
		
		// Waiting 1.5 s keeps the second press inside the two-second window.
		Thread.sleep(1500);
		activity.dispatchKeyEvent(BACK);
		assertEquals(1, secondBacks.getAsInt());
		
		// Polls at most 100 times at 50 ms each, 5 s in all, until the reset task has cleared
		// exitPending.
		for (int i = 0; i < 100 && exitPending.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		// After the reset, a press counts as a first press again: it shows a second toast and
		// makes no further onSecondBack call.
		activity.dispatchKeyEvent(BACK);
		assertEquals(1, secondBacks.getAsInt());
		assertEquals(2, ShadowToast.shownToastCount());
	}
	
	@Test
	public void backShowsConfirmDialogAndOnlyPositiveExits() {
		ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
		assertConfirmDialog(activity, () -> activity.confirmed);
	}
	
	/** Also for the fragment twin: back shows the dialog, and only its positive button confirms. */
	public static void assertConfirmDialog(Activity activity, IntSupplier confirmed) {
		assertTrue(activity.dispatchKeyEvent(BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button goes first; it must close the dialog without confirming.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click posted before the counter is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, confirmed.getAsInt());
		
		// A second back opens a fresh dialog, hence the new getLatestAlertDialog lookup.
		activity.dispatchKeyEvent(BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, confirmed.getAsInt());
	}
	
	@Test
	public void wifiBroadcastsSetTheWifiImageLevel() {
		StateActivity activity = Robolectric.buildActivity(StateActivity.class).setup().get();
		// The shadowed connection info, network id 1 at -50 dBm, is what an RSSI broadcast leads
		// the activity to read; the test expects it to show as level 4.
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(WifiManager.class);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setNetworkId(1);
		shadowOf(info).setRssi(-50);
		shadowOf(wifiManager).setConnectionInfo(info);
		ImageView wifi = (ImageView) activity.findViewById(ResourceIds.bugu_wifi_state);
		
		activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, wifi.getDrawable().getLevel());
		
		// A disconnected Wi-Fi network state drops the image to level 0.
		NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, disconnected));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, wifi.getDrawable().getLevel());
		
		// Both broadcasts are idled together; with Wi-Fi reported disabled, the level stays at 0
		// even though the connection info still holds -50 dBm.
		activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, wifi.getDrawable().getLevel());
	}
	
}
