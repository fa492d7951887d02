/*
 * Reads and writes the t_device rows of the user named by AppPrefs, keeping a local change log in
 * each row. Adds, updates and deletes set operation_type, stamp last_operation and clear is_synch;
 * a delete only flags is_deleted. findUnsynced then hands out those rows oldest first.
 * deleteOrMarkSynced settles each one by removing a type 3 row or by setting is_synch to 1.
 */
package com.pelralia.monmentum.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceDao {
	
	/**
	 * Supplies the username that scopes the queries and most writes here; the _id matches and the
	 * order number lookup do not use it.
	 */
	private AppPrefs account;
	
	public DeviceDao() {
		MyApplication application = MyApplication.getInstance();
		account = new AppPrefs(application);
	}
	
	private Device cursorToDevice(Cursor cursor) {
		Device device = new Device();
		device.setDeviceId(cursor.getInt(cursor.getColumnIndex("_id")));
		device.setMacAddress(cursor.getString(cursor.getColumnIndex("mac")));
		device.setDeviceName(cursor.getString(cursor.getColumnIndex("name")));
		device.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
		device.setCompanyCode(cursor.getString(cursor.getColumnIndex("company_code")));
		device.setDeviceType(cursor.getString(cursor.getColumnIndex("device_type")));
		device.setAuthCode(cursor.getString(cursor.getColumnIndex("auth_code")));
		device.setOrderNumber(cursor.getInt(cursor.getColumnIndex("order_number")));
		device.setLastOperation(cursor.getLong(cursor.getColumnIndex("last_operation")));
		device.setOperationType(cursor.getInt(cursor.getColumnIndex("operation_type")));
		device.setSyncFlag(cursor.getInt(cursor.getColumnIndex("is_synch")));
		device.setDeletedFlag(cursor.getInt(cursor.getColumnIndex("is_deleted")));
		return device;
	}
	
	/**
	 * Skips soft-deleted rows and returns Device objects sorted by order_number, or an empty list
	 * when the user has none.
	 */
	public List getAllDevices() {
		DatabaseHelper db = DatabaseHelper.getInstance();
        List list = new ArrayList();
        Cursor cursor = db.query("SELECT * FROM t_device WHERE username=? AND is_deleted=0 ORDER BY order_number", 
        		new String[]{account.getUsername()});
        while(cursor.moveToNext()) {
            Device device = cursorToDevice(cursor);
            list.add(device);
        }
        cursor.close();
        return list;
	}
	
	/**
	 * Matches by _id, so the device must carry the id read back from the table, such as one from
	 * findUnsynced.
	 */
	public void deleteOrMarkSynced(Device device) {
		DatabaseHelper db = DatabaseHelper.getInstance();
		// operation type 3 is a delete
		if(device.getOperationType() == 3) {
			db.delete("t_device", "_id=?", 
	        		new String[]{device.getDeviceId()+""});
			//remove from registry as well
    		DeviceRegistry registry = DeviceRegistry.getInstance();
    		registry.removeDevice(device);
		}
		else {
			ContentValues values = new ContentValues();
	        values.put("is_synch", 1);
	        db.update("t_device", values, "_id=?", 
	        		new String[]{device.getDeviceId()+""});
		}
	}
	
	/**
	 * Finds the row by username and mac, and does nothing when StringUtils.isEmpty reports the mac
	 * empty. The row becomes a pending type 2 change. recover true also clears is_deleted so a
	 * soft-deleted device shows again; false leaves that flag as it was.
	 */
	public void updateDevice(Device device, boolean recover) {
		if(!StringUtils.isEmpty(device.getMacAddress())) {
			ContentValues values = new ContentValues();
	        values.put("name", device.getDeviceName());
	        values.put("image_name", device.getImageName());
	        values.put("company_code", device.getCompanyCode());
	        values.put("device_type", device.getDeviceType());
	        values.put("auth_code", device.getAuthCode());
	        values.put("order_number", device.getOrderNumber());
	        values.put("last_operation", System.currentTimeMillis());
			values.put("operation_type", 2);
			values.put("is_synch", 0);
			if(recover) {
				values.put("is_deleted", 0);
			}
	        DatabaseHelper.getInstance().update("t_device", values, 
					"username=? AND mac=?", new String[]{account.getUsername(), device.getMacAddress()});
		}
	}
	
	/**
	 * Writes the same delete stamp to each listed device, and to the t_rf_device rows that share
	 * its mac, without removing anything. An empty list writes nothing.
	 */
	public void markDevicesDeleted(List devices) {
		DatabaseHelper db = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("last_operation", System.currentTimeMillis());
		values.put("operation_type", 3);
		values.put("is_synch", 0);
		values.put("is_deleted", 1);
		Device device;
		for(Iterator iter=devices.iterator(); iter.hasNext(); ) {
			device = (Device)iter.next();
			db.update("t_device", values, "username=? AND mac=?", 
					new String[]{account.getUsername(), device.getMacAddress()});
			//also mark the RF devices with this mac deleted
			db.update("t_rf_device", values, "username=? AND mac=?", 
					new String[]{account.getUsername(), device.getMacAddress()});
		}
	}
	
	/**
	 * With synced true, the caller's order_number is kept and the row counts as synced. Otherwise
	 * the device goes to the end of the order and waits for sync. operation_type is 1 in both
	 * cases.
	 */
	public void addDevice(Device device, boolean synced) {
		DatabaseHelper db = DatabaseHelper.getInstance();
        ContentValues values = new ContentValues();
        values.put("username", account.getUsername());
        values.put("mac", device.getMacAddress());
        values.put("name", device.getDeviceName());
        values.put("image_name", device.getImageName());
        values.put("auth_code", device.getAuthCode());
        values.put("company_code", device.getCompanyCode());
        values.put("device_type", device.getDeviceType());
        if(synced) {
        	values.put("order_number", device.getOrderNumber());
            values.put("is_synch", 1);
        }
        else {
        	int maxn = 0;
        	// The max covers every user's rows. An aggregate always yields one row, so moveToFirst
        	// succeeds: with a current max of 4, the new device gets 5, which is also written back
        	// into the Device.
        	Cursor cursor = db.query("SELECT max(order_number) FROM t_device", null);
        	if(cursor.moveToFirst()) {
        		maxn = cursor.getInt(0);
        		maxn ++;
        	}
        	cursor.close();
        	device.setOrderNumber(maxn);
        	values.put("order_number", maxn);
            values.put("is_synch", 0);
        }
        values.put("last_operation", System.currentTimeMillis());
        values.put("operation_type", 1);
        values.put("is_deleted", 0);
        db.insert("t_device", values);
	}
	
	/**
	 * Includes soft-deleted rows, since their delete is still pending, and orders by
	 * last_operation so the oldest change comes first.
	 */
	public List findUnsynced() {
		DatabaseHelper db = DatabaseHelper.getInstance();
        List list = new ArrayList();
        Cursor cursor = db.query("SELECT * FROM t_device WHERE username=? AND is_synch=0 ORDER BY last_operation", 
        		new String[]{account.getUsername()});
        while(cursor.moveToNext()) {
            Device device = cursorToDevice(cursor);
            list.add(device);
        }
        cursor.close();
        return list;
	}
	
	/**
	 * Removes every row of the user at once, synced or not, without touching t_rf_device.
	 */
	public void deleteAllDevices() {
		DatabaseHelper.getInstance().delete("t_device", "username=?", 
				new String[]{account.getUsername()});
	}
	
}
