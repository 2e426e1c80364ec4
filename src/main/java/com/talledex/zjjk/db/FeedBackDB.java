/*
 * SQLiteOpenHelper for the feedback database file, which creates the FEEDBACK table the first time
 * the file is opened.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

/**
 * 健康反馈记录数据库
 */
public class FeedBackDB extends SQLiteOpenHelper{
	
	public FeedBackDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory,version);
		
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE FEEDBACK(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "create_time BIGINT,Q_ID INTEGER,Q_TYPE CHAR(1) DEFAULT '1',OPTION TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * 打开数据库
	 * @return
	 */
	public static SQLiteDatabase openDB(){
		// Each call builds a new helper for feedback.db under AppUtil.ROOT_PATH at version 1 and
		// returns a writable database, which the caller must close.
		return new FeedBackDB(AppUtil.ctx, AppUtil.ROOT_PATH+"feedback.db", null,1).getWritableDatabase();
	}

}
