/*
 * Keeps the same per-user change log for t_rf_device, where rows are looked up by mac plus
 * address_code. Adds and updates stamp the row and clear is_synch. findUnsynced lists pending rows
 * oldest first, and deleteOrMarkSynced or markRFDeviceSynced settle them. markAllUnsynced and
 * deleteUnsyncedRFDevices act on all of the user's rows at once.
 */
package com.pelralia.monmentum.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class RFDeviceDao {
	
	private AppPrefs account;
	
	public RFDeviceDao() {
		MyApplication application = MyApplication.getInstance();
		account = new AppPrefs(application);
	}
	
	private RFDevice cursorToRFDevice(Cursor cursor) {
		RFDevice device = new RFDevice();
		device.setDeviceId(cursor.getInt(cursor.getColumnIndex("_id")));
		device.setMacAddress(cursor.getString(cursor.getColumnIndex("mac")));
		device.setDeviceName(cursor.getString(cursor.getColumnIndex("name")));
		device.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
		device.setKind(cursor.getInt(cursor.getColumnIndex("type")));
		device.setAddressCode(cursor.getString(cursor.getColumnIndex("address_code")));
		device.setLastOperation(cursor.getLong(cursor.getColumnIndex("last_operation")));
		device.setOperationType(cursor.getInt(cursor.getColumnIndex("operation_type")));
		device.setSyncFlag(cursor.getInt(cursor.getColumnIndex("is_synch")));
		device.setDeletedFlag(cursor.getInt(cursor.getColumnIndex("is_deleted")));
		return device;
	}
	
	/**
	 * Returns the first row matching mac and address_code for this user, or null when none does.
	 */
	public RFDevice findRFDevice(String mac, String addressCode) {
		Cursor cursor = DatabaseHelper.getInstance().query("SELECT * FROM t_rf_device WHERE username=? AND mac=? AND address_code=?", 
				new String[]{account.getUsername(), mac, addressCode});
		RFDevice device = null;
		if(cursor.moveToFirst()) {
			device = cursorToRFDevice(cursor);
		}
		cursor.close();
		return device;
	}
	
	/**
	 * Skips soft-deleted rows; with no ORDER BY, the order is whatever SQLite returns.
	 */
	public List getAllRFDevices() {
		DatabaseHelper db = DatabaseHelper.getInstance();
        List list = new ArrayList();
        Cursor cursor = db.query("SELECT * FROM t_rf_device WHERE username=? AND is_deleted=0", 
        		new String[]{account.getUsername()});
        while(cursor.moveToNext()) {
            RFDevice device = cursorToRFDevice(cursor);
            list.add(device);
        }
        cursor.close();
        return list;
	}
	
	/**
	 * Same settling rule as for t_device: a type 3 row is removed and any other is flagged synced,
	 * matched by _id.
	 */
	public void deleteOrMarkSynced(RFDevice device) {
		DatabaseHelper db = DatabaseHelper.getInstance();
		// operation type 3 is a delete
		if(device.getOperationType() == 3) {
			db.delete("t_rf_device", "_id=?", 
	        		new String[]{device.getDeviceId()+""});
		}
		else {
			ContentValues values = new ContentValues();
	        values.put("is_synch", 1);
	        db.update("t_rf_device", values, "_id=?", 
	        		new String[]{device.getDeviceId()+""});
		}
	}
	
	/**
	 * synced only picks the is_synch value; the row is recorded as a type 1 add either way.
	 */
	public void addRFDevice(RFDevice device, boolean synced) {
		ContentValues values = new ContentValues();
        values.put("username", account.getUsername());
        values.put("mac", device.getMacAddress());
        values.put("name", device.getDeviceName());
        values.put("image_name", device.getImageName());
        values.put("type", device.getKind());
        values.put("address_code", device.getAddressCode());
        values.put("last_operation", System.currentTimeMillis());
        values.put("operation_type", 1);
        if(synced) {
        	values.put("is_synch", 1);
        }
        else {
            values.put("is_synch", 0);
        }
        values.put("is_deleted", 0);
        DatabaseHelper.getInstance().insert("t_rf_device", values);
	}
	
	public List findUnsynced() {
		DatabaseHelper db = DatabaseHelper.getInstance();
        List list = new ArrayList();
        Cursor cursor = db.query("SELECT * FROM t_rf_device WHERE username=? AND is_synch=0 ORDER BY last_operation", 
        		new String[]{account.getUsername()});
        while(cursor.moveToNext()) {
            RFDevice device = cursorToRFDevice(cursor);
            list.add(device);
        }
        cursor.close();
        return list;
	}
	
	/**
	 * Unlike deleteOrMarkSynced, this matches by username, mac and address_code, so it needs no
	 * _id, and it never removes the row.
	 */
	public void markRFDeviceSynced(RFDevice device) {
		DatabaseHelper db = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
        values.put("is_synch", 1);
        db.update("t_rf_device", values, "username=? AND mac=? AND address_code=?", new String[]{
        		account.getUsername(), device.getMacAddress(), device.getAddressCode()});
	}
	
	/**
	 * Rewrites name, image and kind as a pending type 2 change; recover true also clears
	 * is_deleted, which brings a soft-deleted row back.
	 */
	public void updateRFDevice(RFDevice device, boolean recover) {
		ContentValues values = new ContentValues();
        values.put("name", device.getDeviceName());
        values.put("image_name", device.getImageName());
        values.put("type", device.getKind());
        values.put("last_operation", System.currentTimeMillis());
		values.put("operation_type", 2);
		values.put("is_synch", 0);
		if(recover) {
			values.put("is_deleted", 0);
		}
        DatabaseHelper.getInstance().update("t_rf_device", values, 
				"username=? AND mac=? AND address_code=?", new String[]{account.getUsername(), device.getMacAddress(), device.getAddressCode()});
	}
	
	/**
	 * Afterwards, findUnsynced returns every row of the user, soft-deleted ones included.
	 */
	public void markAllUnsynced() {
		DatabaseHelper db = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("is_synch", 0);
		db.update("t_rf_device", values, "username=?", new String[]{account.getUsername()});
	}
	
	/**
	 * Removes the user's rows whose is_synch is 0, pending changes included; run straight after
	 * markAllUnsynced, it would remove all of them.
	 */
	public void deleteUnsyncedRFDevices() {
		DatabaseHelper.getInstance().delete("t_rf_device", "username=? AND is_synch=0", 
				new String[]{account.getUsername()});
	}
	
}
