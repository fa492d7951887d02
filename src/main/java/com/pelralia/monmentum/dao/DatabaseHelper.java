/*
 * Wraps one SQLite database named momentum behind a lazily built singleton that opens a writable
 * handle when it is constructed. It forwards raw queries, inserts, updates, deletes and
 * transaction calls to that handle. onCreate builds the device, RF device, image queue and scene
 * tables, then runs the version 100 upgrade step so the message table exists too. closeDatabase
 * clears both the handle and the singleton, so the next getInstance opens the database afresh.
 */
package com.pelralia.monmentum.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelralia.momentum.MyApplication;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static DatabaseHelper instance;
	
	private SQLiteDatabase database;
	
	private DatabaseHelper(Context context) {
		// Schema version 100: SQLiteOpenHelper calls onUpgrade when this number rises above the
		// stored one, and onDowngrade when it falls below.
		super(context, "momentum", null, 100);
		// Opening here makes SQLiteOpenHelper run onCreate, onUpgrade or onDowngrade during
		// construction, before any wrapper is used.
		database = getWritableDatabase();
	}
	
	/**
	 * Uses the application object as the Context, so MyApplication.onCreate should have run before
	 * the first call.
	 */
	public static DatabaseHelper getInstance() {
		if(instance == null) {
			MyApplication application = MyApplication.getInstance();
			instance = new DatabaseHelper(application);
		}
		return instance;
	}
	
	/**
	 * Returns the open cursor as is; the caller must close it, as each DAO does after reading.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}
	
	public void insert(String table, ContentValues values) {
		database.insert(table, null, values);
	}
	
	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		database.update(table, values, whereClause, whereArgs);
	}
	
	public void delete(String table, String whereClause, String[] whereArgs) {
		database.delete(table, whereClause, whereArgs);
	}
	
	/**
	 * Call order is begin, then setTransactionSuccessful after the work, then endTransaction.
	 * Ending without the success mark rolls the changes back.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}
	
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}
	
	public void endTransaction() {
		database.endTransaction();
	}
	
	public void closeDatabase() {
		if(database != null) {
			database.close();
			database = null;
		}
		instance = null;
	}

	/**
	 * Creates the base tables, then calls onUpgrade(db, 100, 101), which runs only the case 100
	 * step, so a fresh install also gets t_xg_message.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//device table
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE t_device (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("username TEXT NOT NULL,");
		sb.append("mac TEXT NOT NULL,");
		sb.append("name TEXT,");
		sb.append("image_name TEXT,");
		sb.append("company_code TEXT,");
		sb.append("device_type TEXT,");
		sb.append("auth_code TEXT,");
		sb.append("order_number INTEGER DEFAULT 0,");
		sb.append("last_operation BIGINT DEFAULT 0,");
		// operation_type records the pending change: the DAOs write 1 on add, 2 on update and 3 on
		// delete.
		sb.append("operation_type INTEGER DEFAULT 0,");
		// A row with is_synch 0 is still returned by findUnsynced; deleteOrMarkSynced sets the
		// flag to 1 or removes the row.
		sb.append("is_synch INTEGER DEFAULT 0,");
		// is_deleted 1 hides a row from the list queries while its delete waits to be synced.
		sb.append("is_deleted INTEGER DEFAULT 0");
		sb.append(");");
		db.execSQL(sb.toString());
		//rf device table
		sb = new StringBuilder();
		sb.append("CREATE TABLE t_rf_device (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("username TEXT NOT NULL,");
		sb.append("mac TEXT NOT NULL,");
		sb.append("name TEXT,");
		sb.append("image_name TEXT,");
		sb.append("type INTEGER,");
		sb.append("address_code TEXT,");
		sb.append("last_operation BIGINT DEFAULT 0,");
		sb.append("operation_type INTEGER DEFAULT 0,");
		sb.append("is_synch INTEGER DEFAULT 0,");
		sb.append("is_deleted INTEGER DEFAULT 0");
		sb.append(");");
		db.execSQL(sb.toString());
		//image table
		sb = new StringBuilder();
		sb.append("CREATE TABLE t_image_queue (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("username TEXT NOT NULL,");
		sb.append("image_name TEXT,");
		sb.append("operation_time BIGINT");
		sb.append(");");
		db.execSQL(sb.toString());
		//scene table
		sb = new StringBuilder();
		sb.append("CREATE TABLE t_scene (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("scene_id TEXT NOT NULL,");
		sb.append("username TEXT NOT NULL,");
		sb.append("scene_name TEXT,");
		sb.append("image_name TEXT,");
		sb.append("create_time BIGINT DEFAULT 0,");
		sb.append("last_operation BIGINT DEFAULT 0,");
		sb.append("operation_type INTEGER DEFAULT 0,");
		sb.append("order_number INTEGER DEFAULT 0,");
		sb.append("is_synch INTEGER DEFAULT 0,");
		sb.append("is_deleted INTEGER DEFAULT 0");
		sb.append(");");
		db.execSQL(sb.toString());
		//scene wifi device table
		sb = new StringBuilder();
		sb.append("CREATE TABLE t_scene_wifi (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("username TEXT NOT NULL,");
		sb.append("mac TEXT NOT NULL,");
		sb.append("name TEXT,");
		sb.append("image_name TEXT,");
		sb.append("company_code TEXT,");
		sb.append("device_type TEXT,");
		sb.append("auth_code TEXT,");
		sb.append("scene_id TEXT,");
		sb.append("order_number INTEGER DEFAULT 0,");
		// Defaults to 1 here and to 2 in t_scene_rf, which tells the two kinds of scene device
		// apart.
		sb.append("scene_device_type INTEGER DEFAULT 1,");
		sb.append("last_operation BIGINT DEFAULT 0,");
		sb.append("operation_type INTEGER DEFAULT 0,");
		sb.append("is_synch INTEGER DEFAULT 0,");
		sb.append("is_deleted INTEGER DEFAULT 0");
		sb.append(");");
		db.execSQL(sb.toString());
		//scene rf device table
		sb = new StringBuilder();
		sb.append("CREATE TABLE t_scene_rf (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("username TEXT NOT NULL,");
		sb.append("mac TEXT NOT NULL,");
		sb.append("name TEXT,");
		sb.append("image_name TEXT,");
		sb.append("type INTEGER,");
		sb.append("address_code TEXT,");
		sb.append("scene_id TEXT,");
		sb.append("order_number INTEGER DEFAULT 0,");
		sb.append("scene_device_type INTEGER DEFAULT 2,");
		sb.append("last_operation BIGINT DEFAULT 0,");
		sb.append("operation_type INTEGER DEFAULT 0,");
		sb.append("is_synch INTEGER DEFAULT 0,");
		sb.append("is_deleted INTEGER DEFAULT 0");
		sb.append(");");
		db.execSQL(sb.toString());
		//upgrade
		onUpgrade(db, 100, 101);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the six base tables and the message table, and rebuilds them through onCreate,
		// which adds the message table again. Every row in those tables is lost.
		db.execSQL("DROP TABLE IF EXISTS t_device;");
    	db.execSQL("DROP TABLE IF EXISTS t_rf_device;");
    	db.execSQL("DROP TABLE IF EXISTS t_image_queue;");
    	db.execSQL("DROP TABLE IF EXISTS t_scene;");
    	db.execSQL("DROP TABLE IF EXISTS t_scene_wifi");
    	db.execSQL("DROP TABLE IF EXISTS t_scene_rf");
    	// Dropped too because onCreate recreates it through the version 100 step, whose CREATE
    	// TABLE would fail if the table were still there.
    	db.execSQL("DROP TABLE IF EXISTS t_xg_message");
    	onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs one step per version crossed. For old 100 and new 101, i takes only the value 100
		// and creates t_xg_message; any other version hits default and changes nothing.
		for(int i=oldVersion; i<newVersion; i++) {
			StringBuilder sb;
			switch(i) {
				case 100:
					sb = new StringBuilder();
					sb.append("CREATE TABLE t_xg_message (");
					sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
					sb.append("username TEXT,");
					sb.append("content TEXT,");
					sb.append("data TEXT,");
					sb.append("msg_type INTEGER,");
					sb.append("receive_time BIGINT,");
					sb.append("is_read INTEGER");
					sb.append(");");
					db.execSQL(sb.toString());
					break;
				default:
					break;
			}
		}
	}
	
}
