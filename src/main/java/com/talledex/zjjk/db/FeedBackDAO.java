/*
 * Stores and looks up health feedback records in the FEEDBACK table, keyed by creation time. save
 * skips a record whose create_time already exists, and otherwise flattens the answer list into one
 * OPTION string. getFeedBackByCreatTime reads a record back. Both hold DB_LOCK and open, use and
 * close a fresh database through FeedBackDB.openDB.
 */
package com.talledex.zjjk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.FeedBackVo;

import java.util.Calendar;

/**
 * 健康反馈记录数据库
 */
public class FeedBackDAO extends BaseDAO {
	/** 锁 */
	private final static String DB_LOCK = "FEEDBACK_DB_LOCK";

	/**
	 * 保存
	 * 
	 * @param vo
	 */
	public static void save(FeedBackVo vo) {
		synchronized (DB_LOCK) {
			SQLiteDatabase db = FeedBackDB.openDB();
			db.beginTransaction();
			try {
				// 判断是否存在
				Cursor c = db
						.rawQuery(
								"select count(1) from FEEDBACK where create_time=?",
								new String[] { vo.creatTime + "" });
				try {
					// A matching create_time returns early. The finally blocks still end the
					// transaction uncommitted and close the database, so a second record with the
					// same time is not inserted.
					if (c.moveToFirst() && (c.getInt(0) > 0))
						return;
				} catch (Exception e) {
					// 查询失败时仍继续保存
				} finally {
					closeCursor(c);
				}

				StringBuilder options = new StringBuilder();
				// Each String[] contributes its first three elements joined by '-', and entries
				// are separated by '/'. For example, {1,2,3} and {4,5,6} give 1-2-3/4-5-6.
				for (int i = 0, len = vo.list.size(); i < len; i++) {
					String[] optionArr = vo.list.get(i);
					if (i == 0) {
						options.append(optionArr[0] + "-" + optionArr[1] + "-"
								+ optionArr[2]);
					} else {
						options.append("/" + optionArr[0] + "-" + optionArr[1]
								+ "-" + optionArr[2]);
					}
				}
				// creatTime and qid are parsed to numbers here. A NumberFormatException lands in
				// the catch, so nothing is committed.
				db.execSQL(
						"insert into FEEDBACK(create_time,Q_ID,Q_TYPE,OPTION)values(?,?,?,?)",
						new Object[] { Long.parseLong(vo.creatTime),
								Integer.parseInt(vo.qid), vo.qtype,
								options.toString() });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 查询反馈
	 * 
	 * @param creattime
	 *            创建时间
	 * @return
	 */
	public static FeedBackVo getFeedBackByCreatTime(String creattime) {
		FeedBackVo vo = null;
		synchronized (DB_LOCK) {
			SQLiteDatabase db = FeedBackDB.openDB();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				Calendar calendar = Calendar.getInstance();
				AppUtil.clearHMS(calendar);
				cursor = db
						.rawQuery(
								"select create_time,Q_ID,Q_TYPE,OPTION from FEEDBACK where create_time=?",
								new String[] { creattime });
				if (cursor.moveToFirst()) {
					// If several rows match, each overwrites vo, so the last one is returned. A
					// null result means no row matched.
					do {
						vo = new FeedBackVo();
						vo.creatTime = cursor.getLong(0) + "";
						vo.qid = cursor.getInt(1) + "";
						vo.qtype = cursor.getString(2);
						vo.option = cursor.getString(3);
					} while (cursor.moveToNext());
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
			return vo;
		}
	}
}
