/*
 * Drives the socket's energy menu through Robolectric against a local CloudStub and a socket
 * process. setUp starts both, signs the user up and in, opens the scene and fixes today's local
 * midnight. Each test then seeds readings relative to that midnight and opens the menu through the
 * socket's settings. Helpers find a fragment's view by class, read its text fields and pull the
 * graph's nonzero points, and setPrice walks the price screen and hands its result back to the
 * stopped menu.
 */
package com.pelralia.monmentum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.engine.SignUpTask;
import com.pelralia.monmentum.fragment.EnergyMonthFragment;
import com.pelralia.monmentum.fragment.EnergyTodayFragment;
import com.pelralia.monmentum.fragment.EnergyYearFragment;
import com.pelralia.monmentum.storage.AppPrefs;
import com.pelralia.monmentum.network.ConversionUtils;
import com.pelralia.monmentum.view.GraphData;
import com.pelralia.monmentum.view.GraphPoint;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.CloudStub;
import stub.DeviceProcess;
import stub.Host;

/**
 * Jobs 20-22: the energy menu of the socket in a scene. Live values come from the socket stand-in,
 * the graphs and sums from the readings the cloud stand-in was given, the cost from the price set
 * on the price screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyJobsTest {

	/**
	 * One hour in milliseconds (60 × 60 × 1000 = 3 600 000), the step for placing readings at hour
	 * offsets from today.
	 */
	private static final long HOUR = 3600000L;

	private CloudStub cloud;
	private DeviceProcess device;
	private Activity scene;
	/**
	 * Local midnight of the current day in the default time zone, computed in setUp; readings are
	 * timed as offsets from it.
	 */
	private long today;

	@Before
	public void setUp() throws Exception {
		cloud = new CloudStub();
		cloud.start();
		// The today page must show these volts, amps and watts exactly as given here (231, 0.45,
		// 103.5).
		device = ScheduleJobsTest.startSocket("--type", "14", "--volts", "231", "--amps", "0.45", "--watts", "103.5");
		// signed up as SignupActivity signs up, then signed in
		new SignUpTask(new Handler(Looper.getMainLooper()), ScheduleJobsTest.USER, StringUtils.encode("secret1")).run();
		// The stored password matches the one the sign-up above was given, so the scene opens as a
		// signed-in user.
		new AppPrefs(RuntimeEnvironment.getApplication()).setPassword("secret1");
		scene = ScheduleJobsTest.openScene();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTimeInMillis();
	}

	@After
	public void tearDown() throws Exception {
		ScheduleJobsTest.stopSocket(device);
		cloud.stop();
	}

	/** Taps the socket's energy group (group 3) on its settings screen; the menu runs as the system runs it. */
	private ActivityController<EnergyMenuActivity> openEnergy() throws Exception {
		Activity settings = ScheduleJobsTest.openSocket(scene);
		ScheduleJobsTest.tapGroup(settings, 3);
		ActivityController<EnergyMenuActivity> menu = Robolectric.buildActivity(EnergyMenuActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		// Gives the menu's fetches two seconds of looper time before any page is read.
		Host.idleFor(2000);
		return menu;
	}

	private static View page(FragmentActivity menu, Class<? extends Fragment> type) {
		// Returns the first attached fragment of the given class. If none is attached yet it
		// returns null, and text() or points() would then fail on it.
		for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The graph's points that have a value, by label. */
	private static Map<String, Float> points(View page) {
		// Reads the graph view's private field named line by reflection, so renaming that field
		// breaks these tests.
		GraphData line = ReflectionHelpers.getField(page.findViewById(R.id.energy_graph), "line");
		// TreeMap sorts by label, which keeps toString() in a fixed order, for example
		// {02:00=100.0, 03:00=250.0, 05:00=40.0}.
		Map<String, Float> m = new TreeMap<String, Float>();
		for (GraphPoint p : line.getPoints()) {
			// Zero values are dropped, so an hour whose readings sum to zero looks the same as an
			// hour without readings.
			if (p.getValue() != 0) {
				m.put(p.getLabel(), p.getValue());
			}
		}
		return m;
	}

	/** The price screen from the menu's edit icon (unit by spinner position, price as typed), then back. */
	private void setPrice(ActivityController<EnergyMenuActivity> menu, int unit, String price) throws Exception {
		Activity edit = reopenPrice(menu.get());
		// The menu is paused and stopped as if the price screen covered it, so the restart and
		// resume below replay its return.
		menu.pause().stop();
		((Spinner) edit.findViewById(R.id.sp_unit)).setSelection(unit);
		((EditText) edit.findViewById(R.id.et_unit_price)).setText(price);
		edit.findViewById(R.id.btn_save).performClick();
		assertTrue(edit.isFinishing());
		// Delivers the price screen's result code and intent to the menu as onActivityResult would
		// receive them, keyed by the screen's own intent.
		shadowOf(menu.get()).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		menu.restart().resume();
		Host.idleFor(1500);
	}

	private static Activity reopenPrice(FragmentActivity menu) throws Exception {
		menu.findViewById(R.id.iv_edit).performClick();
		return Host.next(menu);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void todayShowsTheSocketsLiveValuesAndAPointPerHourWithReadings() throws Exception {
		cloud.addReading(ScheduleJobsTest.MAC, today + 2 * HOUR, 100, 250);
		cloud.addReading(ScheduleJobsTest.MAC, today + 5 * HOUR, 40);
		FragmentActivity menu = openEnergy().get();
		View page = page(menu, EnergyTodayFragment.class);
		assertEquals("231", text(page, R.id.voltage));
		assertEquals("0.45", text(page, R.id.electric_current));
		assertEquals("103.5", text(page, R.id.real_time_power));
		// Several values in one addReading fill consecutive hours: 100 at 02:00 and 250 at 03:00,
		// then 40 at 05:00. Hour 04:00 has nothing and is left out.
		assertEquals("{02:00=100.0, 03:00=250.0, 05:00=40.0}", points(page).toString());
		// The sum 100 + 250 + 40 = 390 is shown divided by 1000 with three decimals.
		assertEquals("0.390", text(page, R.id.tv_energy));
		// the graph is laid out at the width the page sets (22 columns of 50dp) and its line is drawn
		View graph = page.findViewById(R.id.energy_graph);
		assertEquals(ConversionUtils.dipToPx(menu, 50) * 22, graph.getWidth());
		Bitmap shot = BitmapFactory.decodeFile(Host.screenshot(menu, new File("target/screens/energy_today.png")).getPath());
		int[] at = new int[2];
		graph.getLocationInWindow(at);
		int line = 0;
		// Both loops clamp to the screenshot's bounds, since the wide graph may reach past the
		// window.
		for (int x = Math.max(at[0], 0); x < Math.min(at[0] + graph.getWidth(), shot.getWidth()); x++) {
			for (int y = Math.max(at[1], 0); y < Math.min(at[1] + graph.getHeight(), shot.getHeight()); y++) {
				// Counts only pixels exactly equal to this colour; anti-aliased edges in other
				// shades are not counted.
				line += shot.getPixel(x, y) == 0xFF3CB371 ? 1 : 0;
			}
		}
		assertTrue("line pixels: " + line, line > 50);
	}

	/** In a zone half an hour off the hour, a reading at 00:15 counts for today's first hour and today. */
	@Test
	public void readingsAreCountedInAHalfHourZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Asia/Kolkata is UTC+05:30, so local hour boundaries fall on the half hour in UTC. The
		// field today from setUp was computed in the old zone and is not used here.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 15);
			cloud.addReading(ScheduleJobsTest.MAC, c.getTimeInMillis(), 100);
			FragmentActivity menu = openEnergy().get();
			assertEquals("{00:00=100.0}", points(page(menu, EnergyTodayFragment.class)).toString());
			menu.findViewById(R.id.ll_month).performClick();
			Host.idleFor(1500);
			String today = menu.getString(R.string.unit_day, c.get(Calendar.DAY_OF_MONTH));
			// The reading of 100 becomes 0.1 on the month page, labelled with today's day of
			// month.
			assertEquals("{" + today + "=0.1}", points(page(menu, EnergyMonthFragment.class)).toString());
		} finally {
			// The zone is restored in finally so later tests keep the previous default even if an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void monthAndYearShowTheCloudsSumsAndTheirCost() throws Exception {
		cloud.addReading(ScheduleJobsTest.MAC, today + HOUR, 200);
		// Two days back at 10:00 come two hours of 500 each, 1000 in all.
		cloud.addReading(ScheduleJobsTest.MAC, today - 2 * 24 * HOUR + 10 * HOUR, 500, 500);
		// Forty days back lies outside this month but is counted in the year.
		cloud.addReading(ScheduleJobsTest.MAC, today - 40 * 24 * HOUR + 3 * HOUR, 1000);
		ActivityController<EnergyMenuActivity> controller = openEnergy();
		FragmentActivity menu = controller.get();
		menu.findViewById(R.id.ll_month).performClick();
		Host.idleFor(1500);
		// Spinner position 1 shows € and sets a price of 0.5 per unit.
		setPrice(controller, 1, "0.5");
		View month = page(menu, EnergyMonthFragment.class);
		// This month holds 200 + 500 + 500 = 1200, shown as 1.200; the cost is 1.200 × 0.5 =
		// 0.600.
		assertEquals("1.200", text(month, R.id.tv_energy));
		assertEquals("0.600", text(month, R.id.tv_cost));
		assertEquals("€", text(month, R.id.tv_unit));
		Calendar c = Calendar.getInstance();
		String now = menu.getString(R.string.unit_day, c.get(Calendar.DAY_OF_MONTH));
		c.add(Calendar.DATE, -2);
		Map<String, Float> days = points(month);
		assertEquals(2, days.size());
		assertEquals(Float.valueOf(0.2f), days.get(now));
		assertEquals(Float.valueOf(1.0f), days.get(menu.getString(R.string.unit_day, c.get(Calendar.DAY_OF_MONTH))));

		menu.findViewById(R.id.ll_year).performClick();
		Host.idleFor(1500);
		View year = page(menu, EnergyYearFragment.class);
		// The year adds the 1000 from forty days back, giving 2.200, and 2.200 × 0.5 = 1.100.
		assertEquals("2.200", text(year, R.id.tv_energy));
		assertEquals("1.100", text(year, R.id.tv_cost));
		float sum = 0;
		for (float v : points(year).values()) {
			sum += v;
		}
		// Only the total is checked here, not the labels of the year graph.
		assertEquals(2.2f, sum, 0.0001f);
	}

	/** The user closes the menu while the cloud has not answered its fetches; then they fail. */
	@Test
	public void closingTheMenuBeforeItsFetchesFailStopsItsTimerAndShowsNothing() throws Exception {
		Activity settings = ScheduleJobsTest.openSocket(scene);
		ScheduleJobsTest.tapGroup(settings, 3);
		// Counted before the menu opens, so the check at the end shows whether the menu's timer
		// thread outlives it.
		long timers = timerThreads();
		cloud.stop();
		// With the cloud stub stopped, this socket accepts the menu's connections on loopback port
		// 443 and never answers them. The fetches hang until close() below makes them fail.
		ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1")); // takes the calls, answers none
		ActivityController<EnergyMenuActivity> menu = Robolectric.buildActivity(EnergyMenuActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		menu.get().findViewById(R.id.ll_year).performClick();
		Thread.sleep(1000);
		menu.pause().stop().destroy();
		silent.close();
		Host.idleFor(1000);
		// Failures that arrive after destroy must show no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(timers, timerThreads());
	}

	private static long timerThreads() {
		// java.util.Timer names unnamed threads Timer-0, Timer-1 and so on, so this counts live
		// timers of that kind.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void priceScreenTakesOnlyANumberAndShowsTheSavedValuesWhenReopened() throws Exception {
		ActivityController<EnergyMenuActivity> controller = openEnergy();
		FragmentActivity menu = controller.get();
		// Since abc is not a number, the unit (position 2, shown as £) is saved and the price is
		// saved as 0.0.
		setPrice(controller, 2, "abc");
		assertEquals("£", text(page(menu, EnergyMonthFragment.class), R.id.tv_unit));
		Activity edit = reopenPrice(menu);
		assertEquals(2, ((Spinner) edit.findViewById(R.id.sp_unit)).getSelectedItemPosition());
		assertEquals("0.0", ((EditText) edit.findViewById(R.id.et_unit_price)).getText().toString());

		setPrice(controller, 3, "0.3");
		// A fresh menu from openEnergy reads the saved unit and price back, so they persist beyond
		// the first menu instance.
		edit = reopenPrice(openEnergy().get());
		assertEquals(3, ((Spinner) edit.findViewById(R.id.sp_unit)).getSelectedItemPosition());
		assertEquals("0.3", ((EditText) edit.findViewById(R.id.et_unit_price)).getText().toString());
	}
}
