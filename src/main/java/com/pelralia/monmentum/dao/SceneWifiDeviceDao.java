/*
 * Keeps scene devices in t_scene_wifi, with rows keyed by the current username, the device MAC and
 * the scene id, and tracks their pending changes for sync. Inserts set operation_type 1, edits 2
 * and soft deletes 3, and each clears is_synch so findUnsynced returns the row with the oldest
 * last_operation first. deleteDevice then removes type 3 rows by local id or marks other rows
 * synced, and markSynced does the same by key. Soft-deleted rows stay in the table with is_deleted
 * 1. The listing queries hide them, but findDevice and exists still match them.
 */
package com.pelralia.monmentum.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应数据表t_scene_wifi，管理场景下的wifi红外设备
 */
public class SceneWifiDeviceDao {
	
	/**
	 * getUsername() is called for each statement rather than once in the constructor.
	 */
	private AppPrefs userSession;
	
	public SceneWifiDeviceDao() {
		userSession = new AppPrefs(MyApplication.getInstance());
	}
	
	/**
	 * Maps the current cursor row to a SceneWifiDevice. The local _id becomes the device id used
	 * by deleteDevice, and company_code, device_type and auth_code are read as strings.
	 */
	private SceneWifiDevice toDevice(Cursor cursor) {
		SceneWifiDevice item = new SceneWifiDevice();
		item.setDeviceId(cursor.getInt(cursor.getColumnIndex("_id")));
		item.setMacAddress(cursor.getString(cursor.getColumnIndex("mac")));
		item.setDeviceName(cursor.getString(cursor.getColumnIndex("name")));
		item.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
		item.setCompanyCode(cursor.getString(cursor.getColumnIndex("company_code")));
		item.setDeviceType(cursor.getString(cursor.getColumnIndex("device_type")));
		item.setAuthCode(cursor.getString(cursor.getColumnIndex("auth_code")));
		item.setSceneId(cursor.getString(cursor.getColumnIndex("scene_id")));
		item.setOrderNumber(cursor.getInt(cursor.getColumnIndex("order_number")));
		item.setDeviceKind(cursor.getInt(cursor.getColumnIndex("scene_device_type")));
		item.setLastOperation(cursor.getLong(cursor.getColumnIndex("last_operation")));
		item.setOperationType(cursor.getInt(cursor.getColumnIndex("operation_type")));
		item.setSyncFlag(cursor.getInt(cursor.getColumnIndex("is_synch")));
		item.setDeletedFlag(cursor.getInt(cursor.getColumnIndex("is_deleted")));
		return item;
	}
	
	/*
	 * 查找该场景下的wifi红外设备
	 */
	public SceneWifiDevice findDevice(String mac, String sceneId) {
		// Returns the first row for this user, MAC and scene, or null. Soft-deleted rows are
		// included.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String sql = "SELECT * FROM t_scene_wifi WHERE username=? AND mac=? AND scene_id=?";
		String[] args = {userSession.getUsername(), mac, sceneId};
		Cursor cursor = helper.query(sql, args);
		SceneWifiDevice item = null;
		if(cursor.moveToFirst()) {
			item = toDevice(cursor);
		}
		cursor.close();
		return item;
	}
	
	public List getDevices() {
		// Returns the visible devices of the user across all scenes, sorted by order_number.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List list = new ArrayList();
		String sql = "SELECT * FROM t_scene_wifi WHERE username=? AND is_deleted=0"
				+ " ORDER BY order_number";
		Cursor cursor = helper.query(sql, new String[]{userSession.getUsername()});
		while(cursor.moveToNext()) {
			SceneWifiDevice item = toDevice(cursor);
			list.add(item);
		}
		cursor.close();
        return list;
	}
	
	/*
	 * 返回某一条情景数据下的所有WIFI红外设备
	 */
	public List getDevicesByScene(Scene scene) {
		// Only the scene id is read from the given Scene. Rows with is_deleted 1 are left out.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List list = new ArrayList();
		String sql = "SELECT * FROM t_scene_wifi WHERE username=? AND scene_id=?"
				+ " AND is_deleted=0"
				+ " ORDER BY order_number";
		Cursor cursor = helper.query(sql, new String[]{userSession.getUsername(), scene.getSceneId()});
		while(cursor.moveToNext()) {
			SceneWifiDevice item = toDevice(cursor);
			list.add(item);
		}
		cursor.close();
        return list;
	}
	
	public void deleteDevice(SceneWifiDevice item) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		// A type 3 row is removed by its local id from getDeviceId, not by MAC and scene.
		if(item.getOperationType() == 3) {
			helper.delete("t_scene_wifi", "_id=?", new String[]{item.getDeviceId() + ""});
		}else {
			//operation_type不是删除(3)时，只将该条数据标记为已同步
			ContentValues values = new ContentValues();
			values.put("is_synch", 1);
			helper.update("t_scene_wifi", values, "_id=?", new String[]{item.getDeviceId() + ""});
		}
	}
	
	/**
	 * Inserts a row as type 1 with last_operation set to now. Unlike SceneRfDeviceDao,
	 * scene_device_type here comes from the item's device kind.
	 */
	public void saveDevice(SceneWifiDevice item, boolean isPullData) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("username", userSession.getUsername());
		values.put("mac", item.getMacAddress());
		values.put("name", item.getDeviceName());
		values.put("image_name", item.getImageName());
		values.put("auth_code", item.getAuthCode());
		values.put("company_code", item.getCompanyCode());
		values.put("device_type", item.getDeviceType());
		values.put("scene_id", item.getSceneId());
		if(isPullData) {
			// Pulled rows keep the item's order and are stored as synced.
			values.put("order_number", item.getOrderNumber());
			values.put("is_synch", 1);
		}else {
			//手动添加的情景设备
			String sql = "SELECT max(order_number) FROM t_scene_wifi";
			Cursor cursor = helper.query(sql, null);
			int max = 0;
			if(cursor.moveToFirst()) {
				max = cursor.getInt(0);
				max = max + 1;
			}
			cursor.close();
			// The order is written back so the item matches the stored row.
			item.setOrderNumber(max);
			values.put("order_number", max);
			values.put("is_synch", 0);
		}
		values.put("scene_device_type", item.getDeviceKind());
		long now = System.currentTimeMillis();
		values.put("last_operation", now);
		values.put("operation_type", 1);
		values.put("is_deleted", 0);
		
		helper.insert("t_scene_wifi", values);
	}
	
	public void markDeletedByMac(String mac) {
		// Soft-deletes every row of this MAC for the user, in all scenes, stamped with the current
		// time.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		long now = System.currentTimeMillis();
		values.put("last_operation", now);
		values.put("operation_type", 3);
		values.put("is_synch", 0);
		values.put("is_deleted", 1);
		String where = "username=? AND mac=?";
		String[] args = {userSession.getUsername(), mac};
		helper.update("t_scene_wifi", values, where, args);
	}
	
	public void markDeleted(List deviceList) {
		// Soft-deletes each listed device by username, MAC and scene id. One timestamp is taken
		// before the loop, so every row in the batch carries the same last_operation.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		long now = System.currentTimeMillis();
		values.put("last_operation", now);
		values.put("operation_type", 3);
		values.put("is_synch", 0);
		values.put("is_deleted", 1);
		for(Object obj : deviceList) {
			SceneWifiDevice item = (SceneWifiDevice) obj;
			String whereClause = "username=? AND mac=? AND scene_id=?";
			String[] args = {userSession.getUsername(), item.getMacAddress(), item.getSceneId()};
			helper.update("t_scene_wifi", values, whereClause, args);
		}
	}
	
	public List findUnsynced() {
		// Returns the user's pending rows, deleted ones included, with the oldest last_operation
		// first.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List lst = new ArrayList();
		String sql = "SELECT * FROM t_scene_wifi WHERE username=? AND is_synch=0 ORDER BY last_operation";
		Cursor cursor = helper.query(sql, new String[]{userSession.getUsername()});
		while(cursor.moveToNext()) {
			SceneWifiDevice item = toDevice(cursor);
			lst.add(item);
		}
		cursor.close();
        return lst;
	}
	
	public List getActiveDevicesByScene(Scene scene) {
		// Runs the same query as getDevicesByScene, so both return the same rows in the same
		// order.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List list = new ArrayList();
		String sql = "SELECT * FROM t_scene_wifi WHERE username=? AND scene_id=? AND is_deleted=0"
				+ " ORDER BY order_number";
		Cursor cursor = helper.query(sql, new String[]{userSession.getUsername(), scene.getSceneId()});
		while(cursor.moveToNext()) {
			SceneWifiDevice item = toDevice(cursor);
			list.add(item);
		}
		cursor.close();
        return list;
	}
	
	public void markSynced(SceneWifiDevice item) {
		// Clears the pending flag by username, MAC and scene id. operation_type and is_deleted
		// keep their values.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("is_synch", 1);
		String[] args = new String[]{userSession.getUsername(),
				item.getMacAddress(),
				item.getSceneId()
				};
		helper.update("t_scene_wifi", values, "username=? AND mac=? AND scene_id=?", args);
	}
	
	/*
	 * 编辑对应的item
	 */
	public void updateDevice(SceneWifiDevice item, boolean recover) {
		// An empty MAC cannot match the key, so nothing is written.
		if(StringUtils.isEmpty(item.getMacAddress())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("name", item.getDeviceName());
		values.put("image_name", item.getImageName());
		values.put("company_code", item.getCompanyCode());
		values.put("device_type", item.getDeviceType());
		values.put("auth_code", item.getAuthCode());
		values.put("order_number", item.getOrderNumber());
		// scene_device_type is set to 1 on every edit, whatever kind was stored on insert.
		// operation_type 2 also replaces a 3 left by a soft delete.
		values.put("scene_device_type", 1);
		long now = System.currentTimeMillis();
		values.put("last_operation", now);
		values.put("operation_type", 2);
		values.put("is_synch", 0);
		// Without recover, is_deleted is untouched, so an edited deleted device stays hidden.
		if(recover) {
			values.put("is_deleted", 0);
		}
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String where = "username=? AND mac=? AND scene_id=?";
		String[] args = {userSession.getUsername(),
				item.getMacAddress(),
				item.getSceneId()
				};
		helper.update("t_scene_wifi", values, where, args);
	}
	
	public boolean exists(String mac, String sceneId) {
		// Returns true when any row matches this user, MAC and scene, soft-deleted ones included,
		// so a deleted device still counts as present.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String sql = "SELECT * FROM t_scene_wifi WHERE username=? AND mac=? AND scene_id=?";
		Cursor cursor = helper.query(sql, new String[]{userSession.getUsername(), mac, sceneId});
		boolean found = false;
		if(cursor.moveToFirst()) {
			found = true;
		}
		cursor.close();
        return found;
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
		helper.update("t_scene_wifi", values, where, args);
	}
	
	/*
	 * 将当前用户所有is_synch为0的数据删除
	 */
	public void deleteUnsynced() {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		// Removes only pending rows. Run after markAllUnsynced, it clears the user's whole part of
		// the table.
		String where = "username=? AND is_synch=0";
		String[] args = {userSession.getUsername()};
		helper.delete("t_scene_wifi", where, args);
	}
	
}
