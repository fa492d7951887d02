/*
 * Drives NetworkService's session with RelayStub through real activities, with Host idling the
 * main looper in simulated time. Each test gets a fresh relay with a 2 s heartbeat. tearDown stops
 * Host and the relay, then clears loggedIn and idles before closing the database. await() polls a
 * condition in 100 ms idle steps and returns false on timeout instead of throwing, so every call
 * sits inside assertTrue. signedInHome() writes the account, stores the socket and reloads
 * DeviceRegistry before it starts the service and opens the home screen. powerButton() finds the
 * socket's row by its shown name.
 */
package com.pelralia.monmentum.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.activity.LoginActivity;
import com.pelralia.monmentum.activity.MainActivity;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.ChangePasswordTaskTest;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.engine.SignUpTask;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.CloudStub;
import stub.Host;
import stub.RelayStub;

/** Job 49: the cloud relay session of NetworkService, seen from the home screen and the relay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RelayJobsTest {

	/**
	 * The same address is written to t_device and given to the relay, so both sides refer to one
	 * socket.
	 */
	static final String MAC = "ACCF230000A1";
	static final String USER = "ann@example.com";

	RelayStub relay;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// heartbeat every 2 s: the app gives up 3 s after the last answer
		relay = new RelayStub(2);
		relay.start();
	}

	@After
	public void tearDown() throws Exception {
		Host.shutdown();
		relay.stop();
		// what signing out leaves (MainActivity.exitApp), so the next test's service connects anew
		AppSettings.getInstance().loggedIn = false;
		// Pending main-looper work gets 300 ms before the database it may use is closed.
		Host.idleFor(300);
		DatabaseHelper.getInstance().closeDatabase();
	}

	/**
	 * The condition is checked once more after the loop, so one that becomes true on the last step
	 * still counts; with 10000 ms there are at most 100 idle steps.
	 */
	static boolean await(Callable<Boolean> condition, long millis) throws Exception {
		for (long t = 0; t < millis && !condition.call(); t += 100) {
			Host.idleFor(100);
		}
		return condition.call();
	}

	/** The state a sign-in of a synced account leaves: the account saved, its socket in t_device, NetworkService started. */
	static MainActivity signedInHome() throws Exception {
		MyApplication app = MyApplication.getInstance();
		new AppPrefs(app).setUsername(USER);
		new AppPrefs(app).setPassword("secret1");
		Device device = new Device(0, MAC);
		device.setDeviceName("Desk lamp");
		device.setCompanyCode("C2");
		device.setDeviceType("11");
		device.setAuthCode("92DD");
		// The device is stored before loadData() so the registry picks it up from the database.
		new DeviceDao().addDevice(device, false);
		DeviceRegistry.getInstance().loadData();
		app.startService(new Intent(app, NetworkService.class));
		MainActivity home = Host.launch(MainActivity.class);
		// The device button is clicked so that lv_device, which powerButton() reads, is the list
		// on screen.
		home.findViewById(R.id.btn_top_main_device).performClick();
		return home;
	}

	/** The power button of the row that shows the device's name. */
	static Button powerButton(Activity home) {
		// Only the rows now attached are searched, and they are matched by name because their
		// order is not fixed; null means no row shows the socket yet.
		ViewGroup list = (ViewGroup) home.findViewById(R.id.lv_device);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_electric_name);
			if (name != null && "Desk lamp".equals(name.getText().toString())) {
				return (Button) list.getChildAt(i).findViewById(R.id.btn_switch);
			}
		}
		return null;
	}

	@Test
	public void afterSignInTheAppReachesTheSessionServerLogsInAndKeepsItsHeartbeat() throws Exception {
		CloudStub cloud = new CloudStub();
		cloud.start();
		try {
			// The account is created on CloudStub first, so the login below has an account to
			// find; the recorded result codes are not checked.
			new SignUpTask(ChangePasswordTaskTest.recorder(new ArrayList<Integer>()), USER, StringUtils.encode("secret1")).run();
			LoginActivity login = Host.launch(LoginActivity.class);
			((EditText) login.findViewById(R.id.et_email)).setText(USER);
			((EditText) login.findViewById(R.id.et_password)).setText("secret1");
			login.findViewById(R.id.btn_login).performClick();
			Activity home = null;
			// The home screen is polled for as the next activity started from login, for up to 15
			// s.
			for (long t = 0; t < 15000 && home == null; t += 100) {
				Host.idleFor(100);
				home = Host.next(login);
			}
			assertTrue(home instanceof MainActivity);
			assertTrue(await(new Callable<Boolean>() {
				public Boolean call() {
					// Three or more logins while sessions() stays 1 means the app kept talking
					// over one session instead of reconnecting.
					return relay.logins() >= 3;
				}
			}, 12000));
			assertEquals(1, relay.sessions());
			assertTrue(AppSettings.getInstance().loggedIn);
		} finally {
			cloud.stop();
		}
	}

	@Test
	public void aSocketOffTheLanButKnownToTheRelayIsSwitchedThroughTheRelay() throws Exception {
		// The relay knows the socket and reports it switched off; the socket is never seen on the
		// LAN.
		relay.addDevice(MAC, false, 60);
		final MainActivity home = signedInHome();
		// 1 s after the session starts the app asks the relay about its offline devices
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				Button power = powerButton(home);
				return power != null && power.getVisibility() == View.VISIBLE;
			}
		}, 10000));
		Device device = DeviceRegistry.getInstance().findDeviceByAddress(MAC);
		// Authorized yet offline: the button can only have appeared through the relay's answer.
		assertTrue(device.isAuthorized() && !device.isOnline());
		assertEquals(R.drawable.power_off_big, shadowOf(powerButton(home).getBackground()).getCreatedFromResId());

		// The click has to reach the relay and the new state has to come back to the row within
		// 2.5 s.
		powerButton(home).performClick();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				Button power = powerButton(home);
				return relay.isOn(MAC) && power.getVisibility() == View.VISIBLE
						&& shadowOf(power.getBackground()).getCreatedFromResId() == R.drawable.power_on_big;
			}
		}, 2500));
		assertTrue(device.isOn());
	}

	@Test
	public void aLostHeartbeatMarksDevicesOfflineAndStartsANewSession() throws Exception {
		relay.addDevice(MAC, false, 60);
		signedInHome();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				// Two logins are awaited so the session is running before the heartbeat stops
				// being answered.
				return relay.logins() >= 2;
			}
		}, 10000));
		// as if the LAN had seen the socket: only the relay's timeout can take it offline now
		final Device device = DeviceRegistry.getInstance().findDeviceByAddress(MAC);
		device.setOnline(true);
		// From here on the relay ignores heartbeats, so the app's 3 s limit runs out.
		relay.setHeartbeatAnswers(false);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				// A second session shows that the app reconnected by itself after the timeout.
				return relay.sessions() == 2;
			}
		}, 10000));
		assertFalse(device.isOnline());
		// Losing the relay session does not sign the user out.
		assertTrue(AppSettings.getInstance().loggedIn);
	}
}
