/*
 * Reads and writes message rows in table t_xg_message through the DatabaseHelper singleton, scoped
 * to the user name from AppPrefs. Every query, insert, update and delete filters on or stamps the
 * username column, so each call sees only the current user's rows. fromCursor maps one row to a
 * Message2.
 */
package com.pelralia.monmentum.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.domain.Message2;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    
    private static final String TAG = MessageDao.class.getSimpleName();
    
    /**
     * The user name is read from here on each call rather than kept in this DAO.
     */
    private AppPrefs account;
    
    public MessageDao(){
        MyApplication app = MyApplication.getInstance();
        account = new AppPrefs(app);
    }
    
    /**
     * Looks up each column by name on every row, so it depends only on the column names, not on
     * their order in the table.
     */
    private Message2 fromCursor(Cursor cursor){
        Message2 message = new Message2();
        message.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        message.setContent(cursor.getString(cursor.getColumnIndex("content")));
        message.setData(cursor.getString(cursor.getColumnIndex("data")));
        message.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        message.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receive_time")));
        message.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
        return message;
    }
    
    /**
     * Returns the user's messages newest first by receive_time, or an empty list when there are
     * none; the cursor is closed after the loop.
     */
    public List<Message2> getMessages(){
        DatabaseHelper dbTool = DatabaseHelper.getInstance();
        List<Message2> list = new ArrayList<Message2>();
        String sql = "SELECT * FROM t_xg_message WHERE username=? ORDER BY receive_time DESC";
        Cursor cursor = dbTool.query(sql, new String[]{account.getUsername()});
        while(cursor.moveToNext()){
            Message2 msg = fromCursor(cursor);
            list.add(msg);
        }
        cursor.close();
        return list;
    }
    
    /**
     * Every new row is stored unread (is_read 0) whatever the message holds, and _id is left for
     * the database to assign.
     */
    public void insertMessage(Message2 message){
        DatabaseHelper dbTool = DatabaseHelper.getInstance();
        ContentValues cv = new ContentValues();
        cv.put("username", account.getUsername());
        cv.put("content", message.getContent());
        cv.put("data", message.getData());
        cv.put("msg_type", message.getMsgType());
        cv.put("receive_time", message.getReceiveTime());
        cv.put("is_read", 0);
        dbTool.insert("t_xg_message", cv);
    }
    
    /**
     * Sets is_read to 1 only on the current user's rows.
     */
    public void markAllRead(){
        DatabaseHelper dbTool = DatabaseHelper.getInstance();
        ContentValues cv = new ContentValues();
        cv.put("is_read", 1);
        dbTool.update("t_xg_message", cv, "username=?", new String[]{account.getUsername()});
    }
    
    public void deleteMessage(Message2 message){
        DatabaseHelper dbTool = DatabaseHelper.getInstance();
        String where = "_id=? AND username=?";
        // The id goes in as text; both id and username must match, so an id that belongs to
        // another user deletes nothing.
        String[] whereArgs = new String[]{message.getId()+"", account.getUsername()};
        dbTool.delete("t_xg_message", where, whereArgs);
    }
    
    /**
     * count(*) yields one row even when nothing matches; the moveToFirst guard still returns 0 if
     * no row comes back.
     */
    public int countUnread(){
        DatabaseHelper dbTool = DatabaseHelper.getInstance();
        String sql = "SELECT count(*) FROM t_xg_message WHERE username=? AND is_read=0";
        Cursor cursor = dbTool.query(sql, new String[]{account.getUsername()});
        int count = 0;
        if(cursor.moveToFirst()){
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

}
