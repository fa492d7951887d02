package com.pelralia.monmentum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.storage.AppPrefs;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.DeviceProcess;
import stub.Host;
import stub.RelayStub;

/**
 * Jobs 7-14, 48 and 50: the home screen's socket list against the socket stand-in on the LAN (and the
 * relay stand-in where a job goes through it): add, live state and refresh, heartbeat timeout,
 * power, reorder, delete, rename, child lock, firmware update and a change of network.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSocketJobsTest {

	static final String MAC = "ACCF23000001";
	static final String OTHER = "ACCF23000002";
	static final String USER = "lan@example.com";

	DeviceProcess device;
	RelayStub relay;
	ActivityController<MainActivity> home;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		DatabaseHelper.getInstance().closeDatabase();
		// the session state exitApp() leaves behind
		AppSettings.getInstance().loggedIn = false;
		AppSettings.getInstance().session = null;
		new AppPrefs(RuntimeEnvironment.getApplication()).setUsername(USER);
	}

	@After
	public void tearDown() throws Exception {
		try {
			Host.shutdown();
			Thread.sleep(300);
			DatabaseHelper.getInstance().closeDatabase();
		} finally {
			if (device != null) {
				device.stop();
			}
			DeviceProcess.network("down");
			if (relay != null) {
				relay.stop();
			}
		}
	}

	@Test
	public void addSocketFoundBySearch() throws Exception {
		seed();
		device = new DeviceProcess("--mac", MAC);
		openHome();
		main.findViewById(R.id.btn_add).performClick();
		ActivityController<AddDeviceActivity> add = open(AddDeviceActivity.class);
		AddDeviceActivity screen = add.get();
		EditText ssid = (EditText) screen.findViewById(R.id.et_wifi_ssid);
		assertEquals("momentum-lan", ssid.getText().toString());
		assertFalse(ssid.isEnabled());
		((EditText) screen.findViewById(R.id.et_password)).setText("secret99");
		screen.findViewById(R.id.btn_start_red).performClick();
		for (int t = 0; t < 5000 && stored(MAC) == null; t += 100) {
			Host.idleFor(100);
		}
		// the answer's header (company C2, type 11, auth 92DD), a new row (operation 1) to sync up
		assertEquals("Lumora\u00a0Smart\u00a0Plug C2 11 92DD 1 1 0 0", stored(MAC));
		screen.onBackPressed();
		Host.idle();
		assertTrue(screen.isFinishing());
		back(add);
		await(MAC, "off");
		assertEquals("Lumora\u00a0Smart\u00a0Plug", ((TextView) row(MAC).findViewById(R.id.tv_electric_name)).getText().toString());

		// without Wi-Fi the configuration is refused: the settings stay, and no search runs out to close the screen
		Host.wifi(false);
		Host.idle();
		main.findViewById(R.id.btn_add).performClick();
		screen = open(AddDeviceActivity.class).get();
		screen.findViewById(R.id.btn_start_blue).performClick();
		assertEquals(text(R.string.tip_wifi_not_connected), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.btn_start_blue).isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void listFollowsLiveStateRefreshAndHeartbeat() throws Exception {
		seed(MAC);
		openHome();
		await(MAC, "offline");
		row(MAC).findViewById(R.id.iv_edit).performClick();
		assertEquals(text(R.string.device_offline_notify), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		device = new DeviceProcess("--mac", MAC, "--heartbeat", "2");
		Host.idleFor(500);
		assertEquals("offline", shown(MAC));
		main.findViewById(R.id.iv_refresh).performClick();
		await(MAC, "off");
		// switched at the socket itself: the row follows its report
		device.command("button");
		await(MAC, "on");

		// the first check goes out 30 s after discovery; the socket answers with a 2 s interval,
		// and 1.5 intervals without an answer make it offline
		fastForward(32000);
		assertEquals("on", shown(MAC));
		device.stop();
		fastForward(4000);
		await(MAC, "offline");

		// back on the LAN, the pull re-queries it
		device = new DeviceProcess("--mac", MAC, "--relay", "on");
		Host.idleFor(500);
		assertEquals("offline", shown(MAC));
		float y = row(MAC).getTop() + 10;
		touch(MotionEvent.ACTION_DOWN, y);
		touch(MotionEvent.ACTION_MOVE, y + 20);
		touch(MotionEvent.ACTION_MOVE, y + 600);
		touch(MotionEvent.ACTION_UP, y + 600);
		await(MAC, "on");
	}

	@Test
	public void powerButtonSwitchesTheRelay() throws Exception {
		seed(MAC);
		device = new DeviceProcess("--mac", MAC);
		openHome();
		await(MAC, "off");
		row(MAC).findViewById(R.id.btn_switch).performClick();
		await(MAC, "on");
		assertTrue(device.command("state").contains(" relay=on "));
		row(MAC).findViewById(R.id.btn_switch).performClick();
		await(MAC, "off");
		assertTrue(device.command("state").contains(" relay=off "));
	}

	@Test
	public void dragReordersAndSavesTheOrder() throws Exception {
		seed(MAC, OTHER);
		openHome();
		ListView list = list();
		longPress(row(MAC));
		assertEquals(View.VISIBLE, row(MAC).findViewById(R.id.cb_delete).getVisibility());
		View from = row(MAC);
		View to = row(OTHER);
		float y = (from.getTop() + from.getBottom()) / 2f;
		touch(MotionEvent.ACTION_DOWN, y);
		touch(MotionEvent.ACTION_MOVE, y + 20);
		touch(MotionEvent.ACTION_MOVE, (to.getTop() + to.getBottom()) / 2f);
		touch(MotionEvent.ACTION_UP, (to.getTop() + to.getBottom()) / 2f);
		Host.idleFor(100);
		assertEquals(OTHER, ((Device) list.getItemAtPosition(1)).getMacAddress());
		// saved as edits (operation 2) to sync up
		assertEquals("Socket 2 C2 11 92DD 0 2 0 0", stored(OTHER));
		assertEquals("Socket 1 C2 11 92DD 1 2 0 0", stored(MAC));
		main.findViewById(R.id.iv_back).performClick();
		Host.idleFor(100);
		assertEquals(View.GONE, row(MAC).findViewById(R.id.cb_delete).getVisibility());
		assertEquals("Socket 1 C2 11 92DD 1 2 0 0", stored(MAC));
	}

	@Test
	public void deleteAsksThenRemovesAndMarksForSync() throws Exception {
		seed(MAC, OTHER);
		openHome();
		longPress(row(MAC));
		main.findViewById(R.id.btn_delete).performClick();
		assertEquals(text(R.string.tip_nothing_selected), ShadowToast.getTextOfLatestToast());
		row(MAC).findViewById(R.id.cb_delete).performClick();
		main.findViewById(R.id.btn_delete).performClick();
		assertTrue(main.popupWindow.isShowing());
		assertEquals("Socket 1 C2 11 92DD 0 1 1 0", stored(MAC));
		main.popupWindow.getContentView().findViewById(R.id.confirm).performClick();
		Host.idleFor(300);
		assertNull(row(MAC));
		assertEquals("offline", shown(OTHER));
		assertNull(DeviceRegistry.getInstance().findDeviceByAddress(MAC));
		// soft-deleted (operation 3, not synced): the record the delete sync sends; no cloud here
		assertEquals("Socket 1 C2 11 92DD 0 3 0 1", stored(MAC));
		assertEquals("Socket 2 C2 11 92DD 0 2 0 0", stored(OTHER));
	}

	@Test
	public void renameInLockScreen() throws Exception {
		seed(MAC);
		device = new DeviceProcess("--mac", MAC, "--fw", "1.0");
		openHome();
		await(MAC, "off");
		ActivityController<LockAndEditActivity> edit = openLockScreen();
		LockAndEditActivity screen = edit.get();
		assertEquals(MAC, ((TextView) screen.findViewById(R.id.tv_mac)).getText().toString());
		assertEquals(text(R.string.firmware) + " 1.0", ((TextView) screen.findViewById(R.id.tv_firmware)).getText().toString());
		EditText name = (EditText) screen.findViewById(R.id.et_name);
		assertEquals("Socket 1", name.getText().toString());
		name.setText("");
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals(text(R.string.tip_name_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		name.setText(" Desk lamp ");
		screen.findViewById(R.id.btn_save).performClick();
		assertTrue(screen.isFinishing());
		back(edit);
		assertEquals("Desk lamp C2 11 92DD 0 2 0 0", stored(MAC));
		assertEquals("Desk lamp", ((TextView) row(MAC).findViewById(R.id.tv_electric_name)).getText().toString());
	}

	@Test
	public void childLockReachesTheSocketOnlyOnTheLan() throws Exception {
		seed(MAC);
		relay = new RelayStub(30);
		relay.addDevice(MAC, false, 0);
		relay.start();
		openHome();
		// away from its LAN the relay authorizes the socket: the lock screen opens, but can't lock
		await(MAC, "off");
		ActivityController<LockAndEditActivity> lock = openLockScreen();
		lock.get().findViewById(R.id.btn_lock_control).performClick();
		assertEquals(text(R.string.can_not_lock_notify), ShadowToast.getTextOfLatestToast());
		lock.get().findViewById(R.id.btn_cancel).performClick();
		back(lock);

		device = new DeviceProcess("--mac", MAC);
		main.findViewById(R.id.iv_refresh).performClick();
		for (int t = 0; t < 5000 && !DeviceRegistry.getInstance().findDeviceByAddress(MAC).isOnline(); t += 100) {
			Host.idleFor(100);
		}
		assertEquals("off>on", toggleLock());
		assertTrue(device.command("state").contains(" lock=on "));
		assertEquals("on>off", toggleLock());
		assertTrue(device.command("state").contains(" lock=off "));
	}

	@Test
	public void newerFirmwareOffersTheUpdateAndConfirmingSendsIt() throws Exception {
		seed(MAC);
		relay = new RelayStub(30);
		relay.addDevice(MAC, false, 0);
		relay.setFirmware("0.9", "");
		relay.start();
		device = new DeviceProcess("--mac", MAC, "--fw", "1.0", "--latest", "1.1");
		openHome();
		await(MAC, "off");
		for (int t = 0; t < 5000 && relay.logins() == 0; t += 100) {
			Host.idleFor(100);
		}
		// not newer: no offer, also not when the socket reports a change meanwhile
		ActivityController<LockAndEditActivity> screen = openLockScreen();
		device.command("button");
		Host.idleFor(500);
		assertFalse(offered());
		screen.get().findViewById(R.id.btn_cancel).performClick();
		back(screen);

		relay.setFirmware("1.1", "Fixes the timer");
		screen = openLockScreen();
		Host.idleFor(500);
		assertTrue(offered());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleFor(500);
		assertEquals(text(R.string.update_finish_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(device.command("state").contains(" fw=1.1 update=Fixes_the_timer "));
	}

	@Test
	public void afterAChangeOfConnectionTheSocketIsFoundAgain() throws Exception {
		seed(MAC);
		device = new DeviceProcess("--mac", MAC, "--key", "own-key-4-socket");
		Host.service(NetworkService.class);
		main = Host.launch(MainActivity.class);
		Host.idleFor(500);
		main.findViewById(R.id.btn_top_main_device).performClick();
		await(MAC, "off");
		AppSettings.getInstance().loggedIn = true;
		// The same connection again, and no connection at all, are no change of type.
		Host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.wifi(false);
		Host.idleFor(1800);
		assertNull(ShadowToast.getLatestToast());

		// The phone goes on over mobile data: logged out, every device offline, connect again.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		Host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		assertEquals(text(R.string.change_net_tip), ShadowToast.getTextOfLatestToast());
		Host.idleFor(1800);
		assertFalse(AppSettings.getInstance().loggedIn);
		assertEquals("offline", shown(MAC));

		// Wi-Fi again: the search finds the socket, which answers under its own key
		Host.wifi(true);
		Host.idleFor(2000);
		await(MAC, "off");
	}

	// ---- the user's way through the screens ----

	/** Sockets the account already has, stored as the sync at sign-in stores them, and loaded as the sign-in loads them. */
	static void seed(String... macs) {
		for (int i = 0; i < macs.length; i++) {
			Device d = new Device();
			d.setMacAddress(macs[i]);
			d.setDeviceName("Socket " + (i + 1));
			d.setCompanyCode("C2");
			d.setDeviceType("11");
			d.setAuthCode("92DD");
			d.setOrderNumber(i);
			new DeviceDao().addDevice(d, true);
		}
		DeviceRegistry.getInstance().loadData();
	}

	/** The home screen after sign-in started NetworkService, switched to the device tab. */
	void openHome() throws Exception {
		Host.service(NetworkService.class);
		home = Robolectric.buildActivity(MainActivity.class).setup();
		main = home.get();
		// the LAN receiver's first heartbeat goes out 300 ms after it binds
		Host.idleFor(500);
		main.findViewById(R.id.btn_top_main_device).performClick();
		Host.idleFor(100);
	}

	/** Opens the screen the home screen started, which covers (stops) the home screen. */
	<T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		home.pause().stop();
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		Host.idleFor(300);
		return screen;
	}

	/** The user left the screen: it ends and the home screen comes back. */
	void back(ActivityController<? extends Activity> screen) throws Exception {
		screen.pause().stop().destroy();
		home.restart().resume();
		Host.idleFor(300);
	}

	ActivityController<LockAndEditActivity> openLockScreen() throws Exception {
		row(MAC).findViewById(R.id.iv_edit).performClick();
		return open(LockAndEditActivity.class);
	}

	/** Opens the lock screen, taps the lock, and says what the button showed at first and 1.5 s later. */
	String toggleLock() throws Exception {
		ActivityController<LockAndEditActivity> lock = openLockScreen();
		View button = lock.get().findViewById(R.id.btn_lock_control);
		String before = lockShown(button);
		button.performClick();
		Host.idleFor(1700);
		String after = lockShown(button);
		lock.get().findViewById(R.id.btn_cancel).performClick();
		back(lock);
		return before + ">" + after;
	}

	/** Whether the firmware update is offered on screen. */
	static boolean offered() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && text(R.string.update_tip).equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	static String lockShown(View button) {
		int res = shadowOf(button.getBackground()).getCreatedFromResId();
		return res == R.drawable.button_on ? "on" : res == R.drawable.button_off ? "off" : "?";
	}

	ListView list() {
		return (ListView) main.findViewById(R.id.lv_device);
	}

	/** The list's row of the device with this MAC, or null. */
	View row(String mac) {
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof Device && mac.equals(((Device) item).getMacAddress())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** What the row shows: offline (status text), waiting, or the power button on or off. */
	String shown(String mac) {
		View row = row(mac);
		if (row == null) {
			return "absent";
		} else if (row.findViewById(R.id.tv_online_status).getVisibility() == View.VISIBLE) {
			return "offline";
		} else if (row.findViewById(R.id.pb_wait).getVisibility() == View.VISIBLE) {
			return "waiting";
		}
		int res = shadowOf(row.findViewById(R.id.btn_switch).getBackground()).getCreatedFromResId();
		return res == R.drawable.power_on_big ? "on" : res == R.drawable.power_off_big ? "off" : "?";
	}

	void await(String mac, String state) throws Exception {
		for (int t = 0; t < 5000 && !state.equals(shown(mac)); t += 100) {
			Host.idleFor(100);
		}
		assertEquals(state, shown(mac));
	}

	/** Holds the finger on the row past the long-press time. */
	void longPress(View row) throws Exception {
		float y = (row.getTop() + row.getBottom()) / 2f;
		touch(MotionEvent.ACTION_DOWN, y);
		Host.idleFor(700);
		touch(MotionEvent.ACTION_UP, y);
		Host.idleFor(100);
	}

	void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
		list().dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Runs the clock ten times faster than real time, which still leaves the app's threads and the socket time to answer. */
	static void fastForward(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 200) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
	}

	/** The t_device row: name, company, type, auth, order, operation, synced, deleted; null if none. */
	static String stored(String mac) {
		Cursor c = DatabaseHelper.getInstance().query("SELECT name, company_code, device_type, auth_code, order_number,"
				+ " operation_type, is_synch, is_deleted FROM t_device WHERE mac=?", new String[]{mac});
		String row = null;
		if (c.moveToFirst()) {
			row = c.getString(0);
			for (int i = 1; i < 8; i++) {
				row += " " + c.getString(i);
			}
		}
		c.close();
		return row;
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
