/*
 * Drives the scene screens end to end under Robolectric. Each test first calls start() to clear
 * the database and registry singletons, sign a user in, store the hub socket and start
 * NetworkService. It then calls home() to launch MainActivity and wait until the app's own LAN
 * search marks that hub online. Fixtures such as scene(), rf() and socket() write rows straight
 * through the DAOs and put a PNG icon on disk. The tests then tap through the home, scene, add,
 * edit and study screens, and check toasts, list rows and row counts in t_scene, t_scene_rf and
 * t_scene_wifi. Host.next hands each started screen to the next step, result() passes a finished
 * screen's result back to its caller, and tearDown() runs stop() after every test.
 */
package com.pelralia.monmentum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.network.ActivityResultDispatcherTest.MediaProvider;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.storage.AppPrefs;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.DeviceProcess;
import stub.Host;

/** Jobs 23-31: scenes and their devices, from the home screen's scene tab. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {

	/**
	 * The hub's address: start() both stores a socket and starts the DeviceProcess under it, and
	 * hub() and the four-argument rf() use it, so these must all agree.
	 */
	static final String MAC = "ACCF23000001";
	/**
	 * Static so that the helpers and stop() share it; stop() sets it back to null, and the
	 * learning test sends it commands such as press to feed codes to the hub.
	 */
	static DeviceProcess device;

	// ---- the shared set-up (RfScreenJobsTest uses it too) ----

	/** A signed-in user who has the RF hub (the device stand-in, type 12) among their sockets. */
	static void start() throws Exception {
		// Clearing both singletons makes each test build a fresh database helper and device
		// registry rather than reuse the ones that the previous test's stop() closed.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(DeviceRegistry.class, "instance", null);
		Host.prepare();
		new AppPrefs(RuntimeEnvironment.getApplication()).setUsername("ann@example.org");
		// Type 12 matches the socket row that the next line stores, so the process and the stored
		// socket describe the same hub.
		device = new DeviceProcess("--mac", MAC, "--type", "12");
		socket(MAC);
		// Started last, once the user and the socket row are in place.
		Host.service(NetworkService.class);
	}

	/** One of the user's sockets, as their device list holds it. */
	static void socket(String mac) {
		// Every socket made here gets the same name, company code, type 12 and auth code, so only
		// the mac tells two of them apart, as in addTheSocketItselfToAScene.
		Device socket = new Device();
		socket.setMacAddress(mac);
		socket.setDeviceName("Hub");
		socket.setCompanyCode("C2");
		socket.setDeviceType("12");
		socket.setAuthCode("92DD");
		new DeviceDao().addDevice(socket, true);
	}

	/** The home screen, once the app's own search has found the hub on the LAN. */
	static MainActivity home() throws Exception {
		MainActivity main = Host.launch(MainActivity.class);
		// Polls for up to 100 rounds of Host.idleFor(100); the assert afterwards fails with "hub
		// found" instead of letting a later step fail for a less clear reason.
		for (int i = 0; i < 100 && !hub().isOnline(); i++) {
			Host.idleFor(100);
		}
		assertTrue("hub found", hub().isOnline());
		return main;
	}

	static Device hub() {
		// Looked up from the registry on each call rather than kept in a field, so home() sees the
		// online state that the search updates.
		return DeviceRegistry.getInstance().findDeviceByAddress(MAC);
	}

	static void stop() throws Exception {
		Host.shutdown();
		// The device is null if start() failed before creating it, so stop() still finishes its
		// own cleanup in that case.
		if (device != null) {
			device.stop();
			device = null;
		}
		// The order of the calls matters: the host shuts down first, then the device process and
		// the network. The 300 ms pause comes before the database closes, so work still running
		// after shutdown has time to end.
		DeviceProcess.network("down");
		Thread.sleep(300);
		DatabaseHelper.getInstance().closeDatabase();
	}

	/**
	 * A random id keeps several scenes in one test from clashing. All of them share the icon
	 * sce_0.png, which is rewritten as an 8x8 PNG so the screens have a file to decode.
	 */
	static Scene scene(String name) throws Exception {
		Scene scene = new Scene();
		scene.setSceneId(UUID.randomUUID().toString());
		scene.setSceneName(name);
		scene.setImageName("sce_0.png");
		png(new File(new StorageDirs().getIconDir(), "sce_0.png"));
		new SceneDao().saveScene(scene, false);
		return scene;
	}

	static SceneRfDevice rf(Scene scene, String name, int type, String address) throws Exception {
		return rf(MAC, scene, name, type, address);
	}

	/**
	 * Stores one RF member of the scene in t_scene_rf, with the type and address code that the
	 * tests later query, and writes dev_0.png as its icon.
	 */
	static SceneRfDevice rf(String mac, Scene scene, String name, int type, String address) throws Exception {
		SceneRfDevice rf = new SceneRfDevice();
		rf.setMacAddress(mac);
		rf.setDeviceName(name);
		rf.setImageName("dev_0.png");
		rf.setType(type);
		rf.setAddressCode(address);
		rf.setSceneId(scene.getSceneId());
		png(new File(new StorageDirs().getIconDir(), "dev_0.png"));
		new SceneRfDeviceDao().saveDevice(rf, false);
		return rf;
	}

	/**
	 * Creates the parent directories first, because the icon or temp directory may not exist yet.
	 */
	static void png(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Taps scene i on the home screen's scene tab. */
	static AddMainSceneDeviceActivity open(MainActivity main, int i) throws Exception {
		// Passes i as both the position and the id; the click starts AddMainSceneDeviceActivity,
		// which Host.next returns.
		main.sceneGridView.performItemClick(null, i, i);
		return (AddMainSceneDeviceActivity) Host.next(main);
	}

	/** Names the scene screen lists, in order (row 0 is the list's header). */
	static String names(AddMainSceneDeviceActivity screen) {
		// Each row is built fresh from the adapter rather than read from the laid-out children, so
		// rows that are out of view still count.
		ListView list = screen.deviceListView;
		StringBuilder sb = new StringBuilder();
		// Starts at 1 to skip the header. For the members Lamp and Fan the result is "Lamp,Fan,",
		// with a trailing comma.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(',');
		}
		return sb.toString();
	}

	/** Hands a finished screen's result to the screen that started it, as Android does. */
	static void result(Activity caller, Activity finished) {
		// Fails unless the screen has called finish(). It then feeds the caller's
		// onActivityResult, using the finished screen's own intent as the request.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	static String toast() {
		// Null when no toast has been shown; otherwise the latest toast's text as a String, so it
		// compares equal to a getString value.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Counting rows lets the tests check soft deletes (is_deleted=1) as well as live rows; the
	 * cursor is closed on each call.
	 */
	static int count(String sql, String... args) {
		Cursor cursor = DatabaseHelper.getInstance().query(sql, args);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Picks item i of the image chooser that the grid's "+" cell opened. */
	static void choose(AdapterView<?> grid, int i) {
		// The "+" cell is the grid's last item, so in a nine-item grid it sits at position 8. In
		// the chooser it opens, the tests use item 0 for the gallery and item 1 for the camera.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView items = (ListView) chooser.findViewById(R.id.lv_back_popup_window);
		items.performItemClick(null, i, i);
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, even a failed one, so the next test starts from a stopped host
		// and a closed database.
		stop();
	}

	// ---- the jobs ----

	@Test
	public void createSceneWithCameraIcon() throws Exception {
		start();
		// the media store, which Android asks to scan the file a camera is to write
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MainActivity main = home();
		// The home screen's add button opens AddSceneActivity.
		click(main, R.id.btn_add);
		AddSceneActivity add = (AddSceneActivity) Host.next(main);
		// Saving before any name is typed is refused with the empty-name toast, and the screen
		// stays open.
		click(add, R.id.btn_save);
		assertEquals(text(R.string.tip_name_empty), toast());

		AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.gv_icons);
		// Item 1 of the chooser starts the camera capture intent.
		choose(grid, 1);
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test expects the screen to have created exactly one file in the temp directory for
		// the camera to fill, and writes a PNG into it.
		png(new StorageDirs().getTempDir().listFiles()[0]); // the camera writes the photo
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// After the camera result the grid holds 9 items, so position 7 is the cell just before
		// "+" at 8.
		assertEquals(9, grid.getAdapter().getCount());
		grid.performItemClick(null, 7, 7);
		type(add, R.id.scene_name, "Living room");
		click(add, R.id.btn_save);
		// Without handing the result back, main would not learn of the new scene and its adapter
		// check below would fail.
		result(main, add);

		Scene saved = (Scene) new SceneDao().getScenes().get(0);
		assertEquals("Living room", saved.getSceneName());
		// A name longer than 10 characters shows that the saved icon is the new photo: a built-in
		// name such as sce_0.png has 9.
		assertTrue(saved.getImageName().length() > 10);
		assertTrue(new File(new StorageDirs().getIconDir(), saved.getImageName()).exists());
		assertEquals("Living room", main.sceneAdapter.getScene(0).getSceneName());
	}

	@Test
	public void openSceneAndReorderItsDevices() throws Exception {
		start();
		Scene scene = scene("Kitchen");
		rf(scene, "Lamp", 1, "0A0B0C");
		rf(scene, "Fan", 1, "0D0E0F");
		MainActivity main = home();
		AddMainSceneDeviceActivity screen = open(main, 0);
		assertEquals("Kitchen", ((TextView) screen.findViewById(R.id.scene_title)).getText().toString());
		// Members are listed in the order they were stored.
		assertEquals("Lamp,Fan,", names(screen));

		ListView list = screen.deviceListView;
		// Long-pressing row 1 (Lamp, since row 0 is the header) starts a drag on the list.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		View lamp = list.getChildAt(1);
		View fan = list.getChildAt(2);
		float x = lamp.getWidth() / 2f;
		float from = fan.getTop() + fan.getHeight() / 2f;
		float to = lamp.getTop() + lamp.getHeight() / 2f;
		// The events at 0, 50 and 100 ms press on Fan's centre and then move and release on Lamp's
		// centre, so Fan ends up above Lamp.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, to, 0));
		// Leaving with back keeps the new order, and reopening the scene lists Fan first.
		click(screen, R.id.iv_back);
		assertEquals("Fan,Lamp,", names(open(main, 0)));
	}

	@Test
	public void editSceneWithGalleryIcon() throws Exception {
		start();
		scene("Kitchen");
		MainActivity main = home();
		AddMainSceneDeviceActivity screen = open(main, 0);
		// The edit icon opens EditSceneActivity for the open scene.
		click(screen, R.id.iv_edit);
		EditSceneActivity edit = (EditSceneActivity) Host.next(screen);
		// An emptied name is refused just as a missing one is in the add screen.
		type(edit, R.id.scene_name, "");
		click(edit, R.id.btn_save);
		assertEquals(text(R.string.tip_name_empty), toast());

		AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.gv_icons);
		// Item 0 of the chooser starts the gallery pick intent.
		choose(grid, 0);
		Intent gallery = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		png(picture);
		// Android may make the screen anew while the gallery is open: the result comes before onResume
		edit = Robolectric.buildActivity(EditSceneActivity.class, edit.getIntent()).create().start().get();
		grid = (AdapterView<?>) edit.findViewById(R.id.gv_icons);
		// The picture comes back as a file Uri in the result's data.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Position 7 selects the picked picture, the same position as in the camera test.
		grid.performItemClick(null, 7, 7);
		type(edit, R.id.scene_name, "Cellar");
		click(edit, R.id.btn_save);
		assertTrue(edit.isFinishing());

		Scene saved = (Scene) new SceneDao().getScenes().get(0);
		assertEquals("Cellar", saved.getSceneName());
		assertTrue(saved.getImageName().length() > 10);
		// Reopening the scene shows its new title.
		assertEquals("Cellar", ((TextView) open(main, 0).findViewById(R.id.scene_title)).getText().toString());
		// The edit screen was started from the scene screen, not from main, so the test switches
		// tabs away and back before checking main's adapter.
		click(main, R.id.btn_top_main_device);
		click(main, R.id.btn_top_main_scene);
		assertEquals("Cellar", main.sceneAdapter.getScene(0).getSceneName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is not there decodes to no picture, as on a phone
	public void deleteSelectedScenes() throws Exception {
		start();
		Scene kitchen = scene("Kitchen");
		rf(kitchen, "Lamp", 1, "0A0B0C");
		Scene garage = scene("Garage");
		rf(garage, "Fan", 1, "0D0E0F");
		Scene porch = scene("Porch");
		// Porch names an icon file that is not on disk, which is the case the native graphics mode
		// on the method covers.
		porch.setImageName("sce_9.png"); // a picture that is not there
		new SceneDao().updateScene(porch, false);
		MainActivity main = home();
		// A long press on cell 0 turns on selection; deleting with nothing selected only shows a
		// toast.
		main.sceneGridView.getOnItemLongClickListener().onItemLongClick(main.sceneGridView, null, 0, 0);
		click(main, R.id.btn_delete);
		assertEquals(text(R.string.tip_nothing_selected), toast());

		// Cells 0 and 1 hold Kitchen and Garage, so only Porch should be left.
		main.sceneGridView.performItemClick(null, 0, 0);
		main.sceneGridView.performItemClick(null, 1, 1);
		click(main, R.id.btn_delete);
		// Deletion takes effect only after the confirm button in the popup is pressed.
		main.popupWindow.getContentView().findViewById(R.id.confirm).performClick();
		assertEquals(1, main.sceneAdapter.getCount());
		assertEquals("Porch", main.sceneAdapter.getScene(0).getSceneName());
		Host.idleFor(100);
		// Porch's cell, recycled from Kitchen's, keeps neither Kitchen's picture nor its check
		assertNull(((ImageView) main.sceneGridView.getChildAt(0).findViewById(R.id.iv_image)).getDrawable());
		for (Scene deleted : new Scene[] {kitchen, garage}) {
			// Deletion is soft: both the scene row and its member row stay in the table, marked
			// is_deleted=1.
			assertEquals(1, count("SELECT * FROM t_scene WHERE scene_id=? AND is_deleted=1", deleted.getSceneId()));
			assertEquals(1, count("SELECT * FROM t_scene_rf WHERE scene_id=? AND is_deleted=1", deleted.getSceneId()));
		}
	}

	/** Opens the add-device screen of the first scene with the hub and control type at the given spinner position. */
	static AddSceneDeviceActivity addDevice(AddMainSceneDeviceActivity screen, String name, int control) throws Exception {
		// Hub position 0 is chosen first, and Host.idle lets the control spinner refill for it
		// before control is set. In these tests control 0 adds the socket itself, 1 adds RF type
		// 1, 3 type 4, 4 type 10, 6 type 17 and 10 type 22.
		click(screen, R.id.btn_add);
		AddSceneDeviceActivity add = (AddSceneDeviceActivity) Host.next(screen);
		add.mainDeviceSpinner.setSelection(0);
		Host.idle();
		add.controlSpinner.setSelection(control);
		type(add, R.id.et_name, name);
		// With an empty name this only shows a toast. Otherwise the tests see either the screen
		// finish or a study screen start.
		click(add, R.id.btn_bing);
		return add;
	}

	@Test
	public void addTheSocketItselfToAScene() throws Exception {
		start();
		Scene scene = scene("Kitchen");
		// A second socket gives the hub spinner more than one entry.
		socket("ACCF23000002");
		MainActivity main = home();
		// An empty name leaves the screen open, so the same screen is reused with a name.
		AddSceneDeviceActivity add = addDevice(open(main, 0), "", 0);
		assertEquals(text(R.string.tip_name_empty), toast());
		type(add, R.id.et_name, "Socket");
		click(add, R.id.btn_bing);
		assertTrue(add.isFinishing());
		// The socket itself is stored in t_scene_wifi with scene_device_type=1, not in t_scene_rf.
		assertEquals(1, count("SELECT * FROM t_scene_wifi WHERE scene_id=? AND mac=? AND scene_device_type=1",
				scene.getSceneId(), MAC));
		assertEquals("Socket,", names(open(main, 0)));
		// a Wi-Fi-only plug (type 14) offers its one control once, also when the screen comes back
		DeviceRegistry.getInstance().findDeviceByAddress("ACCF23000002").setDeviceType("14");
		AddMainSceneDeviceActivity screen = open(main, 0);
		click(screen, R.id.btn_add);
		// The screen is built by hand so it can pass through pause and resume before position 1,
		// the second socket, is chosen.
		add = Robolectric.buildActivity(AddSceneDeviceActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().pause().resume().get();
		add.mainDeviceSpinner.setSelection(1);
		Host.idle();
		assertEquals(1, add.controlSpinner.getCount());
	}

	@Test
	public void addRfReceiversByStudy() throws Exception {
		start();
		Scene scene = scene("Kitchen");
		MainActivity main = home();
		AddMainSceneDeviceActivity screen = open(main, 0);
		// type 1: the hub sends the receiver its new code, and the user says it paired
		AddSceneDeviceActivity add = addDevice(screen, "Lamp", 1);
		AddSceneDeviceStudyActivity study = (AddSceneDeviceStudyActivity) Host.next(add);
		// The study screen carries the address code in its intent, which lets the test look for it
		// in the hub's state.
		String code = study.getIntent().getStringExtra("address_code");
		click(study, R.id.btn_study);
		Host.idleFor(1000);
		// The hub must have sent this code, which shows the study went through the network to the
		// DeviceProcess.
		assertTrue(device.command("state").contains(code + "/0/00FF000000"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		// Only after the study's result is handed back does the add screen finish, leaving the row
		// live.
		result(add, study);
		assertTrue(add.isFinishing());
		assertEquals(1, count("SELECT * FROM t_scene_rf WHERE scene_id=? AND address_code=? AND type=1 AND is_deleted=0",
				scene.getSceneId(), code));
		// type 4: pairing failed, so the row saved before the study goes
		add = addDevice(screen, "Strip", 3);
		study = (AddSceneDeviceStudyActivity) Host.next(add);
		click(study, R.id.btn_study);
		// The negative button reports that pairing failed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		result(add, study);
		// The row stored for type 4 before the study is now marked deleted, so only Lamp is
		// listed.
		assertEquals(1, count("SELECT * FROM t_scene_rf WHERE scene_id=? AND type=4 AND is_deleted=1", scene.getSceneId()));
		assertEquals("Lamp,", names(open(main, 0)));
	}

	@Test
	public void learnCodesFromRemoteAndSensor() throws Exception {
		start();
		Scene scene = scene("Hall");
		MainActivity main = home();
		AddMainSceneDeviceActivity screen = open(main, 0);
		// type 10, door contact, by reverse study
		AddSceneDeviceActivity add = addDevice(screen, "Door", 4);
		AddSceneReverseDeviceStudyActivity reverse = (AddSceneReverseDeviceStudyActivity) Host.next(add);
		// The press is queued before the reverse study starts, while for the smoke alarm below it
		// comes 500 ms after the study starts.
		device.command("press 0A0B0C0D");
		click(reverse, R.id.btn_reverse_study);
		Host.idleFor(1500);
		assertEquals(text(R.string.success), toast());
		result(add, reverse);
		assertTrue(add.isFinishing());
		// type 22, smoke alarm, by study
		add = addDevice(screen, "Smoke", 10);
		AddSceneDeviceStudyActivity study = (AddSceneDeviceStudyActivity) Host.next(add);
		click(study, R.id.btn_study);
		Host.idleFor(500);
		device.command("press 01020304");
		Host.idleFor(1500);
		result(add, study);
		// The query ignores case, so the check holds in whichever case the learnt code is stored.
		assertEquals(1, count("SELECT * FROM t_scene_rf WHERE scene_id=? AND type=10 AND address_code=? COLLATE NOCASE",
				scene.getSceneId(), "0A0B0C0D"));
		assertEquals(1, count("SELECT * FROM t_scene_rf WHERE scene_id=? AND type=22 AND address_code=? COLLATE NOCASE",
				scene.getSceneId(), "01020304"));
		assertEquals("Door,Smoke,", names(open(main, 0)));
		// type 17 with nothing pressed: no answer within 35 s
		add = addDevice(screen, "Relay", 6);
		study = (AddSceneDeviceStudyActivity) Host.next(add);
		click(study, R.id.btn_study);
		// Idles the main looper for 36 s, just past the 35 s limit, so the failure toast has been
		// shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
		assertEquals(text(R.string.tip_study_fail), toast());
		// the same study, left while it runs: it ends with the screen, and no failure shows later
		add = addDevice(screen, "Relay", 6);
		// Built by hand so the test can destroy the screen while its study runs.
		ActivityController<AddSceneDeviceStudyActivity> left = Robolectric.buildActivity(AddSceneDeviceStudyActivity.class,
				shadowOf(add).getNextStartedActivity()).setup();
		click(left.get(), R.id.btn_study);
		left.pause().stop().destroy();
		int toasts = ShadowToast.shownToastCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
		// An unchanged toast count after another 36 s shows that the study's timeout did not fire
		// after the screen was destroyed.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void removeOneDeviceFromAScene() throws Exception {
		start();
		Scene scene = scene("Kitchen");
		rf(scene, "Lamp", 1, "0A0B0C");
		rf(scene, "Fan", 1, "0D0E0F");
		MainActivity main = home();
		AddMainSceneDeviceActivity screen = open(main, 0);
		ListView list = screen.deviceListView;
		// The long press makes the row's delete button reachable; Host.idle lets that change reach
		// the views before the button is pressed.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		Host.idle();
		list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		assertEquals("Fan,", names(screen));
		// Removal is soft, and the list drops the row at once.
		assertEquals(1, count("SELECT * FROM t_scene_rf WHERE scene_id=? AND address_code=? AND is_deleted=1",
				scene.getSceneId(), "0A0B0C"));
		assertEquals("Fan,", names(open(main, 0)));
	}

	@Test
	public void editASceneDevicesNameAndImage() throws Exception {
		start();
		Scene scene = scene("Kitchen");
		rf(scene, "Lamp", 1, "0A0B0C");
		MainActivity main = home();
		AddMainSceneDeviceActivity screen = open(main, 0);
		// Tapping row 1 opens a screen for that member, whose edit icon then opens
		// EditDeviceActivity.
		screen.deviceListView.performItemClick(null, 1, 1);
		Activity switcher = Host.next(screen);
		click(switcher, R.id.iv_edit);
		EditDeviceActivity edit = (EditDeviceActivity) Host.next(switcher);
		// the system recreates the screen while the gallery is in front; the picture reaches the new one
		AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.gv_icons);
		// The cell count is taken before the gallery pick, so the check after it can expect
		// exactly one new cell.
		int cells = grid.getCount();
		choose(grid, 0);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		png(picture);
		// Passing a Bundle to create makes the screen come up as if the system were restoring it.
		// The result is delivered between start and resume.
		ActivityController<EditDeviceActivity> again = Robolectric.buildActivity(EditDeviceActivity.class, edit.getIntent()).create(new Bundle()).start();
		shadowOf(again.get()).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		edit = again.resume().get();
		assertEquals(cells + 1, ((AdapterView<?>) edit.findViewById(R.id.gv_icons)).getCount());
		type(edit, R.id.et_name, "");
		click(edit, R.id.btn_save);
		assertEquals(text(R.string.tip_name_empty), toast());
		((AdapterView<?>) edit.findViewById(R.id.gv_icons)).performItemClick(null, 3, 3);
		type(edit, R.id.et_name, "Desk lamp");
		click(edit, R.id.btn_save);
		assertTrue(edit.isFinishing());
		assertEquals(1, count("SELECT * FROM t_scene_rf WHERE scene_id=? AND name=? AND image_name=?",
				scene.getSceneId(), "Desk lamp", "dev_3.png"));
		assertEquals("Desk lamp,", names(open(main, 0)));
	}
}
