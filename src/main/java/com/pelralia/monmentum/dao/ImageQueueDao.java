package com.pelralia.monmentum.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.domain.ItemRecord;
import com.pelralia.monmentum.storage.AppPrefs;

/**
 * Per-user queue of image names, oldest first.
 */
public class ImageQueueDao {
	
	private AppPrefs account;
	
	public ImageQueueDao() {
		MyApplication application = MyApplication.getInstance();
		account = new AppPrefs(application);
	}
	
	/**
	 * Peeks at the head (earliest operation_time) without removing it. Returns null when the queue
	 * is empty. Call delete once the item is handled.
	 */
	public ItemRecord findFirst() {
		Cursor cursor = DatabaseHelper.getInstance().query(
                "SELECT * FROM t_image_queue WHERE username=? ORDER BY operation_time", 
                new String[]{account.getUsername()});
        ItemRecord item = null;
        if(cursor.moveToFirst()) {
            item = new ItemRecord();
            item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            item.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
            item.setOperationTime(cursor.getLong(cursor.getColumnIndex("operation_time")));
        }
        cursor.close();
        return item;
	}
	
	public void addToImageQueue(ItemRecord record){
        ContentValues values = new ContentValues();
        values.put("username", account.getUsername());
        values.put("image_name", record.getImageName());
        values.put("operation_time", System.currentTimeMillis());
        DatabaseHelper.getInstance().insert("t_image_queue", values);
    }
	
	public void delete(ItemRecord record){
        // Matches by _id alone, so the record must come from findFirst.
        DatabaseHelper.getInstance().delete("t_image_queue", "_id=?", 
        		new String[]{record.getId()+""});
    }
}
