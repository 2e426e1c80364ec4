/*
 * Stores and reads guide messages in the GUIDE table of the database opened by
 * HealthGuideDB.openDB. Every database access takes the class-wide DB_LOCK, opens a fresh writable
 * connection, wraps its work in a transaction and closes the connection in finally, so calls run
 * one at a time within the process and no connection outlives a call. Both save methods insert a
 * row and then purge rows older than 30 days in the same transaction. The query methods turn
 * cursor rows into GuideVo objects, maps or formatted strings, and setTop, addFavorites and del
 * each change one row by id.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.GuideVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthGuideDAO extends BaseDAO {
	/**
	 * A string literal is interned, so every method here synchronizes on the same object.
	 */
	private static final String DB_LOCK = "GUIDE_DB_LOCK";

	/**
	 * Maps each GUIDE_TYPE, read as text, to its row count; an empty table gives an empty map,
	 * never null.
	 */
	public static Map<String, Integer> queryCount() {
		Map<String, Integer> ret = new HashMap<String, Integer>(10);
		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(
						"select GUIDE_TYPE,COUNT(1) from GUIDE GROUP BY GUIDE_TYPE", null);
				if (cursor.moveToFirst()) {
					do {
						String type = cursor.getString(0);
						int count = cursor.getInt(1);
						Integer tmp = ret.get(type);
						if (tmp == null) {
							tmp = 0;
						}
						count += tmp;
						ret.put(type, count);
					} while (cursor.moveToNext());
					// Reached only when rows came back; an unmarked transaction is rolled back,
					// which changes nothing for this read.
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
			return ret;
		}
	}

	public static List<GuideVo> query(String type) {
		String selection = "GUIDE_TYPE=?";
		String[] selectionArgs = new String[] { type };
		return query(selection, selectionArgs);
	}

	/**
	 * selection is pasted after "where", so it must be a complete condition whose ? placeholders
	 * match selectionArgs in count and order. Rows come newest id first, with CREATE_TIME read as
	 * epoch millis into a Date; no match gives an empty list.
	 */
	public static List<GuideVo> query(String selection, String[] selectionArgs) {
		List<GuideVo> list = new ArrayList<GuideVo>();
		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				StringBuilder sql = new StringBuilder(
						"select GUIDE_TYPE,GUIDE_TEXT,CREATE_TIME from GUIDE where ");
				sql.append(selection);
				sql.append(" ORDER BY id desc");
				cursor = db.rawQuery(sql.toString(), selectionArgs);
				if (cursor.moveToFirst()) {
					do {
						GuideVo guideVo = new GuideVo();
						guideVo.type = cursor.getInt(0);
						guideVo.text = cursor.getString(1);
						guideVo.createTime = new Date(cursor.getLong(2));
						list.add(guideVo);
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
			return list;
		}
	}

	/**
	 * Inserts with the current time as CREATE_TIME, then deletes rows created more than 30 days
	 * ago; both statements share one transaction, so if either throws, neither takes effect and
	 * the exception reaches the caller.
	 */
	public static void save(int type, String text) {
		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			try {
				db.execSQL(
						"insert into GUIDE(GUIDE_TYPE,GUIDE_TEXT,CREATE_TIME)values(?,?,?)",
						new Object[] { type + "", text, new Date().getTime() });
				Calendar c = Calendar.getInstance();
				// Calendar.add rolls across years, e.g. January 10 minus 30 days gives December 11
				// of the year before.
				c.add(Calendar.DAY_OF_YEAR, -30);
				db.execSQL("delete from GUIDE where create_time<?",
						new Object[] { c.getTimeInMillis() });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Returns null, not an empty list, when nothing matches; each map has keys "type" and
	 * "typeString". Only types above 21 are read, the complement of the types below 22 read by
	 * getTodayGuides.
	 */
	public static List<Map<String, Object>> getTypeList() {
		Cursor cursor = null;
		List<Map<String, Object>> list = null;

		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			try {
				cursor = db
						.rawQuery(
								"select distinct GUIDE_TYPE,typeString from GUIDE where guide_type > 21 ORDER BY id ",
								null);
				if (cursor.moveToFirst()) {
					list = new ArrayList<Map<String, Object>>();
					do {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("type", cursor.getInt(0));
						map.put("typeString", cursor.getString(1));
						list.add(map);
					} while (cursor.moveToNext());
					db.setTransactionSuccessful();
				}
			} finally {
				db.endTransaction();
				if (cursor != null) {
					cursor.close();
				}
				if (db != null)
					db.close();
			}
			return list;
		}

	}

	public static List<GuideVo> queryCommunityInfo(int type) {
		String selection = "GUIDE_TYPE=?";
		String[] selectionArgs = new String[] { String.valueOf(type) };

		return queryCommunityInfo(selection, selectionArgs);
	}

	/**
	 * Returns null when nothing matches. Rows sort by topTime, then id, both descending; topTime
	 * defaults to 0, so rows pinned by setTop come before all unpinned ones. Errors are printed
	 * and swallowed, so the result may hold only the rows read before a failure.
	 */
	private static List<GuideVo> queryCommunityInfo(String selection,
			String[] selectionArgs) {
		List<GuideVo> list = null;
		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				try {
					StringBuilder sql = new StringBuilder(
							"select GUIDE_TYPE,GUIDE_TEXT,CREATE_TIME,id,title,topTime from GUIDE where ");
					sql.append(selection);
					sql.append(" ORDER BY topTime desc,id desc");
					cursor = db.rawQuery(sql.toString(), selectionArgs);
					if (!cursor.moveToFirst()) {
						// nothing found: the transaction is not marked successful
						return list;
					}
					list = new ArrayList<GuideVo>();
					do {
						GuideVo guideVo = new GuideVo();
						guideVo.type = cursor.getInt(0);
						guideVo.text = cursor.getString(1);
						// Unlike query, the creation time stays raw millis here instead of
						// becoming a Date.
						guideVo.cTime = cursor.getLong(2);
						guideVo.id = cursor.getLong(3);
						guideVo.title = cursor.getString(4);
						guideVo.topTime = cursor.getLong(5);
						list.add(guideVo);
					} while (cursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Still runs after a query error, because the inner catch has already swallowed
				// it.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (db != null) {
					db.close();
				}
			}
			return list;
		}
	}

	/**
	 * Reads rows flagged by addFavorites, with the same ordering and null-on-empty rule as
	 * queryCommunityInfo.
	 */
	public static List<GuideVo> queryFavorites() {
		String selection = "favorites = ?";
		String[] selectionArgs = new String[] { "1" };
		return queryCommunityInfo(selection, selectionArgs);
	}

	/**
	 * Stores the current time in topTime, so the row sorts first; pinning another row later puts
	 * that one above it. An unknown id updates nothing, and errors are printed and swallowed.
	 */
	public static void setTop(long id) {
		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			try {
				Calendar c = Calendar.getInstance();
				ContentValues values = new ContentValues();
				String where = "id = ? ";
				String[] whereArgs = new String[] { String.valueOf(id) };
				values.put("topTime", c.getTimeInMillis());
				db.update("GUIDE", values, where, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (db != null)
					db.close();
			}
		}

	}

	/**
	 * None of the methods in this class resets favorites to 0.
	 */
	public static void addFavorites(long id) {
		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				String where = "id = ? ";
				String[] whereArgs = new String[] { String.valueOf(id) };
				values.put("favorites", 1);
				db.update("GUIDE", values, where, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Deleting an id that is not present is a no-op; errors are printed, not thrown.
	 */
	public static void del(long id) {
		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			try {
				String where = "id = ? ";
				String[] whereArgs = new String[] { String.valueOf(id) };
				db.delete("GUIDE", where, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Unlike save(int, String), CREATE_TIME comes from guideVo.cTime. If cTime is more than 30
	 * days old, the purge in the same transaction deletes the row right after inserting it.
	 */
	public static void save(GuideVo guideVo) {
		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			try {
				db.execSQL(
						"insert into GUIDE(GUIDE_TYPE,GUIDE_TEXT,CREATE_TIME,typeString,title)values(?,?,?,?,?)",
						new Object[] { guideVo.type + "", guideVo.text,
								guideVo.cTime, guideVo.typeString, guideVo.title });
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_YEAR, -30);
				db.execSQL("delete from GUIDE where create_time<?",
						new Object[] { c.getTimeInMillis() });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * 获得当天所以消息
	 */
	public static List<String> getTodayGuides() {
		// Builds one "HH:mm/text/type/millis" string per row with type below 22 and CREATE_TIME
		// after the Calendar as adjusted by AppUtil.clearHMS, newest id first. For example, text
		// "walk" of type 3 created at 08:05 gives "08:05/walk/3/" followed by its millis. Rows
		// with null or empty text are skipped, and the result is null when the query returns no
		// rows.
		Cursor cursor = null;
		List<String> list = null;
		synchronized (DB_LOCK) {
			SQLiteDatabase db = HealthGuideDB.openDB();
			db.beginTransaction();
			try {
				Calendar c = Calendar.getInstance();
				AppUtil.clearHMS(c);
				cursor = db
						.rawQuery(
								"select GUIDE_TEXT,CREATE_TIME,GUIDE_TYPE from GUIDE where CREATE_TIME > ?"
										+ " and GUIDE_TYPE < ?"
										+ " ORDER BY id desc",
								new String[] { c.getTimeInMillis() + "",
										String.valueOf(22) });
				if (cursor.moveToFirst()) {
					list = new ArrayList<String>();
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					do {
						String text = cursor.getString(0);
						Date date = new Date(cursor.getLong(1));
						long time = cursor.getLong(1);
						String type = cursor.getInt(2) + "";
						String format = sdf.format(date);
						if (text != null && !text.equals("")) {
							list.add(format + "/" + text + "/" + type + "/"
									+ time);
						}

					} while (cursor.moveToNext());
					db.setTransactionSuccessful();
				}
			} finally {
				db.endTransaction();
				if (cursor != null) {
					cursor.close();
				}
				if (db != null)
					db.close();
			}
			return list;
		}
	}

}
