/*
 * Keeps the devices of scenes in t_scene_rf, with rows keyed by the current username, the MAC, the
 * address code and the scene id, and tracks their pending changes. Most single-row statements
 * match that four-part key. markDeleted and deleteDevice match the local _id instead, and exists
 * matches only the address code and scene id. Inserts set operation_type 1, edits 2 and soft
 * deletes 3, and each clears is_synch so findUnsynced returns the row, ordered by last_operation.
 * deleteDevice then removes type 3 rows for good or marks other rows synced, while markSynced
 * clears the flag by key.
 */
package com.pelralia.monmentum.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应数据库中t_scene_rf，管理场景下的rf控制器中的设备
 */
public class SceneRfDeviceDao {
	
	/**
	 * getUsername() is called for each statement rather than once in the constructor.
	 */
	private AppPrefs userSession;
	
	public SceneRfDeviceDao() {
		userSession = new AppPrefs(MyApplication.getInstance());
	}
	
	/**
	 * Builds a SceneRfDevice from the current cursor row. The local _id becomes the device id that
	 * markDeleted and deleteDevice later match on, and scene_device_type becomes the device kind.
	 */
	private SceneRfDevice toDevice(Cursor cursor) {
		SceneRfDevice item = new SceneRfDevice();
		item.setDeviceId(cursor.getInt(cursor.getColumnIndex("_id")));
		item.setMacAddress(cursor.getString(cursor.getColumnIndex("mac")));
		item.setDeviceName(cursor.getString(cursor.getColumnIndex("name")));
		item.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
		item.setType(cursor.getInt(cursor.getColumnIndex("type")));
		item.setAddressCode(cursor.getString(cursor.getColumnIndex("address_code")));
		item.setSceneId(cursor.getString(cursor.getColumnIndex("scene_id")));
		item.setDeviceKind(cursor.getInt(cursor.getColumnIndex("scene_device_type")));
		item.setLastOperation(cursor.getLong(cursor.getColumnIndex("last_operation")));
		item.setOrderNumber(cursor.getInt(cursor.getColumnIndex("order_number")));
		item.setOperationType(cursor.getInt(cursor.getColumnIndex("operation_type")));
		item.setSyncFlag(cursor.getInt(cursor.getColumnIndex("is_synch")));
		item.setDeletedFlag(cursor.getInt(cursor.getColumnIndex("is_deleted")));
		return item;
	}
	
	/*
	 * 查找该场景下的某个设备
	 */
	public SceneRfDevice findDevice(String mac, String addressCode, String sceneId) {
		// Returns the first row matching all four key parts for this user, or null. Soft-deleted
		// rows are included.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String sql = "SELECT * FROM t_scene_rf WHERE username=? AND mac=? AND address_code=? AND scene_id=?";
		String[] args = {userSession.getUsername(), mac,  addressCode, sceneId};
		Cursor cursor = helper.query(sql, args);
		SceneRfDevice item = null;
		if(cursor.moveToFirst()) {
			item = toDevice(cursor);
		}
		cursor.close();
		return item;
	}
	
	public List getDevices() {
		// Returns all visible devices of the user across every scene. There is no ORDER BY, so the
		// order is not fixed.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List lst = new ArrayList();
		String sql = "SELECT * FROM t_scene_rf WHERE username=? AND is_deleted=0";
		Cursor cursor = helper.query(sql, new String[]{userSession.getUsername()});
		while(cursor.moveToNext()) {
			SceneRfDevice item = toDevice(cursor);
			lst.add(item);
		}
		cursor.close();
        return lst;
	}
	
	public List getDevicesByMac(String mac) {
		// Returns the visible devices of one MAC across all of the user's scenes.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List lst = new ArrayList();
		String sql = "SELECT * FROM t_scene_rf WHERE username=? AND mac=? AND is_deleted=0";
		String[] args = {userSession.getUsername(), mac};
		Cursor cursor = helper.query(sql, args);
		while(cursor.moveToNext()) {
			SceneRfDevice item = toDevice(cursor);
			lst.add(item);
		}
		cursor.close();
        return lst;
	}
	
	public void deleteDevice(SceneRfDevice item) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		// A type 3 row is removed by its local id from getDeviceId, not by the four-part key.
		if(item.getOperationType() == 3) {
			helper.delete("t_scene_rf", "_id=?", new String[]{item.getDeviceId() + ""});
		}else {
			//operation_type不是删除(3)时，只将该条数据标记为已同步
			ContentValues values = new ContentValues();
			values.put("is_synch", 1);
			helper.update("t_scene_rf", values, "_id=?", new String[]{item.getDeviceId() + ""});
		}
	}
	
	public void saveDevice(SceneRfDevice item, boolean isPullData) {
		// Inserts a row as type 1, with scene_device_type fixed at 2 and last_operation set to
		// now. isPullData decides whether the order and sync state come from the item or are
		// assigned here.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("username", userSession.getUsername());
		values.put("mac", item.getMacAddress());
		values.put("name", item.getDeviceName());
		values.put("image_name", item.getImageName());
		values.put("type", item.getType());
		values.put("address_code", item.getAddressCode());
		values.put("scene_id", item.getSceneId());
		values.put("scene_device_type", 2);
		long now = System.currentTimeMillis();
		values.put("last_operation", now);
		values.put("operation_type", 1);
		if(isPullData) {
			// Pulled rows keep the item's order and are stored as already synced.
			values.put("order_number", item.getOrderNumber());
			values.put("is_synch", 1);
		}else {
			// Local rows get the highest order_number in the table plus one, read over all users'
			// rows. For example, a highest value of 3 gives 4. is_synch 0 makes findUnsynced
			// return the row.
			String sql = "SELECT max(order_number) FROM t_scene_rf";
			Cursor cursor = helper.query(sql, null);
			int max = 0;
			if(cursor.moveToFirst()) {
				max = cursor.getInt(0);
				max = max + 1;
			}
			cursor.close();
			// The order is written back so the caller's object matches the stored order.
			item.setOrderNumber(max);
			values.put("order_number", max);
			values.put("is_synch", 0);
		}
		values.put("is_deleted", 0);
		helper.insert("t_scene_rf", values);
	}
	
	public void markDeleted(List deviceList) {
		// Soft-deletes each listed device by its local id and stamps last_operation with the
		// current time, so findUnsynced sorts the deletes by when they happened. The same values
		// are reused for every id.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("last_operation", System.currentTimeMillis());
		values.put("operation_type", 3);
		values.put("is_synch", 0);
		values.put("is_deleted", 1);
		for(Object obj : deviceList) {
			SceneRfDevice item = (SceneRfDevice) obj;
			String whereClause = "_id=?";
			String[] args = {item.getDeviceId() + ""};
			helper.update("t_scene_rf", values, whereClause, args);
		}
	}
	
	public boolean exists(String address, String sceneId) {
		// Returns true when any row has this address code and scene id, whatever its username, MAC
		// or deleted flag.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String sql = "SELECT * FROM t_scene_rf WHERE address_code=? AND scene_id=?";
		Cursor cursor = helper.query(sql, new String[]{address, sceneId});
		boolean found = false;
		if(cursor.moveToFirst()) {
			found = true;
		}
		cursor.close();
        return found;
	}
	
	public List findUnsynced() {
		// Returns the user's pending rows, deleted ones included, with the oldest last_operation
		// first.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List lst = new ArrayList();
		String sql = "SELECT * FROM t_scene_rf WHERE username=? AND is_synch=0 ORDER BY last_operation";
		Cursor cursor = helper.query(sql, new String[]{userSession.getUsername()});
		while(cursor.moveToNext()) {
			SceneRfDevice item = toDevice(cursor);
			lst.add(item);
		}
		cursor.close();
        return lst;
	}
	
	/*
	 * 取得某一情景场景下的RF控制器中的设备
	 * @param:情景场景Id
	 */
	public List getDevicesByScene(String sceneId) {
		// Returns the visible devices of one scene, sorted by order_number.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List lst = new ArrayList();
		String sql = "SELECT * FROM t_scene_rf WHERE username=? AND scene_id=? AND is_deleted=0 "
				+ " ORDER BY order_number";
		String[] args = {userSession.getUsername(), sceneId};
		Cursor cursor = helper.query(sql, args);
		while(cursor.moveToNext()) {
			SceneRfDevice item = toDevice(cursor);
			lst.add(item);
		}
		cursor.close();
        return lst;
	}
	
	public List getActiveDevicesByScene(String sceneId) {
		// Uses the same filter as getDevicesByScene but has no ORDER BY, so SQLite decides the row
		// order.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List lst = new ArrayList();
		String sql = "SELECT * FROM t_scene_rf WHERE username=? AND scene_id=? AND is_deleted=0";
		String[] args = {userSession.getUsername(), sceneId};
		Cursor cursor = helper.query(sql, args);
		while(cursor.moveToNext()) {
			SceneRfDevice item = toDevice(cursor);
			lst.add(item);
		}
		cursor.close();
        return lst;
	}
	
	public void markSynced(SceneRfDevice item) {
		// Clears the pending flag on rows matching the four-part key. operation_type and
		// is_deleted keep their values.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("is_synch", 1);
		String[] args = new String[]{userSession.getUsername(),
				item.getMacAddress(),
				item.getAddressCode(),
				item.getSceneId()
				};
		helper.update("t_scene_rf", values, "username=? AND mac=? AND address_code=? AND scene_id=?", args);
	}
	
	/*
	 * 编辑对应的item
	 */
	public void updateDevice(SceneRfDevice item, boolean recover) {
		// An empty MAC cannot form the key, so the edit is dropped.
		if(StringUtils.isEmpty(item.getMacAddress())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("name", item.getDeviceName());
		Log.i("SceneRFDeviceDao", "item: " + item.getDeviceName());
		values.put("image_name", item.getImageName());
		values.put("type", item.getType());
		values.put("order_number", item.getOrderNumber());
		// scene_device_type is forced to 2, as on insert. operation_type 2 replaces any earlier
		// type, including a 3 left by a soft delete.
		values.put("scene_device_type", 2);
		long now = System.currentTimeMillis();
		values.put("last_operation", now);
		values.put("operation_type", 2);
		values.put("is_synch", 0);
		// Without recover, is_deleted is untouched, so an edited deleted device stays hidden.
		if(recover) {
			values.put("is_deleted", 0);
		}
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String where = "username=? AND mac=? AND address_code=? AND scene_id=?";
		String[] args = {userSession.getUsername(),
				item.getMacAddress(),
				item.getAddressCode(),
				item.getSceneId()
				};
		helper.update("t_scene_rf", values, where, args);
	}
	
	/*
	 * 将当前用户所有item的is_synch标记为0
	 */
	public void markAllUnsynced() {
		// Makes every row of the user pending, deleted ones included.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("is_synch", 0);
		String where = "username=?";
		String[] args = {userSession.getUsername()};
		helper.update("t_scene_rf", values, where, args);
	}
	
	/*
	 * 将当前用户所有is_synch为0的数据删除
	 */
	public void deleteUnsynced() {
		// Drops only pending rows. Run after markAllUnsynced, it empties the user's part of the
		// table.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String where = "username=? AND is_synch=0";
		String[] args = {userSession.getUsername()};
		helper.delete("t_scene_rf", where, args);
	}
	
	public void markDeletedByMac(String mac) {
		// Soft-deletes every row of one MAC across all of the user's scenes with a single update,
		// setting the same fields that markDeleted sets row by row.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("last_operation", System.currentTimeMillis());
		values.put("operation_type", 3);
		values.put("is_synch", 0);
		values.put("is_deleted", 1);
		String where = "username=? AND mac=?";
		String[] args = {userSession.getUsername(), mac};
		helper.update("t_scene_rf", values, where, args);
	}
	
}
