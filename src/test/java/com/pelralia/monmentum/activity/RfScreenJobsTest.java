/*
 * Opens each RF device screen the way the app does, through a scene's device list, with
 * SceneJobsTest starting the device the screens talk to, whose hub state a text command can read.
 * Each test taps controls or has the hub report sensor changes, then checks the hub's stored
 * values for the address and the drawables or views the screen shows; every device screen's edit
 * icon must open the editor for an RF device. Other tests cover an offline socket that blocks the
 * screen, screens launched straight from intents, a binding left by a screen that closes early,
 * and a channel button restored when no reply comes. tearDown stops whatever SceneJobsTest
 * started.
 */
package com.pelralia.monmentum.activity;

import static com.pelralia.monmentum.activity.SceneJobsTest.click;
import static com.pelralia.monmentum.activity.SceneJobsTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneRfDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import stub.Host;

/** Jobs 32-40: the RF device screens, reached from a scene's device list, with the device stand-in as RF hub. */
@RunWith(RobolectricTestRunner.class)
public class RfScreenJobsTest {

	@After
	public void tearDown() throws Exception {
		SceneJobsTest.stop();
	}

	/** Taps the scene's only device, an RF device of this type and address, and waits for the screen's first report. */
	static Activity screen(int type, String address) throws Exception {
		// Each call starts afresh, so the scene named Hall holds exactly one RF device.
		SceneJobsTest.start();
		Scene scene = SceneJobsTest.scene("Hall");
		SceneJobsTest.rf(scene, "Thing", type, address);
		AddMainSceneDeviceActivity list = SceneJobsTest.open(SceneJobsTest.home(), 0);
		list.deviceListView.performItemClick(null, 1, 1);
		Activity screen = Host.next(list);
		Host.idleFor(1000);
		return screen;
	}

	/** What the hub keeps for this RF device: address/kind/values 0-4. */
	static String hub(String address) throws Exception {
		// The state reply is cut down to the part between " rf=" and " study=", then split on
		// commas into entries such as A1B2C3/0/00FF000000.
		for (String entry : device.command("state").replaceAll(".* rf=| study=.*", "").split(",")) {
			// Matching on the address plus "/" stops an address from matching a longer one that
			// begins with it.
			if (entry.startsWith(address + "/")) {
				return entry;
			}
		}
		// Returns null when the hub holds no entry for the address.
		return null;
	}

	static void tap(Activity screen, int id) throws Exception {
		click(screen, id);
		// Each tap waits 700 ms before the hub or any view is read.
		Host.idleFor(700);
	}

	/** The hub's RF device changes by itself (address, value[, key]) and reports it. */
	static void sensor(String change) throws Exception {
		device.command("sensor " + change);
		Host.idleFor(700);
	}

	static int drawn(View view) {
		// The resource id the background was created from, compared against R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** The edit icon opens EditDeviceActivity for the device as an RF device (kind 2). */
	static void editOpens(Activity screen) {
		click(screen, R.id.iv_edit);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(EditDeviceActivity.class.getName(), edit.getComponent().getClassName());
		// 2 is the deviceType extra that marks an RF device.
		assertEquals(2, edit.getIntExtra("deviceType", 0));
	}

	@Test
	public void singleSwitchOnAndOff() throws Exception {
		Activity screen = screen(1, "A1B2C3");
		tap(screen, R.id.btn_open);
		// Five two-digit hex values; opening sets value 1 to FF and closing sets every value to
		// 00. A type-1 device is kept with kind 0.
		assertEquals("A1B2C3/0/00FF000000", hub("A1B2C3"));
		tap(screen, R.id.btn_close);
		assertEquals("A1B2C3/0/0000000000", hub("A1B2C3"));
		editOpens(screen);
	}

	@Test
	public void dimmerLightOnAndLevel() throws Exception {
		DeviceSingleLightSettingActivity screen = (DeviceSingleLightSettingActivity) screen(3, "A1B2C3");
		tap(screen, R.id.btn_open);
		// setProgress alone sends nothing, so the stop-tracking callback is called by hand, as a
		// finished drag would do.
		screen.dimmerSeekBar.setProgress(9);
		screen.onStopTrackingTouch(screen.dimmerSeekBar);
		Host.idleFor(700);
		// Level 9 appears as value 0 = 09, with value 1 = FF for on.
		assertEquals("A1B2C3/0/09FF000000", hub("A1B2C3"));
		tap(screen, R.id.btn_add);
		// One plus step moves 09 to 0A; the two minus steps below then give 08.
		assertEquals("A1B2C3/0/0AFF000000", hub("A1B2C3"));
		tap(screen, R.id.btn_redu);
		tap(screen, R.id.btn_redu);
		assertEquals("A1B2C3/0/08FF000000", hub("A1B2C3"));
		editOpens(screen);
	}

	@Test
	public void fourSocketStripPerSocket() throws Exception {
		Activity screen = screen(4, "A1B2C3");
		tap(screen, R.id.switch_two_on);
		tap(screen, R.id.switch_four_on);
		tap(screen, R.id.switch_one_on);
		tap(screen, R.id.switch_one_off);
		// Socket one went on and then off, leaving value 1 at 00; values 2 and 4 are FF for
		// sockets two and four.
		assertEquals("A1B2C3/0/0000FF00FF", hub("A1B2C3"));
		editOpens(screen);
	}

	@Test
	public void rfSocketStatusAndToggle() throws Exception {
		DeviceRfSettingActivity screen = (DeviceRfSettingActivity) screen(17, "11223344");
		assertTrue(shown(screen.switchButton));
		assertEquals(R.drawable.power_off_big, drawn(screen.switchButton));
		tap(screen, R.id.btn_switch);
		assertEquals("11223344/17/00FF000000", hub("11223344"));
		assertEquals(R.drawable.power_on_big, drawn(screen.switchButton));
		// Value 0 with key 1 reports the socket off, and the screen follows without a tap.
		sensor("11223344 0 1");
		assertEquals(R.drawable.power_off_big, drawn(screen.switchButton));
		editOpens(screen);
		// left before its service has connected, the screen still lets the service go
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// A second screen is created and stopped at once without idling, so its service may not
		// have connected yet; the number of bound connections must come back to this count.
		int bound = app.getBoundServiceConnections().size();
		Robolectric.buildActivity(DeviceRfSettingActivity.class, screen.getIntent()).create().start().resume().pause().stop();
		assertEquals(bound, app.getBoundServiceConnections().size());
	}

	@Test
	public void roDimmerStatusToggleAndLevel() throws Exception {
		DeviceRoSettingActivity screen = (DeviceRoSettingActivity) screen(19, "55667788");
		assertEquals(R.drawable.power_off_big, drawn(screen.switchButton));
		tap(screen, R.id.btn_switch);
		assertEquals("55667788/19/FF00000000", hub("55667788"));
		assertEquals(R.drawable.power_on_big, drawn(screen.switchButton));
		// The bar shows 15 after switching on; each minus lowers it by one and value 0 follows, so
		// 0D is 13.
		assertEquals(15, screen.dimmerSeekBar.getProgress());
		tap(screen, R.id.iv_redu);
		tap(screen, R.id.iv_redu);
		assertEquals("55667788/19/0D00000000", hub("55667788"));
		assertEquals(13, screen.dimmerSeekBar.getProgress());
		editOpens(screen);
	}

	@Test
	public void doorContactState() throws Exception {
		DoorContactSingleActivity screen = (DoorContactSingleActivity) screen(10, "0A0B0C0D");
		assertTrue(shown(screen.dooroffView));
		// -1 shows dooronView and 0 shows dooroffView, each hiding the other.
		sensor("0A0B0C0D -1");
		assertTrue(shown(screen.dooronView) && !shown(screen.dooroffView));
		sensor("0A0B0C0D 0");
		assertTrue(shown(screen.dooroffView) && !shown(screen.dooronView));
		editOpens(screen);
	}

	@Test
	public void presenceSensorState() throws Exception {
		PeopleInteractionSingleActivity screen = (PeopleInteractionSingleActivity) screen(11, "0A0B0C0E");
		sensor("0A0B0C0E -1");
		assertTrue(shown(screen.hasPeopleText) && !shown(screen.nobodyText));
		sensor("0A0B0C0E 0");
		assertTrue(shown(screen.nobodyText) && !shown(screen.hasPeopleText));
		editOpens(screen);
	}

	@Test
	public void smokeAlarmStateTestAndReset() throws Exception {
		SmokeAlarmActivity screen = (SmokeAlarmActivity) screen(22, "01020304");
		assertEquals(R.drawable.alarm_2, drawn(screen.alarmImage));
		tap(screen, R.id.iv_test);
		// Test sets value 0 to FF and shows alarm_or; reset returns every value to 00 and brings
		// back alarm_2.
		assertEquals("01020304/22/FF00000000", hub("01020304"));
		assertEquals(R.drawable.alarm_or, drawn(screen.alarmImage));
		tap(screen, R.id.iv_reset);
		assertEquals("01020304/22/0000000000", hub("01020304"));
		assertEquals(R.drawable.alarm_2, drawn(screen.alarmImage));
		editOpens(screen);
	}

	@Test
	public void offlineDeviceOpensNoScreen() throws Exception {
		SceneJobsTest.start();
		// a socket of the user's that is not on the LAN (no stand-in answers for it)
		SceneJobsTest.socket("ACCF23000002");
		SceneJobsTest.rf("ACCF23000002", SceneJobsTest.scene("Hall"), "Thing", 17, "11223344");
		MainActivity main = SceneJobsTest.home();
		AddMainSceneDeviceActivity list = SceneJobsTest.open(main, 0);
		list.deviceListView.performItemClick(null, 1, 1);
		// Tapping the RF device on that socket shows the offline toast and opens nothing.
		assertEquals(SceneJobsTest.text(R.string.device_offline_notify), SceneJobsTest.toast());
		assertNull(Host.next(list));
	}

	/** The screens nothing opens, each from an intent with the extras it reads. */
	@Test
	public void screensNothingOpens() throws Exception {
		SceneJobsTest.start();
		Scene scene = SceneJobsTest.scene("Hall");
		SceneRfDevice relay = SceneJobsTest.rf(scene, "Relay", 20, "21222324");
		SceneRfDevice door = SceneJobsTest.rf(scene, "Door", 10, "31323334");
		SceneJobsTest.home();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceRiSettingActivity.class);
		// The relay (type 20) comes in through the ri_setting extra.
		DeviceRiSettingActivity ri = Host.launch(DeviceRiSettingActivity.class, intent.putExtra("ri_setting", relay));
		Host.idleFor(1000);
		assertEquals(R.drawable.power_off_big, drawn(ri.switch2Button));
		tap(ri, R.id.btn_switch2);
		// Channel 2 sets value 2 to FF and leaves the other values at 00.
		assertEquals("21222324/20/0000FF0000", hub("21222324"));
		assertTrue(ri.switch2On && !ri.switch1On);
		assertEquals(R.drawable.power_on_big, drawn(ri.switch2Button));
		editOpens(ri);

		intent = new Intent(RuntimeEnvironment.getApplication(), DoorContactActivity.class);
		DoorContactActivity contact = Host.launch(DoorContactActivity.class, intent.putExtra("door_setting", door));
		Host.idleFor(1000);
		assertEquals(R.drawable.power_off_big, drawn(contact.switchButton));
		tap(contact, R.id.btn_switch);
		assertEquals("31323334/10/FF00000000", hub("31323334"));
		assertEquals(R.drawable.power_on_big, drawn(contact.switchButton));
		editOpens(contact);

		Activity people = Host.launch(PeopleInteractionActivity.class);
		// Checked only for having inflated a layout.
		assertTrue(((ViewGroup) people.findViewById(android.R.id.content)).getChildCount() > 0);

		// with the hub gone, a channel tapped on the 4-channel screen comes back when no reply arrives
		device.stop();
		// With the hub stopped the tap gets no reply; after 5 s of main-looper time, channel 3's
		// button is shown again and its wait bar is hidden.
		tap(ri, R.id.btn_switch3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(shown(ri.switch3Button) && !shown(ri.wait3Bar));
	}
}
