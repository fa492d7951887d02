/*
 * Checks that NetworkService, once started and sent message 8193 through its binder, picks up a
 * socket's UDP answer on port 8530 and releases that port when destroyed. setUp stores credentials
 * and loads DeviceRegistry; tearDown closes the database and takes the DeviceProcess network down.
 * The answer frame and the address come from FrameRoundTripTest, so the device the service
 * registers has the expected address. The port check binds a socket to 8530 itself: success means
 * the service no longer holds it.
 */
package com.pelralia.monmentum.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.engine.FrameRoundTripTest;
import com.pelralia.monmentum.storage.AppPrefs;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stub.DeviceProcess;
import stub.Host;

@RunWith(RobolectricTestRunner.class)
public class ServicesStartStopTest {

	/**
	 * Shared with FrameRoundTripTest so the address inside discoveryAnswer() matches the lookup
	 * below.
	 */
	static final String MAC = FrameRoundTripTest.MAC;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		new AppPrefs(MyApplication.getInstance()).setUsername("ann@example.com");
		new AppPrefs(MyApplication.getInstance()).setPassword("secret1");
		DeviceRegistry.getInstance().loadData();
	}

	@After
	public void tearDown() throws Exception {
		DatabaseHelper.getInstance().closeDatabase();
		DeviceProcess.network("down");
	}

	@Test
	public void networkServiceHearsASocketOnUdp8530AndReleasesThePortOnStop() throws Exception {
		ServiceController<NetworkService> controller = Robolectric.buildService(NetworkService.class).create();
		new Messenger(controller.get().onBind(new Intent())).send(Message.obtain(null, 8193));
		// Message 8193 is handled only when the main looper runs, so it is idled here.
		shadowOf(Looper.getMainLooper()).idle();
		byte[] answer = FrameRoundTripTest.discoveryAnswer();
		DatagramSocket out = new DatagramSocket();
		Device device = null;
		// The answer is resent every 200 ms for up to 5 s, because a UDP packet sent before the
		// service listens is lost.
		for (long end = System.currentTimeMillis() + 5000; (device == null || !device.isBound()) && System.currentTimeMillis() < end; ) {
			out.send(new DatagramPacket(answer, answer.length, InetAddress.getByName("127.0.0.1"), 8530));
			Thread.sleep(200);
			device = DeviceRegistry.getInstance().findDeviceByAddress(MAC);
		}
		out.close();
		assertTrue(device != null && device.isBound() && device.isOnline());
		// Repeated answers for one socket still leave exactly one stored device.
		assertEquals(1, new DeviceDao().getAllDevices().size());

		controller.destroy();
		boolean free = false;
		// Binding 8530 throws SocketException while the port is still held; retries every 100 ms
		// for up to 5 s.
		for (long end = System.currentTimeMillis() + 5000; !free && System.currentTimeMillis() < end; ) {
			try {
				// Closed at once so the test itself does not hold the port.
				new DatagramSocket(8530).close();
				free = true;
			} catch (SocketException e) {
				Thread.sleep(100);
			}
		}
		assertTrue(free);
	}

}
