/*
 * Stores and reads health readings in two SQLite tables: blood sugar values in bloodSugar, and
 * weight, HbA1c and blood pressure in weightAndHbalc, where isWeight tells the row kind. A single
 * lazily created instance serves all callers. Each method opens a connection through
 * BaseCheckDB.openDB, runs one query, maps cursor rows into BloodSugar or WeightAndHbalc objects,
 * and closes everything through AppUtil.closeDB. Exceptions are printed and swallowed, so callers
 * see null, false or an unchanged table rather than an error. The two save methods are upserts: a
 * private count query on the same open connection decides between insert and update inside one
 * transaction.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.BloodSugar;
import com.talledex.zjjk.vo.WeightAndHbalc;

import java.util.ArrayList;
import java.util.List;

public class BaseCheckDao {
	
	/**
	 * The single shared instance, created on first getInstance call; several methods also
	 * synchronize on it, which is the same monitor as this once it exists.
	 */
	private static BaseCheckDao bloodSugerDao = null;
	
	private BaseCheckDao() {
		
	}

	public static BaseCheckDao getInstance() {
		if (bloodSugerDao == null )
			bloodSugerDao = new BaseCheckDao();
		return bloodSugerDao;
	}
	
	
	/**
	 * Upsert keyed by the pair (mDate, mTime): a second reading at the same date and time replaces
	 * mark and bValue of the first instead of adding a row.
	 */
	public void saveBloodSugar(BloodSugar bloodSuger) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = BaseCheckDB.openDB();
				ContentValues values = new ContentValues();
				///mark,bValue,mDate,mTime
				values.put("mark", bloodSuger.mark);
				values.put("bValue", bloodSuger.bValue);
				values.put("mdate", bloodSuger.mDate);
				values.put("mtime", bloodSuger.mTime);
				
				// The existence check and the write run in one transaction, so an exception before
				// setTransactionSuccessful makes endTransaction roll the write back.
				db.beginTransaction();
				if (!hasBloodSugar(bloodSuger, db)) {
					db.insert("bloodSugar", null, values);
				} else {
					String[] whereArgs = new String[]{bloodSuger.mDate, bloodSuger.mTime};
					// The date and time become the WHERE arguments, so they are dropped from the
					// values and the update only rewrites mark and bValue.
					values.remove("mdate");
					values.remove("mtime");
					db.update("bloodSugar", values, "mdate = ? and mtime = ?", whereArgs);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
			
		}
	}
	
	
	/**
	 * Runs on the caller's open connection inside its transaction, so only the cursor is closed
	 * here (db passed as null) and the caller keeps using db.
	 */
	private boolean hasBloodSugar(BloodSugar bloodSuger, SQLiteDatabase db) {
		int count = 0;
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[]{bloodSuger.mDate, bloodSuger.mTime};
			cursor = db.rawQuery("select count(*) from bloodSugar where mdate = ? and  mtime = ?", selectionArgs);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, null);
		}
		// A failed query leaves count at 0, which reports "not present" and sends the caller down
		// the insert path.
		return (count > 0) ? true : false;
	}

	/**
	 * 按类型查询区间内的血糖记录
	 * @param type 0 全部, 1 mark = 1, 2 mark 为 3/5, 3 mark 为 2/4/6
	 * @param eDate
	 * @param sDate
	 * @return
	 */
	public List<BloodSugar> getBloodSugarListForInterval(int type, String eDate, String sDate) {
		
		// eDate is bound to the first placeholder (upper bound) and sDate to the second (lower
		// bound). Type 0 includes rows on sDate (>=), while types 1 to 3 exclude them (>).
		synchronized (bloodSugerDao) {
			List<BloodSugar> list = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String sql = null;
			String[] selectionArgs = new String[]{eDate, sDate};
			try {
				db = BaseCheckDB.openDB();
				switch (type) {
				case 0:
					sql = "select id,mark,bValue,mdate,mtime from bloodsugar where mdate <= ? and  mdate >= ?";
					break;
				case 1:
					sql = "select id,mark,bValue,mdate,mtime from bloodsugar where mark = 1 and mdate <= ? and  mdate > ?";
					break;
				case 2:
					sql = "select id,mark,bValue,mdate,mtime from bloodsugar where mark in (3,5) and mdate <= ? and  mdate > ?";
					break;
				case 3:
					sql = "select id,mark,bValue,mdate,mtime from bloodsugar where mark in (2,4,6) and mdate <= ? and  mdate > ?";
					break;
				}
				cursor = db.rawQuery(sql, selectionArgs);
				// No matching rows leave list null rather than empty, so callers must check for
				// null.
				if (cursor.moveToFirst()) {
					list = new ArrayList<BloodSugar>();
					do {
						list.add(setBSDate(cursor));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}
	
	
	/**
	 * 最近一次血糖时间
	 * @return
	 */
	public String getLastBloodSugarDate() {
			synchronized (bloodSugerDao) {
				String date  = null;
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = BaseCheckDB.openDB();
					String sql = "select max(mdate) from bloodsugar";
					
					// max() over the whole table returns exactly one row, whose value is read as
					// an int and turned into its decimal string.
					cursor = db.rawQuery(sql, null);
					if (cursor.moveToFirst()) {
						date = cursor.getInt(0)+"";
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					AppUtil.closeDB(cursor, db);
				}
				return date;
			}
	}
	/**
	 * 指定 isWeight 类型的最近一次测量日期
	 * @param isWeight
	 * @return
	 */
	public String getLastWeightDate(int isWeight) {
			// max() gives a single row, so the do-while loop runs once and date holds that row's
			// value.
			synchronized (bloodSugerDao) {
				String date  = null;
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = BaseCheckDB.openDB();
					String sql = "select max(mdate) from weightAndHbalc where isWeight = ?";
					String[] selectionArgs = new String[]{isWeight+""};
					cursor = db.rawQuery(sql, selectionArgs);
					if (cursor.moveToFirst()) {
						do {
							date = cursor.getInt(0)+"";
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					AppUtil.closeDB(cursor, db);
				}
				return date;
			}
	}
	
	/**
	 * 按类型查询区间内的记录
	 * @param type 4 isWeight = 2, 5 isWeight = 1
	 * @param eDate
	 * @param sDate
	 * @return
	 */
	public List<WeightAndHbalc> getWeightListForInterval(int type, String eDate, String sDate) {
			// Only types 4 and 5 set a query. Type 4 selects HbA1c rows (isWeight 2) with an
			// inclusive lower bound, and type 5 selects weight rows (isWeight 1) with an exclusive
			// one.
			synchronized (bloodSugerDao) {
				List<WeightAndHbalc> list = null;
				SQLiteDatabase db = null;
				Cursor cursor = null;
				String sql = null;
				String[] selectionArgs = new String[]{eDate, sDate};
				try {
					db = BaseCheckDB.openDB();
					switch (type) {
					case 4:
						sql = "select mdate,hbalc,weight from weightAndHbalc where isWeight = 2 and  mdate <= ? and  mdate >= ?";
						break;
					case 5:
						sql = "select mdate,hbalc,weight from weightAndHbalc where isWeight = 1 and mdate <= ? and  mdate > ?";
						break;
					}
					cursor = db.rawQuery(sql, selectionArgs);
					if (cursor.moveToFirst()) {
						list = new ArrayList<WeightAndHbalc>();
						WeightAndHbalc w ;
						do {
							// Every row fills both hbalc and weight; the column that does not
							// belong to the row kind holds whatever the table stored for it.
							w =  new WeightAndHbalc();
							w.mdate = cursor.getString(0);
							w.hbalc = cursor.getDouble(1);
							w.weight = cursor.getDouble(2);
							list.add(w);
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					AppUtil.closeDB(cursor, db);
				}
				return list;
			}
	}
	
	
	/**
	 * Returns every reading of one date ordered by mark; getBloodSugarForOneDay returns the same
	 * rows ordered by value, highest first.
	 */
	public List<BloodSugar> getBloodSugarForOndDay(String date) {
			synchronized (BaseCheckDao.this) {
				List<BloodSugar> list = null;
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = BaseCheckDB.openDB();
					cursor = db.rawQuery("select id,mark,bValue,mdate,mtime from bloodsugar where mdate = ? order by mark", new String[]{date});
					if (cursor.moveToFirst()) {
						list = new ArrayList<BloodSugar>();
						do {
							list.add(setBSDate(cursor));
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					AppUtil.closeDB(cursor, db);
				}
				return list;
			}
	}
	
	public List<BloodSugar> getBloodSugarForOneDay(String date) {
		synchronized (BaseCheckDao.this) {
			List<BloodSugar> list = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = BaseCheckDB.openDB();
				// Ordering by bValue desc puts the day's highest reading first in the list.
				cursor = db.rawQuery("select id,mark,bValue,mdate,mtime from bloodsugar where mdate = ? order by bValue desc", new String[]{date});
				if (cursor.moveToFirst()) {
					list = new ArrayList<BloodSugar>();
					do {
						list.add(setBSDate(cursor));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}
	
	/**
	 * 糖化血红
	 * @param date
	 * @return
	 */
	public WeightAndHbalc getHbalcForOndDay(String date) {
		
			synchronized (BaseCheckDao.this) {
				WeightAndHbalc vo = null;
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = BaseCheckDB.openDB();
					
					// isWeight 2 marks HbA1c rows; with several rows for the date only the first
					// cursor row is read.
					String sql = "select hbalc,mdate,isWeight from weightAndHbalc where isWeight = 2 and mdate = ?";
					
					cursor = db.rawQuery(sql, new String[]{date});
					if (cursor.moveToFirst()) {
						vo = new WeightAndHbalc();
						vo.hbalc = cursor.getDouble(0);
						vo.mdate = cursor.getString(1);
						vo.isWeight = cursor.getInt(2);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					AppUtil.closeDB(cursor, db);
				}
				return vo;
			}
	}
	
	public WeightAndHbalc getWeightForOndDay(String date) {
		
		synchronized (BaseCheckDao.this) {
			WeightAndHbalc vo = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = BaseCheckDB.openDB();
				
				// isWeight 1 marks weight rows; only the first matching row is mapped.
				String sql = "select weight,mdate,isWeight from weightAndHbalc where isWeight = 1 and mdate = ?";
				
				cursor = db.rawQuery(sql, new String[]{date});
				if (cursor.moveToFirst()) {
					vo = new WeightAndHbalc();
					vo.weight = cursor.getDouble(0);
					vo.mdate = cursor.getString(1);
					vo.isWeight = cursor.getInt(2);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return vo;
		}
}
	
	
	/**
	 * The row kind comes from the caller, so this reads sbp and dbp from whatever kind is passed;
	 * saveWeightAndHbalc writes these columns only when isWeight is 3.
	 */
	public WeightAndHbalc getBloodPressForOndDay(int isWeight, String date) {
		
		synchronized (BaseCheckDao.this) {
			WeightAndHbalc vo = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = BaseCheckDB.openDB();
				
				String sql = "select sbp,dbp,mdate,isWeight from weightAndHbalc where isWeight = ? and mdate = ?";
				
				cursor = db.rawQuery(sql, new String[]{String.valueOf(isWeight), date});
				if (cursor.moveToFirst()) {
					vo = new WeightAndHbalc();
					vo.sbp = cursor.getInt(0);
					vo.dbp = cursor.getInt(1);
					vo.mdate = cursor.getString(2);
					vo.isWeight = cursor.getInt(3);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return vo;
		}
}
	
	/**
	 * 查询测量血糖的所有日期
	 * 
	 * @return
	 */
	public List<String> getDateTime() {
		synchronized (BaseCheckDao.this) {
			List<String> list = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = BaseCheckDB.openDB();
				// distinct collapses several readings on one date into one entry, newest date
				// first by mdate ordering.
				cursor = db.rawQuery(
						"select distinct mdate from bloodsugar order by mdate desc",
						null);
				if (cursor.moveToFirst()) {
					list = new ArrayList<String>();
					do {
						list.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}
	
	public List<BloodSugar> getBloodSugar() {
		synchronized (BaseCheckDao.this) {
			List<BloodSugar> list = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = BaseCheckDB.openDB();
				// Only mark and bValue are selected, so id, mDate and mTime stay at their defaults
				// in each returned object.
				cursor = db.rawQuery("select mark,bValue from bloodsugar", null);
				if (cursor.moveToFirst()) {
					list = new ArrayList<BloodSugar>();
					do {
						BloodSugar b = new BloodSugar();
						b.mark = cursor.getInt(0);
						b.bValue  = cursor.getDouble(1);
						list.add(b);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}
	
	/**
	 * Column indexes assume the select order id, mark, bValue, mdate, mtime used by the queries
	 * that call this.
	 */
	private BloodSugar setBSDate(Cursor cursor) {
		BloodSugar bloodSugar = new BloodSugar();
		
		bloodSugar.id = cursor.getLong(0);
		bloodSugar.mark = cursor.getInt(1);
		bloodSugar.bValue = cursor.getDouble(2);
		bloodSugar.mDate = cursor.getString(3);
		bloodSugar.mTime = cursor.getString(4);
		
		return bloodSugar;
	}
	/**
	 * 判断测量值是否异常:只有一条记录时大于 15,否则大于平均值的两倍
	 * @param mark
	 * @param mValue
	 * @return
	 */
	public boolean getSugarAvg(int mark, double mValue) {
		
		boolean returnValue = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			double allValue = 0.0;
			db = BaseCheckDB.openDB();
			cursor = db.rawQuery("select bValue from bloodSugar where mark = ?", new String[]{mark+""});
			double value = 0.0;
			while (cursor.moveToNext()) {
				value = cursor.getDouble(0);
				allValue += value;
			}
			// With no rows, 0.0 / 0 gives NaN, both comparisons are false, and the method returns
			// false.
			int count = cursor.getCount();
			double avg = allValue / count;
			// One stored row uses the fixed limit 15; for example mValue 16 returns true whatever
			// that row holds.
			if (count == 1) {
				if (mValue > 15) {
					returnValue = true;
				}
			} else {
				// With values 5 and 7 the average is 6, so mValue 13 exceeds 12 and returns true,
				// while 12 returns false.
				if (2 * avg < mValue) {
					returnValue = true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return returnValue;
	}

	/**
	 * Upsert keyed by (mdate, isWeight), so each date keeps at most one row per kind.
	 */
	public void saveWeightAndHbalc(WeightAndHbalc vo) {
		synchronized (BaseCheckDao.this) {
			SQLiteDatabase db = null;
			try {
				db = BaseCheckDB.openDB();
				ContentValues values = new ContentValues();
				values.put("isWeight", vo.isWeight);
				// Only the column for the row kind is written: weight for 1, hbalc for 2, sbp and
				// dbp for 3. Any other isWeight stores just the kind and date.
				if ( vo.isWeight == 1) {
					values.put("weight", vo.weight);
				} else if (vo.isWeight == 2) {
					values.put("hbalc", vo.hbalc);
				} else if (vo.isWeight == 3) {
					values.put("sbp", vo.sbp);
					values.put("dbp", vo.dbp);
				}
				values.put("mdate", vo.mdate);
						
				
				
				db.beginTransaction();
				
				
				if (!isWeightAndHbalc(vo, db)) {
					db.insert("weightAndHbalc", null, values);
				} else {
					String[] whereArgs = new String[]{vo.mdate, String.valueOf(vo.isWeight)};
					// The key columns move into the WHERE arguments, so an update changes only the
					// measurement columns of the existing row.
					values.remove("mdate");
					values.remove("isWeight");
					db.update("weightAndHbalc", values, "mdate = ? and isWeight = ?", whereArgs);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
			
		}
		
	}
	
	/**
	 * Same contract as hasBloodSugar: it shares the caller's connection and transaction, closes
	 * only its cursor, and reports false when the query fails.
	 */
	private boolean isWeightAndHbalc(WeightAndHbalc vo, SQLiteDatabase db) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select count(*) from weightAndHbalc where mdate=? and isWeight = ?", new String[]{vo.mdate, String.valueOf(vo.isWeight)});
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, null);
		}
		return (count > 0) ? true : false;
	}
	
}
