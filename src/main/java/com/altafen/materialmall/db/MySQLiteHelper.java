/*
 * Creates and versions the local database that MessageDB reads and writes. It builds the
 * jpush_message table on first open and, when the version number rises, drops it and builds it
 * again, losing all stored messages.
 */
package com.altafen.materialmall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 此类是用来创建和更新数据库的帮助类
 * 
 * 
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "mmdDatabase";
	public static final int DATABASE_VERSION = 1;

	public MySQLiteHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建极光推送数据库
		String createTableSQL = "CREATE TABLE if not exists jpush_message ("
				+ MessageDB.KEY_ROWID
				+ " INTEGER PRIMARY KEY autoincrement, "
				+ MessageDB.MESSAGE_CONTENT
				+ " VARCHAR(50)\tNOT NULL, "
				+ MessageDB.SEND_TIME
				+ " VARCHAR(20), "
				+ MessageDB.MEMBER_ID
				+ " VARCHAR(20), "
				+ MessageDB.ONE_DATA
				+ " VARCHAR(20), "
				+ MessageDB.TWO_DATA
				+ " VARCHAR(20));";
		db.execSQL(createTableSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped first because the CREATE in onCreate uses "if not exists" and would
		// otherwise keep the old schema.
		db.execSQL("drop table if exists jpush_message");
		onCreate(db);
	}
}
