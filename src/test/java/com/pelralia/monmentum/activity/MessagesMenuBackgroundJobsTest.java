/*
 * Drives the main screen and the screens it leads to through Host, which prepares the app,
 * launches activities and runs queued work, with one online socket registered in setUp. The tests
 * cover the message list (newest first, read marking, selecting and deleting), opening, closing
 * and navigating the side menu, the update service downloading from a CloudStub into external
 * storage, and the frame log that grows when a device screen sends a command. tearDown shuts Host
 * down and closes the shared database helper after every test.
 */
package com.pelralia.monmentum.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.dao.MessageDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.Message2;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.service.MyDownloadApkService;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.storage.AppPrefs;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.CloudStub;
import stub.Host;

/** Messages, the side menu, the update download and the frame log. */
@RunWith(RobolectricTestRunner.class)
public class MessagesMenuBackgroundJobsTest {

	/**
	 * MAC of the single socket; the frame-log pattern checks for its bytes as AC CF 23 00 00 01.
	 */
	static final String MAC = "ACCF23000001";

	Application app;
	/**
	 * Taken from the registry after loadData rather than from the object saved to the DAO, so
	 * setOnline acts on the instance the registry hands out.
	 */
	Device device;

	@Before
	public void setUp() throws Exception {
		// Host.prepare runs before any prefs or DAO use, and its application is kept for starting
		// services in the tests.
		app = Host.prepare();
		new AppPrefs(MyApplication.getInstance()).setUsername("ann@example.com");
		Device socket = new Device(0, MAC);
		socket.setDeviceName("Lamp");
		socket.setCompanyCode("C2");
		socket.setDeviceType("11");
		socket.setAuthCode("92DD");
		new DeviceDao().addDevice(socket, false);
		// Reloads the registry from the database so that get(0) below finds the socket just added.
		DeviceRegistry.getInstance().loadData();
		device = (Device) DeviceRegistry.getInstance().getDevices().get(0);
		device.setOnline(true);
		// Started last, once the username, the device and its online flag are in place.
		Host.service(NetworkService.class);
	}

	@After
	public void tearDown() {
		Host.shutdown();
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void messageListShowsNewestFirstMarksReadAndDeletesTheSelected() throws Exception {
		// Inserted out of time order (1000, 3000, 2000), so the list's order can only come from
		// its own sorting on receive time.
		message("Door opened", 1000);
		message("Smoke alarm", 3000);
		message("Power cut", 2000);
		Activity main = Host.launch(MainActivity.class);
		TextView news = (TextView) main.findViewById(R.id.tv_news_list);
		// Level 1 on the left drawable marks unread messages; once the list has been opened, a
		// newly launched main screen shows level 0.
		assertEquals(1, news.getCompoundDrawables()[0].getLevel());

		news.performClick();
		MessageListActivity list = (MessageListActivity) Host.next(main);
		ListView listView = (ListView) list.findViewById(R.id.lv_message_list);
		// Newest first by receive time: 3000, 2000, 1000.
		assertEquals("[Smoke alarm, Power cut, Door opened]", rows(listView).toString());
		// Opening the list marks every message read.
		assertEquals(0, new MessageDao().countUnread());
		assertEquals(0, ((TextView) Host.launch(MainActivity.class).findViewById(R.id.tv_news_list)).getCompoundDrawables()[0].getLevel());

		// Long press: select mode; delete with nothing selected only tells so.
		listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
		// The long press shows the delete bar.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_delete).getVisibility());
		list.findViewById(R.id.btn_delete).performClick();
		assertEquals(list.getString(R.string.tip_nothing_selected), ShadowToast.getTextOfLatestToast());

		// One selected, delete confirmed.
		listView.getChildAt(1).findViewById(R.id.cb_delete).performClick();
		// Row 1 (Power cut) is the one checked; confirm clicks the positive button and lets the
		// delete run.
		list.findViewById(R.id.btn_delete).performClick();
		confirm();
		assertEquals("[Smoke alarm, Door opened]", rows(listView).toString());
		assertEquals(2, new MessageDao().getMessages().size());
		assertEquals(View.GONE, list.findViewById(R.id.ll_delete).getVisibility());

		// All selected; cancel keeps them, confirm deletes them.
		listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
		list.findViewById(R.id.cb_select_all).performClick();
		// Called only for its idle and layout, so the rows are rebuilt with the select-all state
		// before the check box is read.
		rows(listView);
		assertTrue(((CheckBox) listView.getChildAt(1).findViewById(R.id.cb_delete)).isChecked());
		list.findViewById(R.id.btn_delete).performClick();
		// Here the neutral button cancels; the count staying at 2 shows that nothing was deleted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertEquals(2, new MessageDao().getMessages().size());
		listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
		list.findViewById(R.id.cb_select_all).performClick();
		list.findViewById(R.id.btn_delete).performClick();
		confirm();
		assertTrue(new MessageDao().getMessages().isEmpty());
		assertEquals(0, listView.getAdapter().getCount());
	}

	@Test
	public void sideMenuOpensClosesAndLeadsToItsScreens() throws Exception {
		MainActivity main = Host.launch(MainActivity.class);
		// Child 1 of the drag layout is the content pane; its translation shows where the menu
		// stands.
		View content = main.dragLayout.getChildAt(1);
		main.findViewById(R.id.iv_menu).performClick();
		// 600 ms lets the slide finish before the translation is read.
		Host.idleFor(600);
		assertTrue(content.getTranslationX() > 0);
		main.findViewById(R.id.tv_main_interface).performClick();
		Host.idleFor(600);
		assertEquals(0f, content.getTranslationX(), 0f);

		// Settings expands its submenu and hides the help entry.
		main.findViewById(R.id.tv_set_ico).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_setting_spread).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_help_ico).getVisibility());
		main.findViewById(R.id.tv_account_setting).performClick();
		assertTrue(Host.next(main) instanceof SettingActivity);
		main.findViewById(R.id.tv_messege_setting).performClick();
		assertTrue(Host.next(main) instanceof MessageSettingActivity);
		main.findViewById(R.id.tv_about_ico).performClick();
		assertTrue(Host.next(main) instanceof AboutUsActivity);

		// A second tap collapses the submenu again.
		main.findViewById(R.id.tv_set_ico).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.ll_setting_spread).getVisibility());
		main.findViewById(R.id.tv_help_ico_gone).performClick();
		assertEquals(main.getString(R.string.not_open_function), ShadowToast.getTextOfLatestToast());
		// Help only shows a toast and starts no activity.
		assertNull(Host.next(main));
	}

	@Test
	public void updateIsDownloadedOnceIntoTheApkFolder() throws Exception {
		CloudStub cloud = new CloudStub();
		cloud.start();
		try {
			// Any bytes serve here; the test only compares them back against the saved file.
			byte[] apk = "PK\3\4 momentum 2.1".getBytes("UTF-8");
			cloud.putFile("momentum-2.1.apk", apk);
			// The service is expected to save the file under momentum/apk, using the name the
			// cloud serves for version 2.1.
			File file = new File(Environment.getExternalStorageDirectory(), "momentum/apk/momentum-2.1.apk");
			app.startService(new Intent(app, MyDownloadApkService.class).putExtra("remoteVersion", "2.1"));
			Host.services();
			// Polls for up to 100 × 50 ms (about 5 s) until the file reaches the expected size,
			// because the download finishes asynchronously.
			for (int i = 0; i < 100 && file.length() < apk.length; i++) {
				Host.idleFor(50);
			}
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

			// A file already there is kept.
			cloud.putFile("momentum-2.1.apk", "newer".getBytes("UTF-8"));
			// The server now holds different content; the file is still unchanged after 500 ms,
			// which shows an existing file is not fetched again.
			app.startService(new Intent(app, MyDownloadApkService.class).putExtra("remoteVersion", "2.1"));
			Host.services();
			Host.idleFor(500);
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			// Stopping in finally shuts the server down even when an assertion fails.
			cloud.stop();
		}
	}

	@Test
	public void everyFrameBuiltIsAppendedToTheDataLog() throws Exception {
		SceneWifiDevice wifi = new SceneWifiDevice(1, MAC, "Lamp", "dev_1.png", "s-1", 1);
		new SceneWifiDeviceDao().saveDevice(wifi, false);
		// A 96×96 PNG is written under the icon directory, using the name the Wi-Fi scene device
		// refers to.
		FileOutputStream icon = new FileOutputStream(new File(new StorageDirs().getIconDir(), "dev_1.png"));
		Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
		icon.close();
		Activity screen = Host.launch(DeviceWifiSettingActivity.class,
				new Intent(app, DeviceWifiSettingActivity.class).putExtra("wifi_setting", wifi));
		// Lets the screen finish opening, including any frames it sends at start, before the
		// baseline count is taken.
		Host.idleFor(500);
		File log = new StorageDirs().getDataFile();
		int before = frames(log);

		screen.findViewById(R.id.btn_switch).performClick();
		Host.idleFor(1000);
		String text = new String(Files.readAllBytes(log.toPath()), "ISO-8859-1");
		assertTrue(frames(log) > before);
		// The last entry must be a length line, CRLF, a stamp of digits, dashes, colons and
		// spaces, then hex bytes in which the socket's MAC follows the first two.
		assertTrue(text.substring(text.lastIndexOf("data length: ")).matches("(?s)data length: \\d+\r\n[-0-9: ]+01 4[04] AC CF 23 00 00 01 .*"));
	}

	static int frames(File log) throws Exception {
		// Counts entries by splitting on their header; a limit of -1 keeps trailing empty parts,
		// so n headers always give n+1 parts.
		return new String(Files.readAllBytes(log.toPath()), "ISO-8859-1").split("data length: ", -1).length - 1;
	}

	static void message(String content, long time) {
		Message2 message = new Message2();
		message.setContent(content);
		message.setMsgType(1);
		message.setReceiveTime(time);
		new MessageDao().insertMessage(message);
	}

	/**
	 * Returns the text of each row currently laid out.
	 */
	static List<String> rows(ListView listView) {
		Host.idle();
		// Measuring and laying out at 480×800 makes the list create the row views that getChildAt
		// needs.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < listView.getChildCount(); i++) {
			rows.add(((TextView) listView.getChildAt(i).findViewById(R.id.tv_device_name)).getText().toString());
		}
		return rows;
	}

	static void confirm() {
		// The positive button confirms, and idle runs the posted work so that both the list and
		// the database are updated before the asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}
}
