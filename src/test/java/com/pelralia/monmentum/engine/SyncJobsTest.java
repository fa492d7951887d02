/*
 * Runs sync-up through SynchUpService and sync-down through the login screen, end to end against a
 * local CloudStub, with Host used to prepare the application, launch activities, start services
 * and idle between checks. Each test starts the stub, registers the account with SignUpTask and
 * saves its credentials; teardown shuts Host and the stub down and closes the database. pending()
 * counts what sync-up still owes: unsynced device, scene and scene-wifi rows, plus one if the
 * image queue is non-empty. get() and list() read back over HTTP what the stub stored for the
 * account.
 */
package com.pelralia.monmentum.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.activity.AddSceneActivity;
import com.pelralia.monmentum.activity.LoginActivity;
import com.pelralia.monmentum.activity.MainActivity;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.dao.ImageQueueDao;
import com.pelralia.monmentum.dao.RFDeviceDao;
import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.ItemRecord;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.service.SynchUpService;
import com.pelralia.monmentum.storage.AppPrefs;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.CloudStub;
import stub.Host;

@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

	static final String USER = "ann@example.com";
	static final String MAC = "ACCF23000001";

	private final CloudStub cloud = new CloudStub();
	private Application app;

	@Before
	public void setUp() throws Exception {
		cloud.start();
		// The account is registered before Host.prepare, so the stub already knows it when the app
		// starts.
		new SignUpTask(new Handler(Looper.getMainLooper()), USER, StringUtils.encode("secret1")).run();
		app = Host.prepare();
		new AppPrefs(app).setUsername(USER);
		new AppPrefs(app).setPassword("secret1");
	}

	@After
	public void tearDown() {
		Host.shutdown();
		cloud.stop();
		DatabaseHelper.getInstance().closeDatabase();
	}

	static byte[] get(String url) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		// Basic auth uses the username and the StringUtils.encode form of the password that
		// sign-up registered.
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + StringUtils.encode("secret1")).getBytes("UTF-8")));
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read() returns -1 (or 0), collecting the whole response.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** What the stand-in lists for the account at /api/{path}/list. */
	static String list(String path) throws Exception {
		return new String(get("https://icomen.example/api/" + path + "/list?accessKey=k"), "UTF-8");
	}

	static int count(String table) {
		// The table name is concatenated into the SQL; it is only called here with fixed table
		// names.
		Cursor c = DatabaseHelper.getInstance().query("SELECT count(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** Rows and images the sync-up service still has to send. */
	static int pending() {
		// findFirst stands for the whole image queue, so any number of queued images adds just 1.
		return new DeviceDao().findUnsynced().size() + new SceneDao().findUnsynced().size()
				+ new SceneWifiDeviceDao().findUnsynced().size() + (new ImageQueueDao().findFirst() == null ? 0 : 1);
	}

	static void awaitPending(int n) throws Exception {
		// Polls every 250 ms until the count equals n or 20 s pass, then asserts, so a timeout
		// reports the count actually left.
		for (long end = System.currentTimeMillis() + 20000; pending() != n && System.currentTimeMillis() < end; ) {
			Host.idleFor(250);
		}
		assertEquals(n, pending());
	}

	static Device device() {
		Device device = new Device(0, MAC);
		device.setCompanyCode("C2");
		device.setDeviceType("11");
		device.setAuthCode("92DD");
		device.setDeviceName("Lamp");
		return device;
	}

	/**
	 * The member copies the device's identity fields, so the scene-wifi row refers to the same
	 * socket.
	 */
	static SceneWifiDevice member(Device device, String sceneId, String imageName) {
		SceneWifiDevice member = new SceneWifiDevice();
		member.setMacAddress(device.getMacAddress());
		member.setCompanyCode(device.getCompanyCode());
		member.setDeviceType(device.getDeviceType());
		member.setAuthCode(device.getAuthCode());
		member.setDeviceName("Lamp in scene");
		member.setImageName(imageName);
		member.setSceneId(sceneId);
		member.setDeviceKind(1);
		return member;
	}

	/**
	 * Job 47: the service posts adds and deletes; a failed post leaves the row for the next round,
	 * an icon entry without a name leaves the queue; a second start runs the jobs once, and a stop ends them.
	 */
	@Test
	public void synchUpServiceSendsRowsAndIconsAndRetriesAfterAFailedPost() throws Exception {
		// Stopping the stub makes every post in the first round fail.
		cloud.stop();
		// An ItemRecord with no image name is the nameless icon entry the test expects to leave
		// the queue.
		new ImageQueueDao().addToImageQueue(new ItemRecord());
		Device device = device();
		new DeviceDao().addDevice(device, false);
		// The scene is saved through its screen, which also writes the icon file the upload reads.
		AddSceneActivity add = Host.launch(AddSceneActivity.class);
		((EditText) add.findViewById(R.id.scene_name)).setText("Evening");
		add.findViewById(R.id.btn_save).performClick();
		Scene scene = (Scene) new SceneDao().getScenes().get(0);
		// the scene screen saves its icon where SynchUpImageTask uploads from
		File icon = new File(new StorageDirs().getIconDir(), scene.getImageName());
		assertTrue(icon.length() > 0);
		SceneWifiDevice member = member(device, scene.getSceneId(), null);
		new SceneWifiDeviceDao().saveDevice(member, false);

		// Starting the service twice must still run a single set of jobs.
		app.startService(new Intent(app, SynchUpService.class));
		app.startService(new Intent(app, SynchUpService.class));
		Host.services();
		Host.idleFor(5500);
		// 4 is the three unsynced rows plus a non-empty image queue after the failed round.
		assertEquals(4, pending());

		cloud.start();
		// With the stub back, the next rounds must send every row and image without a new start.
		awaitPending(0);
		assertTrue(list("device/wifi").contains("\"macAddress\":\"" + MAC + "\""));
		assertTrue(list("scene").contains("\"sceneName\":\"Evening\""));
		assertTrue(list("scene/wifi").contains("\"sceneId\":\"" + scene.getSceneId() + "\""));
		// The uploaded icon must match the local file byte for byte.
		assertArrayEquals(Files.readAllBytes(icon.toPath()), get("https://icomen.example/UploadedFile/" + scene.getImageName()));

		// Marking the rows deleted puts them back in the queue; once the deletes are sent, the
		// rows leave the tables and the lists come back empty.
		new DeviceDao().markDevicesDeleted(Arrays.asList(device));
		new SceneDao().markDeleted(Arrays.asList(scene));
		new SceneWifiDeviceDao().markDeleted(Arrays.asList(member));
		awaitPending(0);
		assertEquals(0, count("t_device") + count("t_scene") + count("t_scene_wifi"));
		assertEquals("{\"list\":[]}{\"list\":[]}{\"list\":[]}", list("device/wifi") + list("scene") + list("scene/wifi"));

		// After the stop no round runs, so a device added afterwards is still pending 4 s later.
		app.stopService(new Intent(app, SynchUpService.class));
		Host.services();
		new DeviceDao().addDevice(device(), false);
		Host.idleFor(4000);
		assertEquals(1, pending());
	}

	/** Job 46: a fresh install signing in to the account gets its rows and icons back. */
	@Test
	public void signInOnAFreshInstallSyncsDownRowsAndIcons() throws Exception {
		File iconDir = new StorageDirs().getIconDir();
		// A few bytes are enough, since only the file's content is compared after the round trip.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		FileOutputStream out = new FileOutputStream(new File(iconDir, "dev_1.png"));
		out.write(png);
		out.close();
		ItemRecord record = new ItemRecord();
		record.setImageName("dev_1.png");
		new ImageQueueDao().addToImageQueue(record);
		Device device = device();
		device.setImageName("dev_1.png");
		new DeviceDao().addDevice(device, false);
		new RFDeviceDao().addRFDevice(new RFDevice(0, MAC, "Door", "dev_1.png", 4, "A1B2C3"), false);
		Scene scene = new Scene();
		scene.setSceneId("scene-1");
		scene.setSceneName("Evening");
		scene.setImageName("dev_1.png");
		new SceneDao().saveScene(scene, false);
		new SceneWifiDeviceDao().saveDevice(member(device, "scene-1", "dev_1.png"), false);
		SceneRfDevice rf = new SceneRfDevice();
		rf.setMacAddress(MAC);
		rf.setAddressCode("D4E5F6");
		rf.setType(3);
		rf.setDeviceName("TV");
		rf.setSceneId("scene-1");
		rf.setDeviceKind(2);
		new SceneRfDeviceDao().saveDevice(rf, false);
		// the first install sends them up
		new SynchUpDeviceTask(app).run();
		new SynchUpImageTask(app).run();

		// a fresh install: no database, no icons, no saved account
		DatabaseHelper.getInstance().closeDatabase();
		// Deleting the database, the icon and the prefs leaves the state of a fresh install.
		assertTrue(app.deleteDatabase("momentum"));
		assertTrue(new File(iconDir, "dev_1.png").delete());
		app.getSharedPreferences("momentum", 0).edit().clear().commit();

		LoginActivity login = Host.launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_email)).setText(USER);
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// Waits up to 15 s for sign-in and sync-down to finish the login screen.
		for (long end = System.currentTimeMillis() + 15000; !login.isFinishing() && System.currentTimeMillis() < end; ) {
			Host.idleFor(100);
		}
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		List devices = new DeviceDao().getAllDevices();
		assertEquals(1, devices.size());
		assertEquals("Lamp", ((Device) devices.get(0)).getDeviceName());
		assertEquals("92DD", ((Device) devices.get(0)).getAuthCode());
		RFDevice door = (RFDevice) new RFDeviceDao().getAllRFDevices().get(0);
		// The RF device comes back with the address code and kind it was sent with.
		assertEquals("A1B2C3/4", door.getAddressCode() + "/" + door.getKind());
		assertEquals("Evening", ((Scene) new SceneDao().getScenes().get(0)).getSceneName());
		assertEquals("scene-1", ((SceneWifiDevice) new SceneWifiDeviceDao().getDevices().get(0)).getSceneId());
		SceneRfDevice tv = (SceneRfDevice) new SceneRfDeviceDao().getDevices().get(0);
		assertEquals("TV/3/scene-1", tv.getDeviceName() + "/" + tv.getType() + "/" + tv.getSceneId());
		// The icon is downloaded again with the bytes that were uploaded.
		assertArrayEquals(png, Files.readAllBytes(new File(iconDir, "dev_1.png").toPath()));
		// Rows that come from sync-down are not queued to be sent back up.
		assertEquals(0, pending());
	}
}
