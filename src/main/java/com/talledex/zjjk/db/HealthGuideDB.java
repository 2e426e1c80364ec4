/*
 * Defines the single GUIDE table and opens it as guide.db under AppUtil.ROOT_PATH at schema
 * version 2. Each openDB call builds a new helper and returns a writable connection, creating the
 * table on first use. An upgrade from version 1 drops the table, so every stored row is lost.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class HealthGuideDB extends SQLiteOpenHelper {
	public final static int DATABASE_VERSION = 2;
	
	private static final String SQL_CREATE_TABLE = "CREATE TABLE GUIDE"
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "GUIDE_TYPE integer,GUIDE_TEXT TEXT,"
			+ "create_time BIGINT,status CHAR(1)DEFAULT '0',topTime bigint default 0,"
			+ "favorites integer default 0,title TEXT default '',typeString text default '');";

	public HealthGuideDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled; any other version pair leaves the schema as it is.
		if(oldVersion == 1 && newVersion == 2){
			db.execSQL("drop table guide;");
			db.execSQL(SQL_CREATE_TABLE);
		}
	}

	public static SQLiteDatabase openDB() {
		HealthGuideDB dbHelper = new HealthGuideDB(
				AppUtil.ctx, AppUtil.ROOT_PATH + "guide.db", null,DATABASE_VERSION);
		return dbHelper.getWritableDatabase();
	}
}
