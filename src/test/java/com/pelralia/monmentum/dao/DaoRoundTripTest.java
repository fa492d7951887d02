/*
 * Each test writes a row through one DAO, reads it back field by field, then moves it through the
 * sync queue with the DAO's delete or mark calls. The operation type from findUnsynced shows where
 * a row is in that queue: the tests expect 1 after an add and 3 after a soft delete. A username is
 * set in AppPrefs before each test, and the shared DatabaseHelper is closed after each one. The
 * last test reopens the database file directly to check how a newer version is handled.
 */
package com.pelralia.monmentum.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.Message2;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rows written and read back through DatabaseHelper's own schema, as the sync and list screens use them. */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

	@Before
	public void logIn() {
		// Runs before each test and gives the prefs the username they hold after sign-in.
		new AppPrefs(MyApplication.getInstance()).setUsername("ann@example.com");
	}

	@After
	public void close() {
		// Closing the singleton's database after every test keeps an open connection from carrying
		// over into the next test's application.
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void deviceIsStoredQueuedForSyncAndDeletedSoftly() {
		DeviceDao dao = new DeviceDao();
		Device device = new Device(0, "ACCF23000001");
		device.setDeviceName("Lamp");
		device.setCompanyCode("C2");
		device.setDeviceType("11");
		device.setAuthCode("92DD");
		dao.addDevice(device, false);

		List all = dao.getAllDevices();
		assertEquals(1, all.size());
		Device read = (Device) all.get(0);
		assertEquals("ACCF23000001", read.getMacAddress());
		assertEquals("Lamp", read.getDeviceName());
		assertEquals("C2", read.getCompanyCode());
		assertEquals("11", read.getDeviceType());
		assertEquals("92DD", read.getAuthCode());
		// The first device stored in an empty table gets order number 1.
		assertEquals(1, read.getOrderNumber());
		Device unsynced = (Device) dao.findUnsynced().get(0);
		// An added row stays in the unsynced queue with operation type 1 until it is sent.
		assertEquals(1, unsynced.getOperationType());

		// A soft delete hides the row from getAllDevices but keeps it queued, now with type 3, so
		// the delete can still be sent.
		dao.markDevicesDeleted(Collections.singletonList(read));
		assertTrue(dao.getAllDevices().isEmpty());
		assertEquals(3, ((Device) dao.findUnsynced().get(0)).getOperationType());
	}

	@Test
	public void rfDeviceIsFoundByAddressAndLeavesQueueOnceSynced() {
		RFDeviceDao dao = new RFDeviceDao();
		dao.addRFDevice(new RFDevice(0, "ACCF23000001", "Door", "dev_2.png", 5, "A1B2C3"), false);

		RFDevice read = dao.findRFDevice("ACCF23000001", "A1B2C3");
		assertEquals("Door", read.getDeviceName());
		assertEquals("dev_2.png", read.getImageName());
		assertEquals(5, read.getKind());
		RFDevice unsynced = (RFDevice) dao.findUnsynced().get(0);
		assertEquals(1, unsynced.getOperationType());

		// For a row queued as an add, deleteOrMarkSynced takes it out of the queue but leaves it
		// in the table, as the next two asserts show.
		dao.deleteOrMarkSynced(unsynced);
		assertTrue(dao.findUnsynced().isEmpty());
		assertEquals(1, dao.getAllRFDevices().size());
	}

	@Test
	public void sceneAndItsRfDeviceAreRemovedOnlyAfterDeleteIsSynced() {
		SceneDao sceneDao = new SceneDao();
		Scene scene = new Scene();
		scene.setSceneId("s-1");
		scene.setSceneName("Evening");
		scene.setImageName("sce_3.png");
		sceneDao.saveScene(scene, false);
		SceneRfDeviceDao deviceDao = new SceneRfDeviceDao();
		deviceDao.saveDevice(new SceneRfDevice(0, "ACCF23000001", "Fan", "dev_4.png", "s-1", 2, 3, "A1B2C3"), false);

		Scene read = sceneDao.findBySceneId("s-1");
		assertEquals("Evening", read.getSceneName());
		assertEquals("sce_3.png", read.getImageName());
		// The first scene saved also gets order number 1.
		assertEquals(1, read.getOrderNumber());
		SceneRfDevice device = (SceneRfDevice) deviceDao.getDevicesByScene("s-1").get(0);
		assertEquals("Fan", device.getDeviceName());
		assertEquals(3, device.getType());
		assertEquals(1, device.getOperationType());

		// The device and the scene are both marked deleted; the scene leaves getScenes at once but
		// stays queued.
		deviceDao.markDeleted(Collections.singletonList(device));
		sceneDao.markDeleted(Collections.singletonList(read));
		assertTrue(sceneDao.getScenes().isEmpty());
		SceneRfDevice deleted = (SceneRfDevice) deviceDao.findUnsynced().get(0);
		assertEquals(3, deleted.getOperationType());
		// deleteDevice drops the device's delete from the queue, while the scene's delete is still
		// waiting with type 3.
		deviceDao.deleteDevice(deleted);
		assertTrue(deviceDao.findUnsynced().isEmpty());
		assertEquals(3, ((Scene) sceneDao.findUnsynced().get(0)).getOperationType());
	}

	@Test
	public void messageKeepsItsTimeAndReadState() {
		MessageDao dao = new MessageDao();
		Message2 message = new Message2();
		message.setContent("Smoke alarm");
		message.setData("{\"mac\":\"ACCF23000001\"}");
		message.setMsgType(2);
		// 1700000000000 is beyond the int range, so reading it back unchanged shows the column
		// keeps all 64 bits.
		message.setReceiveTime(1700000000000L);
		dao.insertMessage(message);

		Message2 read = dao.getMessages().get(0);
		assertEquals("Smoke alarm", read.getContent());
		assertEquals("{\"mac\":\"ACCF23000001\"}", read.getData());
		assertEquals(2, read.getMsgType());
		assertEquals(1700000000000L, read.getReceiveTime());
		// A new message starts unread (0) and is the one row countUnread reports.
		assertEquals(0, read.getIsRead());
		assertEquals(1, dao.countUnread());

		dao.markAllRead();
		assertEquals(1, dao.getMessages().get(0).getIsRead());
		assertEquals(0, dao.countUnread());
		dao.deleteMessage(read);
		assertTrue(dao.getMessages().isEmpty());
	}

	/** Installed over a newer version: the database is rebuilt at this one, message table included. */
	@Test
	public void aNewerDatabaseIsRebuiltAtThisVersion() {
		// Inserting a row first means the empty list at the end comes from the rebuild and not
		// from an empty table.
		new MessageDao().insertMessage(new Message2());
		DatabaseHelper.getInstance().closeDatabase();
		// The helper's database is reopened by name and stamped with version 101, which the helper
		// must treat as newer than its own.
		SQLiteDatabase newer = MyApplication.getInstance().openOrCreateDatabase("momentum", 0, null);
		newer.setVersion(101);
		newer.close();
		// Going back through the DAO finds no messages, so the table was recreated rather than
		// kept with its old rows.
		assertTrue(new MessageDao().getMessages().isEmpty());
	}
}
