/*
 * Opens the survey SQLite files under the app's root path and creates their three tables (survey,
 * question, option) the first time each file is opened.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class SurveyDB extends SQLiteOpenHelper{

	public SurveyDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// New surveys get status '0' by default, which finallyUploadAnswer later changes to "1".
		db.execSQL("CREATE TABLE survey(id INTEGER PRIMARY KEY,title varchar(200),create_time BIGINT,status CHAR(1)DEFAULT '0');");
		db.execSQL("CREATE TABLE survey_question(ID INTEGER PRIMARY KEY,survey_id INTEGER,question_title varchar(200),choice_type char(1),answer varchar(100),create_time BIGINT,upload_time BIGINT);");
		db.execSQL("CREATE TABLE question_option(ID INTEGER PRIMARY KEY AUTOINCREMENT,survey_id INTEGER,question_id INTEGER,option_title VARCHAR(100),option_value VARCHAR(20));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static SQLiteDatabase openDB(String dbName){
		// A new helper is built on every call at version 2; the caller must close the database it
		// returns.
		return new SurveyDB(AppUtil.ctx, AppUtil.ROOT_PATH + dbName, null, 2).getWritableDatabase();
	}
}
