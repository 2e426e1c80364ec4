/*
 * Reads and writes health evaluation report rows, each a title and content under a report type.
 * Both lookups go through the where/params query, and getReprot turns its result into one
 * HTML-styled string. Each access holds DB_LOCK, opens a fresh database, works inside a
 * transaction and closes the database before releasing the lock.
 */
package com.talledex.zjjk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talledex.zjjk.utils.BaseDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康评估报告数据操作
 */
public class EvaluationReportDAO extends BaseDAO {
	/** 锁 */
	private final static String DB_LOCK = "REPORT_DB_LOCK";

	/**
	 * 根据评估报告类型获取内容
	 * 
	 * @param type
	 *            报告类型
	 * @return 报告内容<title/content,内容>
	 */
	public static List<Map<String, String>> query(String type) {
		String where = "REPORT_TYPE=?";
		String[] params = new String[] { type };
		return query(where, params);
	}

	/**
	 * 根据条件获取报告内容
	 * 
	 * @param where
	 * @param params
	 * @return 报告内容<title/content,内容>
	 */
	public static List<Map<String, String>> query(String where, String[] params) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (DB_LOCK) {
			SQLiteDatabase db = EvaluationReportDB.openDB();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				// The where text is pasted into the SQL, and params fill its ? placeholders in
				// order. Rows come back sorted by id.
				cursor = db
						.rawQuery(
								"select REPORT_TITLE ,REPORT_CONTENT from EVALUATION_REPORT where "
										+ where + " ORDER BY id ", params);
				if (cursor.moveToFirst()) {
					do {
						Map<String, String> vo = new HashMap<String, String>();
						vo.put("title", cursor.getString(0));
						vo.put("content", cursor.getString(1));
						list.add(vo);
					} while (cursor.moveToNext());
					// The transaction is marked successful only when at least one row was read.
					// With no rows, an empty list is returned.
					db.setTransactionSuccessful();
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.endTransaction();
				if (db != null) {
					db.close();
				}
			}
			return list;
		}
	}

	/**
	 * 保存报告内容
	 * 
	 * @param type
	 *            类型
	 * @param list
	 */
	public static void save(int type, List<Map<String, String>> list) {
		synchronized (DB_LOCK) {
			SQLiteDatabase db = EvaluationReportDB.openDB();
			db.beginTransaction();
			try {
				// 删除
				db.execSQL("delete from EVALUATION_REPORT where REPORT_TYPE = ?", new Object[] { type + "" });
				// 添加
				for (Map<String, String> map : list) {
					db.execSQL(
							"insert into EVALUATION_REPORT(REPORT_TYPE,REPORT_TITLE ,REPORT_CONTENT)values(?,?,?)",
							new Object[] { type + "", map.get("title"),
									map.get("content") });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.v("e", e.getMessage());
			} finally {
				db.endTransaction();
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 根据类型获取报告
	 * @param type
	 * @return
	 */
	public static String getReprot(int type) {
		List<Map<String, String>> list = query(String.valueOf(type));
		StringBuilder report = new StringBuilder();
		// Each row becomes a green title, a colon and its content, with rows separated by <br />.
		// For example, rows (A,x) and (B,y) give <font color="green">A</font>:x<br /><font
		// color="green">B</font>:y, and no rows give an empty string.
		for (Map<String, String> item : list) {
			if (report.length() > 0)
				report.append("<br />");
			report.append("<font color=\"green\">");
			report.append(item.get("title"));
			report.append("</font>");
			report.append(":");
			report.append(item.get("content"));
		}
		return report.toString();
	}
}
