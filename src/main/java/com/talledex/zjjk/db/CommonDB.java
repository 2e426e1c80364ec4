/*
 * Defines the schema of the shared app database and hands out writable connections to it. openDB
 * builds a helper for the file named by tag under AppUtil.ROOT_PATH at schema version 4, so a new
 * file runs onCreate and an older one runs onUpgrade. The nested DB_delete_record holds the column
 * names and SQL for the table that logs deleted database files.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.talledex.zjjk.utils.AppUtil;

public class CommonDB extends SQLiteOpenHelper {
    public final static String tag = "common.db";

	public CommonDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);	
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table remind(id integer primary key autoincrement,type integer,content text,ringURI text,fromName "
				+ "text,toName text,fphone text,time text,repeat text,status integer,UNIQUE (type,content,fphone));");
		// CommonDao stores a remind id in each alarm row's alarmId and deletes alarm rows by that
		// value.
		db.execSQL("create table alarm(id INTEGER primary key autoincrement,alarmId integer references alarm(id),day integer,hour integer,minute integer,wait integer);");

		//密码部分
		db.execSQL("create table pass(id INTEGER primary key autoincrement,password text);");
		
		//记录删除旧数据库文件记录表
		db.execSQL(DB_delete_record.SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade whose target is 4 adds the delete-record and pass tables. Each create
		// sits in its own try, so a table that already exists does not stop the other one from
		// being created.
		if(newVersion == 4){
			//记录删除旧数据库文件记录表
			try{
				db.execSQL(DB_delete_record.SQL_CREATE_ENTRIES);
			}catch(SQLException e){
				e.printStackTrace();
			}
			//密码部分
			try{
				db.execSQL("create table pass(id INTEGER primary key autoincrement,password text);");
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		
	}

	public static SQLiteDatabase openDB() {
		// A new helper is built on each call, and the caller owns the returned connection;
		// CommonDao closes it through AppUtil.closeDB.
		CommonDB db = new CommonDB(AppUtil.ctx, AppUtil.ROOT_PATH + CommonDB.tag, null, 4);
		return db.getWritableDatabase();
	}
	
	/**记录删除旧数据库文件记录表*/
	public static abstract class DB_delete_record implements BaseColumns{
		/**
		 * These names carry surrounding spaces so they can be joined straight into SQL. SQL_QUERY
		 * relies on the trailing space of TABLE_NAME to separate it from WHERE.
		 */
		public static final String TABLE_NAME = " db_delete_record ";
		/**appVersion 记录版本*/
		public static final String COLUMN_NAME_AppVersion = " appVersion ";
		/**旧数据库文件名*/
		public static final String COLUMN_NAME_DB_NAME = " dbName ";
		/**是否已删除文件*/
		public static final String COLUMN_NAME_isDel = " isDel ";
		
		private static final String TEXT_TYPE = " TEXT";
		private static final String INTEGER_TYPE = " INTEGER";
		private static final String COMMA_SEP = ",";
		private static final String SQL_CREATE_ENTRIES =
		    "CREATE TABLE " + TABLE_NAME + " (" +
		    DB_delete_record._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
		    COLUMN_NAME_AppVersion + TEXT_TYPE + COMMA_SEP +
		    COLUMN_NAME_DB_NAME + TEXT_TYPE + COMMA_SEP +
		    COLUMN_NAME_isDel + INTEGER_TYPE +
		    " )";
		public static final String SQL_QUERY = 
			    "SELECT COUNT(*) FROM " + DB_delete_record.TABLE_NAME + "WHERE " + 
			    DB_delete_record.COLUMN_NAME_AppVersion+"=? AND " + DB_delete_record.COLUMN_NAME_DB_NAME+"=?";
	}
}
