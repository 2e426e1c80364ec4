/*
 * Writes and prunes rows of the log table through one shared instance. Each method takes this
 * instance's lock, opens a fresh connection via LogDB.openDB, runs one statement in a transaction,
 * then ends the transaction and closes the connection, so callers never share a connection.
 */
package com.talledex.zjjk.db;

import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;

import java.util.Calendar;
import java.util.Date;

/**
 * 对log.db数据库操作
 */
public class LogDAO extends BaseDAO {
	
	private static LogDAO logDao=null;
	
	/**
	 * The class-level lock keeps two threads from each building an instance on first use.
	 */
	public static synchronized LogDAO getInstance(){
		if(logDao==null){
			logDao=new LogDAO();
			return logDao;
		}else{
			return logDao;
		}
	}
	
	
	
	/**
	 * 插入程序错误数据
	 * @param tex 程序错误信息
 	*/
	public void save(Throwable tex)
	{
		synchronized (this) {
			String text=AppUtil.getExceptionStackTrace(tex);
			SQLiteDatabase db=LogDB.openDB();
			db.beginTransaction();
			try {
				db.execSQL("insert into log"
								+ "(LOG_TYPE,LOG_TEXT,CREATE_TIME)"
								+ "values(?,?,?)",
						new Object[] {"1",text , new Date().getTime() });
				db.setTransactionSuccessful();
			} finally {
				// Without setTransactionSuccessful the transaction rolls back here, so a failed
				// insert leaves no row and its exception still reaches the caller.
				db.endTransaction();
				if (db != null)
					db.close();
			}

		}
	}
	/**
	 * 插入日志信息，例如用户操作，网络操作等信息
	 * @param type 种类
	 * @param text 具体信息
	 */
	public void save(String type,String text)
	{
		synchronized (this) {
			SQLiteDatabase db=LogDB.openDB();
			db.beginTransaction();
			try {
				db.execSQL("insert into log"
								+ "(LOG_TYPE,LOG_TEXT,CREATE_TIME)"
								+ "values(?,?,?)",
						new Object[] {type,text , new Date().getTime() });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				if (db != null)
					db.close();
			}

		}
	}
	
	
	/**
	 * 删除一周前的历史记录
	 */
	public void deleteHistory()
	{
		synchronized (this) {
			Calendar calendar=Calendar.getInstance();
			// The cutoff is local time moved back seven calendar days, in epoch milliseconds like
			// CREATE_TIME, and a row stamped exactly at the cutoff is kept.
			calendar.add(Calendar.DAY_OF_YEAR,-7);
			SQLiteDatabase db=LogDB.openDB();
			db.beginTransaction();
			try {
				db.execSQL("delete from log where CREATE_TIME<?",
						new Object[] {calendar.getTimeInMillis()});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				if (db != null)
					db.close();
			}

		}
	}
	
	/**
	 * 删除错误日志数据
	 * @param id 数据ID
	 */
	public void delErrorLog(long id){
		SQLiteDatabase db = null;
		synchronized (this) {
			try {
				db = LogDB.openDB();
				db.beginTransaction();
				String[] args = { String.valueOf(id) };
				// An unknown id deletes nothing without error, and failures are only written out
				// when AppUtil.IS_WRITE_LOG is set.
				db.delete("log", "id = ?", args);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				if(AppUtil.IS_WRITE_LOG){
					AppUtil.writeLog(e);
				}
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
		}
	}

}
