/*
 * Wraps the jpush_message table of the database that MySQLiteHelper creates, with calls to add a
 * message, list one member's messages newest first, and delete by row id or by member. Callers
 * must call openDb before any other call, since every query goes through the mDb handle it sets,
 * and call close when done. A typical chain is new MessageDB(ctx).openDb(), then queries, then
 * close().
 */
package com.altafen.materialmall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 此类是用来对数据库进行操作的工具类
 * 
 * 
 */
public class MessageDB {
	/**
	 * These table and column names are also used by MySQLiteHelper to build the table, so renaming
	 * one here changes the schema it creates.
	 */
	public static final String JPUSH_MESSAGE = "jpush_message";
	public static final String KEY_ROWID = "_id";
	public static final String MESSAGE_CONTENT = "message_content";
	public static final String SEND_TIME = "send_time";
	public static final String MEMBER_ID = "member_id";
	public static final String ONE_DATA = "one_data";
	public static final String TWO_DATA = "two_data";

	private Context mCtx = null;
	private MySQLiteHelper mDbHelper;
	private SQLiteDatabase mDb;

	public MessageDB(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Returns this so the call can be chained right after the constructor; until it runs, mDb is
	 * null and every data method throws NullPointerException.
	 */
	public MessageDB openDb() throws SQLException {
		mDbHelper = new MySQLiteHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Only closes the helper, and does nothing if openDb was never called.
	 */
	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	/**
	 * 添加推送消息到数据库中
	 * 
	 * @return 新插入行的行号，失败时为 -1
	 */
	public long addNewMessage(String message, String sendTime, String memberId,
			String oneData, String twoData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(MESSAGE_CONTENT, message);
		initialValues.put(SEND_TIME, sendTime);
		initialValues.put(MEMBER_ID, memberId);
		initialValues.put(ONE_DATA, oneData);
		initialValues.put(TWO_DATA, twoData);
		// message_content is NOT NULL, so a null message makes the insert fail and return -1
		// instead of throwing.
		return mDb.insert(JPUSH_MESSAGE, null, initialValues);
	}

	/**
	 * 获取指定会员的所有消息的cursor，按发送时间倒序
	 * 
	 * @return Cursor
	 */
	public Cursor queryMemberMessagesCursor(String memberId) {
		// send_time is text, so this order is by string and not by time; for example "9" sorts
		// before "10" in descending order, so times must share one fixed-width format.
		return mDb.query(JPUSH_MESSAGE, null, MEMBER_ID + "=?",
				new String[] { memberId }, null, null, SEND_TIME + " desc");
	}

	/**
	 * 按行号删除消息
	 * 
	 */
	public void deleteMessageById(String id) {
		// _id is the primary key, so this removes at most one row.
		mDb.delete(JPUSH_MESSAGE, KEY_ROWID + "=?", new String[] { id });
	}

	/**
	 * 删除指定会员的所有消息
	 * 
	 */
	public void deleteMessageByMemberId(String memberId) {
		// Removes every row stored for this member.
		mDb.delete(JPUSH_MESSAGE, MEMBER_ID + "=?", new String[] { memberId });
	}
}
