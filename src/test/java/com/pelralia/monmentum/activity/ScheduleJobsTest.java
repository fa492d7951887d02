/*
 * Exercises the socket's schedule screens under Robolectric with the default time zone set to
 * GMT+08:00. setUp starts NetworkService and a DeviceProcess that the app finds by its own search,
 * stores a scene holding that socket and opens the scene screen on it; tearDown stops both and
 * restores the zone. openSocket taps the socket row into its settings screen and expands the three
 * groups: 0 for timers, 1 for the countdown and 2 for anti-theft. row() finds the laid-out rows by
 * their group and child tags, and add() opens a group's add screen. The tests compare the
 * DeviceProcess's state text, the settings rows and the toasts.
 */
package com.pelralia.monmentum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.storage.AppPrefs;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.DeviceProcess;
import stub.Host;

/**
 * Jobs 15-19: a scene holding the socket stand-in; its settings screen switches the socket and
 * reads its timers, countdown and anti-theft window, the add screens store them at the socket, and a row's switch
 * and long press change them. The phone is at UTC+8, so the socket's UTC differs by a weekday.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

	/**
	 * Must match the address the DeviceProcess is started with and the scene member's mac.
	 */
	static final String MAC = "ACCF23000001";
	static final String USER = "ann@example.com";

	/**
	 * The JVM default zone is saved so tearDown can put it back for other tests.
	 */
	private TimeZone zone;
	DeviceProcess device;
	Activity scene;

	@Before
	public void setUp() throws Exception {
		zone = TimeZone.getDefault();
		// With this zone, 03:15 local on a Monday is 19:15 UTC on the Sunday before, which is how
		// the expected timer text comes to differ by a weekday.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		device = startSocket();
		scene = openScene();
	}

	@After
	public void tearDown() throws Exception {
		stopSocket(device);
		TimeZone.setDefault(zone);
	}

	/** The phone with the app's NetworkService, which finds the socket stand-in by the app's search. */
	static DeviceProcess startSocket(String... args) throws Exception {
		// The host is reset and the database closed before the user is set and the registry loads.
		Host.prepare();
		DatabaseHelper.getInstance().closeDatabase();
		new AppPrefs(RuntimeEnvironment.getApplication()).setUsername(USER);
		DeviceRegistry.getInstance().loadData();
		// Any extra arguments come after --mac MAC; in this file startSocket is called without
		// any.
		List<String> all = new ArrayList<String>(Arrays.asList("--mac", MAC));
		all.addAll(Arrays.asList(args));
		DeviceProcess device = new DeviceProcess(all.toArray(new String[0]));
		// Binds NetworkService with a null intent and wraps the binder so the test can send it
		// messages as the screens do.
		Messenger service = new Messenger(Host.service(NetworkService.class).onBind(null));
		// as MainActivity's first connection (the LAN receiver), then AddDeviceActivity's search
		service.send(Message.obtain(null, 8193));
		Host.idleFor(500);
		MyApplication.getInstance().setConnected(false);
		Bundle search = new Bundle();
		// The search message carries searchTag 1 in its bundle.
		search.putInt("searchTag", 1);
		service.send(Message.obtain(null, 4097, search));
		// Polls for up to 50 rounds of Host.idleFor(100). If the socket never turns up the loop
		// just ends, and openScene then fails when it reads the null device.
		for (int i = 0; i < 50 && DeviceRegistry.getInstance().findDeviceByAddress(MAC) == null; i++) {
			Host.idleFor(100);
		}
		return device;
	}

	/**
	 * The device process is stopped only after the host shuts down and the database closes, and
	 * the test network goes down last.
	 */
	static void stopSocket(DeviceProcess device) throws Exception {
		Host.shutdown();
		Thread.sleep(300);
		DatabaseHelper.getInstance().closeDatabase();
		if (device != null) {
			device.stop();
		}
		DeviceProcess.network("down");
	}

	/** A scene holding the socket, saved as the scene screens save it, opened as MainActivity opens it. */
	static Activity openScene() throws Exception {
		// Company code, type and auth code are copied from the socket that the search found, so
		// the scene member matches it.
		Device socket = DeviceRegistry.getInstance().findDeviceByAddress(MAC);
		Scene scene = new Scene();
		scene.setSceneId("scene-1");
		scene.setSceneName("Living room");
		new SceneDao().saveScene(scene, false);
		FileOutputStream icon = new FileOutputStream(new File(new StorageDirs().getIconDir(), "dev_0.png"));
		Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
		icon.close();
		SceneWifiDevice member = new SceneWifiDevice();
		member.setMacAddress(MAC);
		member.setDeviceName("Socket");
		member.setImageName("dev_0.png");
		member.setCompanyCode(socket.getCompanyCode());
		member.setDeviceType(socket.getDeviceType());
		member.setAuthCode(socket.getAuthCode());
		member.setSceneId("scene-1");
		member.setDeviceKind(1);
		new SceneWifiDeviceDao().saveDevice(member, false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMainSceneDeviceActivity.class);
		// The scene travels as the scene_item extra on the intent that starts the scene screen.
		return Host.launch(AddMainSceneDeviceActivity.class, intent.putExtra("scene_item", scene));
	}

	/** Taps the socket's row (below the list's header) and lets the settings screen read the socket. */
	static Activity openSocket(Activity scene) throws Exception {
		ListView list = (ListView) scene.findViewById(R.id.lv_device);
		// Position 1 skips the list's header, and id 0 is passed along.
		list.performItemClick(null, 1, 0);
		Activity settings = Host.next(scene);
		// Gives the settings screen 1500 ms to read the socket before its groups are expanded.
		Host.idleFor(1500);
		// Expands all three groups so that their entry rows exist for row() to find.
		for (int group = 0; group < 3; group++) {
			tapGroup(settings, group);
		}
		return settings;
	}

	static void tapGroup(Activity settings, int group) {
		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.elv_option);
		// Converts the group's packed position to its flat position in the list, and passes the
		// group's own row as the clicked view.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(row(settings, group, -1), position, group);
		Host.idle();
	}

	/** The row of a group (child -1) or of one of its entries, or null. */
	static View row(Activity settings, int group, int child) {
		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.elv_option);
		// Measuring and laying out at 480x4000 creates views for every group and entry; without a
		// layout pass the list would have no child views to search.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// A group row carries child tag -1, so the pair (group, -1) matches the group row
			// itself.
			if (Integer.valueOf(group).equals(v.getTag(R.id.expande_group_id)) && Integer.valueOf(child).equals(v.getTag(R.id.expande_child_id))) {
				return v;
			}
		}
		// Null once a group has no entry, which the delete test relies on.
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The group's "+" icon; returns the add screen it opened, or null. */
	static Activity add(Activity settings, int group) throws Exception {
		// Host.next returns null when the tap started no screen, as happens when a group is full
		// and shows a limit toast instead.
		row(settings, group, -1).findViewById(R.id.iv_add).performClick();
		return Host.next(settings);
	}

	static void click(Activity activity, int textId) {
		clickText((ViewGroup) activity.getWindow().getDecorView(), activity.getString(textId));
		Host.idle();
	}

	/**
	 * Searches depth first and clicks the first Button whose text matches. A match whose
	 * performClick returns false does not stop the search.
	 */
	private static boolean clickText(ViewGroup parent, String text) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v instanceof Button && text.contentEquals(((Button) v).getText()) ? v.performClick()
					: v instanceof ViewGroup && clickText((ViewGroup) v, text)) {
				return true;
			}
		}
		return false;
	}

	String state() throws Exception {
		// Waits 500 ms so that commands the screens sent can reach the socket before its state is
		// read.
		Host.idleFor(500);
		return device.command("state");
	}

	/** Monday and Wednesday at 03:15 local, switching on, into the slot the screen hands out. */
	void addTimer(Activity addScreen) throws Exception {
		// Days 1 and 3 are shown as "Mon, Wed" in the timer row, and tb_power is tapped so that
		// the timer switches on.
		TimePicker picker = (TimePicker) addScreen.findViewById(R.id.ctp_time);
		picker.setCurrentHour(3);
		picker.setCurrentMinute(15);
		addScreen.findViewById(R.id.tv_day1).performClick();
		addScreen.findViewById(R.id.tv_day3).performClick();
		addScreen.findViewById(R.id.tb_power).performClick();
		click(addScreen, R.string.save);
		assertTrue(addScreen.isFinishing());
	}

	void addCountDown(Activity settings) throws Exception {
		Activity addScreen = add(settings, 1);
		TimePicker picker = (TimePicker) addScreen.findViewById(R.id.ccdp_time);
		// 1 h 30 min; the row later shows hour 1 and a minute of 29 or 30, because time keeps
		// running while the test reads it.
		picker.setCurrentHour(1);
		picker.setCurrentMinute(30);
		click(addScreen, R.string.save);
	}

	static void pickDate(FragmentActivity screen, int field, String tag, int year, int month, int day) {
		screen.findViewById(field).performClick();
		// Runs the pending transaction so that the date picker fragment can be found by its tag.
		screen.getSupportFragmentManager().executePendingTransactions();
		Host.idle();
		DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
		android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) picker.getDialog();
		// Months are zero-based here, so 2 is March.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/** 12 March 2027 08:00 to 14 March 2027 18:30; first tried with the stop date before the start. */
	void addAntiThief(Activity settings) throws Exception {
		FragmentActivity addScreen = (FragmentActivity) add(settings, 2);
		pickDate(addScreen, R.id.tv_start_date, "startDate", 2027, 2, 12);
		// A stop date of 10 March falls before the start of 12 March, so the first save is refused
		// with a toast.
		pickDate(addScreen, R.id.tv_stop_date, "stopDate", 2027, 2, 10);
		((TimePicker) addScreen.findViewById(R.id.ctp_start_time)).setCurrentHour(8);
		((TimePicker) addScreen.findViewById(R.id.ctp_start_time)).setCurrentMinute(0);
		((TimePicker) addScreen.findViewById(R.id.ctp_stop_time)).setCurrentHour(18);
		((TimePicker) addScreen.findViewById(R.id.ctp_stop_time)).setCurrentMinute(30);
		click(addScreen, R.string.save);
		assertEquals(addScreen.getString(R.string.startcannotgreaterthanstop), ShadowToast.getTextOfLatestToast());
		assertFalse(addScreen.isFinishing());
		pickDate(addScreen, R.id.tv_stop_date, "stopDate", 2027, 2, 14);
		click(addScreen, R.string.save);
		assertTrue(addScreen.isFinishing());
	}

	@Test
	public void powerButtonOfAnOnlineSocketWaitsForItsAnswerAndSwitchesTheRelay() throws Exception {
		// tapped at once, before the screen has reached the service: the wait ends after 3 s, nothing switched
		((ListView) scene.findViewById(R.id.lv_device)).performItemClick(null, 1, 0);
		// The screen is built and the button tapped before any idling, so the tap happens before
		// the screen has reached the service.
		ActivityController<DeviceWifiSettingActivity> early = Robolectric.buildActivity(DeviceWifiSettingActivity.class, shadowOf(scene).getNextStartedActivity()).create().start().resume();
		early.get().findViewById(R.id.btn_switch).performClick();
		early.visible();
		Host.idleFor(3500);
		// After 3.5 s the button is back on screen and the relay is still off.
		assertTrue(early.get().findViewById(R.id.btn_switch).isShown());
		assertTrue(state(), state().contains(" relay=off "));
		early.pause().stop().destroy();

		Activity settings = openSocket(scene);
		View button = settings.findViewById(R.id.btn_switch);
		assertTrue(button.isShown());
		assertEquals(R.drawable.power_off_big, picture(button));
		button.performClick();
		// The button hides while the screen waits for the socket's answer and shows again once the
		// state has changed.
		assertFalse(button.isShown());
		assertTrue(state(), state().contains(" relay=on "));
		assertTrue(button.isShown());
		assertEquals(R.drawable.power_on_big, picture(button));
		button.performClick();
		assertTrue(state(), state().contains(" relay=off "));
		assertEquals(R.drawable.power_off_big, picture(button));
		// Presses the socket's own button; the screen must pick up the change without being
		// tapped.
		device.command("button");
		assertTrue(state(), state().contains(" relay=on "));
		assertEquals(R.drawable.power_on_big, picture(button));
	}

	static int picture(View button) {
		// Returns the drawable resource the button's background was created from, so the on and
		// off pictures can be told apart.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void weeklyTimersAreStoredInUtcInTheNextFreeSlotUpToTen() throws Exception {
		Activity settings = openSocket(scene);
		addTimer(add(settings, 0));
		// slot 1, enabled, Sunday and Tuesday 19:15 UTC, relay on
		assertTrue(state(), state().contains("timers=01C2130F0000FFFF,"));

		settings = openSocket(scene);
		View timer = row(settings, 0, 0);
		assertEquals("03:15", text(timer, R.id.tv_time));
		assertEquals("Mon, Wed", text(timer, R.id.tv_week));
		assertEquals("On", text(timer, R.id.tv_isopen));

		// The settings are reopened after each add so that the next add sees the slots already
		// used; the ten timers fill every slot, and an eleventh add is refused.
		for (int slot = 2; slot <= 10; slot++) {
			addTimer(add(settings, 0));
			settings = openSocket(scene);
		}
		assertTrue(state(), state().contains("timers=01C2130F0000FFFF,02C2130F0000FFFF,03"));
		assertTrue(state(), state().contains(",0AC2130F0000FFFF,"));
		assertEquals(10, ((ExpandableListView) settings.findViewById(R.id.elv_option)).getExpandableListAdapter().getChildrenCount(0));
		assertNull(add(settings, 0));
		assertEquals(settings.getString(R.string.timer_limit_notify), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void countdownIsListedAndASecondIsRefused() throws Exception {
		Activity settings = openSocket(scene);
		addCountDown(settings);
		assertTrue(state(), state().contains("timers=0B80"));

		settings = openSocket(scene);
		View countdown = row(settings, 1, 0);
		assertEquals("1", text(countdown, R.id.tv_hour));
		// Either value passes, because the countdown may have ticked past a minute before the
		// read.
		assertTrue(text(countdown, R.id.tv_minute).matches("29|30"));
		assertEquals("Off", text(countdown, R.id.tv_open));
		assertNull(add(settings, 1));
		assertEquals(settings.getString(R.string.count_down_limit_notify), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void antiTheftWindowMustStartBeforeItStopsAndIsListed() throws Exception {
		Activity settings = openSocket(scene);
		addAntiThief(settings);
		// enabled, 2027-03-12 00:00 and 2027-03-14 10:30 UTC in seconds, level 30
		assertTrue(state(), state().contains("antitheft=806B9335806B966C281E"));

		settings = openSocket(scene);
		View window = row(settings, 2, 0);
		assertEquals("2027-03-12 08:00", text(window, R.id.tv_from));
		assertEquals("2027-03-14 18:30", text(window, R.id.tv_to));
		// Only one anti-theft window is allowed, so a second add is refused with a toast.
		assertNull(add(settings, 2));
		assertEquals(settings.getString(R.string.anti_thief_limit_notify), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void disablingAndDeletingAreReflectedOnTheNextRead() throws Exception {
		Activity settings = openSocket(scene);
		addTimer(add(settings, 0));
		addCountDown(settings);
		addAntiThief(settings);
		settings = openSocket(scene);

		// The timer row's switch turns it off; 2500 ms lets the change reach the socket.
		row(settings, 0, 0).findViewById(R.id.iv_open).performClick();
		Host.idleFor(2500);
		assertTrue(state(), state().contains("timers=0142130F0000FFFF,"));
		assertEquals(R.drawable.button_off, shadowOf(row(settings, 0, 0).findViewById(R.id.iv_open).getBackground()).getCreatedFromResId());

		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.elv_option);
		for (int group = 0; group < 3; group++) {
			// Each group's first entry is long-pressed and the delete confirmed with the positive
			// button.
			list.getOnItemLongClickListener().onItemLongClick(list, row(settings, group, 0), 0, 0);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.idle();
			// the emptied countdown or anti-theft slot takes a new one at once, before the socket is read back
			assertTrue(group == 0 || add(settings, group) != null);
			Host.idleFor(2500);
			assertNull(row(settings, group, 0));
		}
		// By the end no timers are left and the anti-theft window is cleared.
		assertTrue(state(), state().contains("timers= antitheft=00"));
		settings = openSocket(scene);
		for (int group = 0; group < 3; group++) {
			// Reopening the settings shows that the socket reports all three groups empty.
			assertEquals(0, ((ExpandableListView) settings.findViewById(R.id.elv_option)).getExpandableListAdapter().getChildrenCount(group));
		}
	}
}
