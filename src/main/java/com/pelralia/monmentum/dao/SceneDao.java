/*
 * Stores and reads the current user's scenes in t_scene and keeps track of which changes still
 * have to be sent to the server. Most statements filter on the username read from AppPrefs. Each
 * change sets operation_type (1 on insert, 2 on edit, 3 on delete) and clears is_synch, so
 * findUnsynced lists the row. deleteScene or markSynced then settles each listed row. Deletion
 * happens in two steps: markDeleted hides a row through is_deleted, and deleteScene removes it for
 * good, and drops it from DeviceRegistry, only when given a row whose operation_type is 3.
 */
package com.pelralia.monmentum.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应数据库中t_scene
 */
public class SceneDao {
	
	/**
	 * getUsername() is called for each statement rather than once in the constructor.
	 */
	private AppPrefs userSession;
	
	public SceneDao() {
		userSession = new AppPrefs(MyApplication.getInstance());
	}
	
	/**
	 * Maps the cursor's current row to a Scene by column name. The cursor must already sit on a
	 * row selected with SELECT * from t_scene. is_synch and is_deleted are read as plain ints.
	 */
	private Scene toScene(Cursor cursor) {
		Scene item = new Scene();
		item.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
		item.setSceneId(cursor.getString(cursor.getColumnIndex("scene_id")));
		item.setSceneName(cursor.getString(cursor.getColumnIndex("scene_name")));
		item.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
		item.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
		item.setOperationType(cursor.getInt(cursor.getColumnIndex("operation_type")));
		item.setOrderNumber(cursor.getInt(cursor.getColumnIndex("order_number")));
		item.setLastOperation(cursor.getLong(cursor.getColumnIndex("last_operation")));
		item.setSyncFlag(cursor.getInt(cursor.getColumnIndex("is_synch")));
		item.setDeletedFlag(cursor.getInt(cursor.getColumnIndex("is_deleted")));
		return item;
	}
	
	/**
	 * Returns the first row for this user and scene id, or null when there is none. Soft-deleted
	 * rows match too, because is_deleted is not filtered.
	 */
	public Scene findBySceneId(String sceneId) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String sql = "SELECT * FROM t_scene WHERE username=? AND scene_id=?";
		String[] args = {
				userSession.getUsername(),
				sceneId
				};
		Cursor cursor = helper.query(sql, args);
		Scene item = null;
		if(cursor.moveToFirst()) {
			item = toScene(cursor);
		}
		cursor.close();
		return item;
	}
	
	/**
	 * Lists the user's visible scenes in display order. Rows with is_deleted 1 are left out.
	 */
	public List getScenes() {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List list = new ArrayList();
		String sql = "SELECT * FROM t_scene WHERE username=? AND is_deleted=0 ORDER BY order_number";
		Cursor cursor = helper.query(sql, new String[]{userSession.getUsername()});
		while(cursor.moveToNext()) {
			Scene item = toScene(cursor);
			list.add(item);
		}
		cursor.close();
        return list;
	}
	
	public void deleteScene(Scene item) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		// A type 3 row is removed by its local _id and is also dropped from DeviceRegistry. Rows
		// of any other type stay in the table.
		if(item.getOperationType() == 3) {
			helper.delete("t_scene", "_id=?", new String[]{item.getLocalId() + ""});
			DeviceRegistry.getInstance().removeScene(item);
		}else {
			//operation_type不是删除(3)时，只将该条数据标记为已同步
			ContentValues values = new ContentValues();
			values.put("is_synch", 1);
			helper.update("t_scene", values, "_id=?", new String[]{item.getLocalId() + ""});
		}
	}
	
	/**
	 * Inserts a new row as operation_type 1, with create_time and last_operation set to now.
	 * isPullData decides where order_number and is_synch come from.
	 */
	public void saveScene(Scene item, boolean isPullData) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("scene_id", item.getSceneId());
		values.put("username", userSession.getUsername());
		values.put("scene_name", item.getSceneName());
		values.put("image_name", item.getImageName());
		values.put("create_time", System.currentTimeMillis());
		values.put("operation_type", 1);
		values.put("last_operation", System.currentTimeMillis());
		// Pulled rows keep the server's order and count as already synced; locally created rows
		// get is_synch 0 so findUnsynced picks them up.
		if(isPullData) {
			values.put("order_number", item.getOrderNumber());
			values.put("is_synch", 1);
		}else {
			// The next order number is the highest in t_scene plus one, taken over every row
			// whatever its username or deleted flag. For example, if the highest is 7, the new
			// scene gets 8.
			String sql = "SELECT max(order_number) FROM t_scene";
			Cursor cursor = helper.query(sql, null);
			int max = 0;
			if(cursor.moveToFirst()) {
				max = cursor.getInt(0);
				max = max + 1;
				Log.i("SceneDao", "order_number " + max);
			}
			cursor.close();
			// The order is written back so the caller's object carries the same order_number as
			// the stored row.
			item.setOrderNumber(max);
			values.put("order_number", max);
			values.put("is_synch", 0);
		}
		values.put("is_deleted", 0);
		helper.insert("t_scene", values);
		
	}
	
	/**
	 * Soft delete: rows stay with is_deleted 1 and operation_type 3 so findUnsynced can report them
	 * until deleteScene removes them. last_operation is left unchanged here.
	 */
	public void markDeleted(List sceneList) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("operation_type", 3);
		values.put("is_synch", 0);
		values.put("is_deleted", 1);
		// The same ContentValues are reused for every scene. Rows are matched by username and
		// scene id, so an id with no row changes nothing.
		for(Object obj : sceneList) {
			Scene scene = (Scene) obj;
			String whereClause = "username=? AND scene_id=?";
			String[] args = {userSession.getUsername(), scene.getSceneId()};
			helper.update("t_scene", values, whereClause, args);
		}
	}
	
	/**
	 * Returns all of the user's pending rows, deleted ones included, with the oldest
	 * last_operation first.
	 */
	public List findUnsynced() {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		List lst = new ArrayList();
		String sql = "SELECT * FROM t_scene WHERE username=? AND is_synch=0 ORDER BY last_operation";
		Cursor cursor = helper.query(sql, new String[]{userSession.getUsername()});
		while(cursor.moveToNext()) {
			Scene item = toScene(cursor);
			lst.add(item);
		}
		cursor.close();
        return lst;
	}
	
	/**
	 * Clears only the pending flag, matched by username and scene id; operation_type and
	 * is_deleted keep their values.
	 */
	public void markSynced(Scene item) {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("is_synch", 1);
		String[] args = new String[]{userSession.getUsername(),
				item.getSceneId()};
		helper.update("t_scene", values, "username=? AND scene_id=?", args);
	}
	
	/*
	 * 编辑对应的item
	 */
	public void updateScene(Scene item, boolean recover) {
		// Without a scene id there is no row to match, so the edit is dropped.
		if(StringUtils.isEmpty(item.getSceneId())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("scene_name", item.getSceneName());
		values.put("image_name", item.getImageName());
		values.put("order_number", item.getOrderNumber());
		long now = System.currentTimeMillis();
		values.put("last_operation", now);
		// Marks the row as edited (type 2) and pending. This overwrites a type 3 left by
		// markDeleted, so findUnsynced then reports the row as an edit.
		values.put("operation_type", 2);
		values.put("is_synch", 0);
		// Without recover, is_deleted is left as it is, so an edited deleted scene stays hidden.
		if(recover) {
			values.put("is_deleted", 0);
		}
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String where = "username=? AND scene_id=?";
		String[] args = {userSession.getUsername(),
				item.getSceneId()
				};
		helper.update("t_scene", values, where, args);
	}
	
	/*
	 * 将当前用户所有item的is_synch标记为0
	 */
	public void markAllUnsynced() {
		// Flags every row of the user as pending, deleted ones included, so the next findUnsynced
		// returns all of them.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		ContentValues values = new ContentValues();
		values.put("is_synch", 0);
		String where = "username=?";
		String[] args = {userSession.getUsername()};
		helper.update("t_scene", values, where, args);
	}
	
	/*
	 * 将当前用户所有is_synch为0的数据删除
	 */
	public void deleteUnsynced() {
		// Removes only rows that are still pending and keeps rows already marked synced. Run after
		// markAllUnsynced, it clears the user's whole part of the table.
		DatabaseHelper helper = DatabaseHelper.getInstance();
		String where = "username=? AND is_synch=0";
		String[] args = {userSession.getUsername()};
		helper.delete("t_scene", where, args);
	}
	
}
