package com.pelralia.monmentum.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.dao.ImageQueueDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.ItemRecord;
import com.pelralia.monmentum.engine.ChangePasswordTaskTest;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.engine.FrameRoundTripTest;
import com.pelralia.monmentum.engine.SignUpTask;
import com.pelralia.monmentum.storage.AppPrefs;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import stub.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class ServicesStartStopTest {

	static final String MAC = FrameRoundTripTest.MAC;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new AppPrefs(MyApplication.getInstance()).setUsername("ann@example.com");
		new AppPrefs(MyApplication.getInstance()).setPassword("secret1");
		DeviceRegistry.getInstance().loadData();
	}

	@After
	public void tearDown() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void networkServiceHearsASocketOnUdp8530AndReleasesThePortOnStop() throws Exception {
		ServiceController<NetworkService> controller = Robolectric.buildService(NetworkService.class).create();
		new Messenger(controller.get().onBind(new Intent())).send(Message.obtain(null, 8193));
		shadowOf(Looper.getMainLooper()).idle();
		byte[] answer = FrameRoundTripTest.discoveryAnswer();
		DatagramSocket out = new DatagramSocket();
		Device device = null;
		for (long end = System.currentTimeMillis() + 5000; (device == null || !device.isBound()) && System.currentTimeMillis() < end; ) {
			out.send(new DatagramPacket(answer, answer.length, InetAddress.getByName("127.0.0.1"), 8530));
			Thread.sleep(200);
			device = DeviceRegistry.getInstance().findDeviceByAddress(MAC);
		}
		out.close();
		assertTrue(device != null && device.isBound() && device.isOnline());
		assertEquals(1, new DeviceDao().getAllDevices().size());

		controller.destroy();
		boolean free = false;
		for (long end = System.currentTimeMillis() + 5000; !free && System.currentTimeMillis() < end; ) {
			try {
				new DatagramSocket(8530).close();
				free = true;
			} catch (SocketException e) {
				Thread.sleep(100);
			}
		}
		assertTrue(free);
	}

	static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void synchUpServiceUploadsPendingRowsAndIconsUntilStopped() throws Exception {
		CloudStub cloud = new CloudStub();
		cloud.start();
		try {
			new SignUpTask(ChangePasswordTaskTest.recorder(new ArrayList<Integer>()), "ann@example.com", StringUtils.encode("secret1")).run();
			Device device = new Device(0, MAC);
			device.setCompanyCode("C2");
			device.setDeviceType("11");
			device.setAuthCode("92DD");
			new DeviceDao().addDevice(device, false);
			// a scene icon, saved where the scene screens save icons, waits for upload
			FileOutputStream icon = new FileOutputStream(new File(new StorageDirs().getIconDir(), "sce_1.png"));
			icon.write("png!".getBytes());
			icon.close();
			ItemRecord record = new ItemRecord();
			record.setLabel("sce_1.png");
			new ImageQueueDao().addToImageQueue(record);

			ServiceController<SynchUpService> controller = Robolectric.buildService(SynchUpService.class).create().startCommand(0, 1);
			boolean done = false;
			for (long end = System.currentTimeMillis() + 15000; !done && System.currentTimeMillis() < end; ) {
				Thread.sleep(250);
				done = new DeviceDao().findUnsynced().isEmpty() && new ImageQueueDao().findFirst() == null;
			}
			controller.destroy();
			assertTrue(done);
			String query = "?accessKey=k&username=ann%40example.com&password=" + StringUtils.encode("secret1");
			assertTrue(new String(get("https://icomen.example/api/device/wifi/list" + query), "UTF-8").contains(MAC));
			assertEquals("png!", new String(get("https://icomen.example/UploadedFile/sce_1.png"), "UTF-8"));
		} finally {
			cloud.stop();
		}
	}

}
