/*
 * Creates the evaluation report table the first time the database is opened and hands out writable
 * connections to a database file kept under ROOT_PATH.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

/**
 * 健康评估报告数据库
 */
public class EvaluationReportDB extends SQLiteOpenHelper {

	public EvaluationReportDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is new. AUTOINCREMENT keeps ids of deleted rows from being
		// reused.
		db.execSQL("CREATE TABLE EVALUATION_REPORT(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "REPORT_TYPE VARCHAR(10),REPORT_TITLE TEXT,REPORT_CONTENT TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 打开数据库，调用者负责关闭
	 */
	public static SQLiteDatabase openDB() {
		// Needs AppUtil.ctx to be set first. The version passed is always 1, so onUpgrade is never
		// reached from here.
		return new EvaluationReportDB(AppUtil.ctx, AppUtil.ROOT_PATH + "evaluation_report.db", null, 1)
				.getWritableDatabase();
	}
}
