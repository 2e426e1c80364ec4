/*
 * Performs the reads and writes for reminds, their alarm occurrences, the deleted-database log and
 * the app password against the database from CommonDB.openDB. Callers share one instance, and each
 * method holds that instance's lock, opens a fresh connection, works inside a transaction when it
 * writes, and closes cursor and connection through AppUtil.closeDB in finally. Exceptions raised
 * inside the try blocks are logged through LogDAO or printed, so the caller gets an empty list,
 * null, false or no change. saveAlarmFromRemind expands a stored remind into alarm rows, and
 * getNextAlarm scans those rows for the soonest future firing.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.AlarmVo;
import com.talledex.zjjk.vo.Remind;

import java.util.ArrayList;
import java.util.List;

public class CommonDao {

    /**
     * Shared instance whose monitor serialises the methods below.
     */
    private static CommonDao commonDao = null;

    public static CommonDao getInstance() {
        if (commonDao == null) {
            commonDao = new CommonDao();
        }
        return commonDao;
    }

    /**
     * Upserts a remind keyed by type, content and phone, the same triple the table's UNIQUE
     * constraint covers. It counts matching rows, inserts when the count is not exactly 1, and
     * otherwise updates that row with the same params. The unique key allows at most one match, so
     * in practice a count of 0 leads to the insert. toPhone goes to the fphone column, since
     * SQLite matches column names without regard to case.
     */
    public void saveRemind(Remind vo) {
        synchronized (this) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = CommonDB.openDB();
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("content", vo.content);
                values.put("fPhone", vo.toPhone);
                values.put("fromName", vo.fromName);
                values.put("toName", vo.toName);
                values.put("repeat", vo.repeat);
                values.put("ringURI", vo.ringURI);
                values.put("time", vo.times);
                values.put("status", vo.status);
                values.put("type", vo.type);

                String sql = "select count(*) from remind where type = ? and content = ? and fPhone = ? ";
                String[] params = new String[]{
                        String.valueOf(vo.type), vo.content, vo.toPhone
                };

                cursor = db.rawQuery(sql, params);
                // count(*) yields exactly one row, so moveToFirst lands on it without a check.
                cursor.moveToFirst();
                if (cursor.getInt(0) != 1) {// 不存在
                    db.insert("remind", null, values);
                } else {
                    sql = "type = ? and content = ? and fPhone = ?";
                    db.update("remind", values, sql, params);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            } finally {
                db.endTransaction();
                AppUtil.closeDB(cursor, db);
            }
        }
    }

    /**
     * Rewrites every column of the remind whose id equals vo.id; no row changes when the id is
     * unknown. The cursor stays null and is passed to closeDB only to share the closing call.
     */
    public void updateRemindById(Remind vo) {
        synchronized (this) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = CommonDB.openDB();
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("content", vo.content);
                values.put("fPhone", vo.toPhone);
                values.put("fromName", vo.fromName);
                values.put("toName", vo.toName);
                values.put("repeat", vo.repeat);
                values.put("ringURI", vo.ringURI);
                values.put("time", vo.times);
                values.put("status", vo.status);
                values.put("type", vo.type);

                String sql = "id = ?";
                String[] params = new String[]{
                        String.valueOf(vo.id)
                };
                db.update("remind", values, sql, params);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            } finally {
                db.endTransaction();
                AppUtil.closeDB(cursor, db);
            }
        }
    }

    /**
     * who selects the filter: 3 returns every remind, 1 those whose fphone equals phone, and any
     * other value those whose fphone differs. For example, who=2 with phone "A" keeps rows stored
     * for other numbers. Rows with a null fphone match neither filter, because an SQL comparison
     * with null is not true. repeatName is derived from repeat through AlarmUtil.transformToWeek.
     * On failure the rows read so far are returned.
     */
    public List<Remind> getRemindList(String phone, int who) {
        synchronized (this) {
            List<Remind> list = new ArrayList<Remind>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = CommonDB.openDB();
                String sql = "select id,type,content,ringURI,fromName,toName,fphone,time,repeat,status from remind";
                if (who == 3) {
                    cursor = db.rawQuery(sql, null);
                } else if (who == 1) {
                    sql = sql + " where fphone = ?";
                    cursor = db.rawQuery(sql, new String[]{phone});
                } else {
                    sql = sql + " where fphone != ?";
                    cursor = db.rawQuery(sql, new String[]{phone});
                }
                if (cursor.moveToFirst()) {
                    do {
                        Remind vo = new Remind();
                        vo.id = cursor.getInt(0);
                        vo.type = cursor.getInt(1);
                        vo.content = cursor.getString(2);
                        vo.ringURI = cursor.getString(3);
                        vo.fromName = cursor.getString(4);
                        vo.toName = cursor.getString(5);
                        vo.toPhone = cursor.getString(6);
                        vo.times = cursor.getString(7);
                        vo.repeat = cursor.getString(8);
                        vo.repeatName = AlarmUtil.transformToWeek(vo.repeat);
                        vo.status = cursor.getInt(9);
                        list.add(vo);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            } finally {
                AppUtil.closeDB(cursor, db);
            }
            return list;
        }
    }

    /**
     * Looks up by the same type, content and phone triple that saveRemind uses and returns the
     * stored row, including its generated id. Returns null when nothing matches or the query
     * fails. Unlike getRemindList, it leaves repeatName unset.
     */
    public Remind getRemind(Remind vo) {
        synchronized (this) {
            Remind rVo = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = CommonDB.openDB();
                String sql = "select id,type,content,ringURI,fromName,toName,fphone,time,repeat,status from remind where type = ? and content = ? and fPhone = ?";
                String[] params = new String[]{
                        String.valueOf(vo.type), vo.content, vo.toPhone
                };

                cursor = db.rawQuery(sql, params);
                if (cursor.moveToFirst()) {
                    rVo = new Remind();
                    rVo.id = cursor.getInt(0);
                    rVo.type = cursor.getInt(1);
                    rVo.content = cursor.getString(2);
                    rVo.ringURI = cursor.getString(3);
                    rVo.fromName = cursor.getString(4);
                    rVo.toName = cursor.getString(5);
                    rVo.toPhone = cursor.getString(6);
                    rVo.times = cursor.getString(7);
                    rVo.repeat = cursor.getString(8);
                    rVo.status = cursor.getInt(9);
                }
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            } finally {
                AppUtil.closeDB(cursor, db);
            }
            return rVo;
        }
    }

    /**
     * Same mapping as getRemind, keyed on the primary key; null when the row is absent.
     */
    public Remind getRemindByid(int id) {
        synchronized (this) {
            Remind rVo = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = CommonDB.openDB();
                String sql = "select id,type,content,ringURI,fromName,toName,fphone,time,repeat,status from remind where id = ? ";
                String[] params = new String[]{
                        String.valueOf(id)
                };

                cursor = db.rawQuery(sql, params);
                if (cursor.moveToFirst()) {
                    rVo = new Remind();
                    rVo.id = cursor.getInt(0);
                    rVo.type = cursor.getInt(1);
                    rVo.content = cursor.getString(2);
                    rVo.ringURI = cursor.getString(3);
                    rVo.fromName = cursor.getString(4);
                    rVo.toName = cursor.getString(5);
                    rVo.toPhone = cursor.getString(6);
                    rVo.times = cursor.getString(7);
                    rVo.repeat = cursor.getString(8);
                    rVo.status = cursor.getInt(9);
                }
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            } finally {
                AppUtil.closeDB(cursor, db);
            }
            return rVo;
        }
    }

    /**
     * Alarm rows for the remind are always deleted; the remind row itself only when isAll is true,
     * so false clears the schedule and keeps the remind. Both deletes share one transaction, so
     * either both apply or neither does.
     */
    public void delRemindWithAlarm(int id, boolean isAll) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                String[] args = new String[]{
                        String.valueOf(id)
                };
                db = CommonDB.openDB();
                db.beginTransaction();
                if (isAll) {
                    db.delete("remind", "id = ?", args);
                }
                db.delete("alarm", "alarmId = ?", args);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            } finally {
                db.endTransaction();
                AppUtil.closeDB(null, db);
            }
        }
    }

    /**
     * Scans every alarm, computes its next firing time with Remind.calculateAlarm, and keeps the
     * smallest time not earlier than now. For example, at now=1000, rows with times 900, 1500 and
     * 1200 yield the 1200 row. On a tie the first row seen wins, which under id descending order
     * is the one with the larger id. Returns null if no alarm lies ahead.
     */
    public AlarmVo getNextAlarm(boolean isReceiver, int currentId) {
        synchronized (this) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            AlarmVo alarm = null;
            long minTime = Long.MAX_VALUE;
            long now = System.currentTimeMillis();
            try {
                db = CommonDB.openDB();
                String sql = "select id,alarmId,day,hour,minute,wait from alarm order by id desc";
                cursor = db.rawQuery(sql, null);

                if (cursor.moveToFirst()) {
                    do {
                        AlarmVo vo = new AlarmVo();
                        vo.id = cursor.getInt(0);
                        vo.remindId = cursor.getInt(1);
                        vo.day = cursor.getInt(2);
                        vo.hour = cursor.getInt(3);
                        vo.minute = cursor.getInt(4);
                        vo.wait = cursor.getInt(5);
                        vo.time = Remind.calculateAlarm(vo);

                        if (vo.time >= now) {
                            if (vo.time < minTime) {
                                minTime = vo.time;
                                alarm = vo;
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            } finally {
                AppUtil.closeDB(cursor, db);
            }
            return alarm;
        }
    }

    /**
     * Expands a remind into alarm rows. times is a comma list of H:M values and repeat a comma
     * list of day values, and every day is paired with every time, so repeat "1,3" with times
     * "8:00,20:00" inserts four rows. For type 2, the first time acts as a floor and times after
     * 21:00 are skipped: times "9:30,8:00,21:00,21:30" keep 9:30 and 21:00. vo.id must already be
     * set, since it becomes each row's alarmId.
     */
    public void saveAlarmFromRemind(Remind vo) {
        synchronized (this) {
            SQLiteDatabase db = null;
            // This parsing runs before the try, so a null or malformed times or repeat string
            // throws to the caller rather than being logged.
            String timeArr[] = vo.times.split(",");
            String repeat[] = vo.repeat.split(",");

            int mHour = 0;
            int mMinute = 0;
            if (vo.type == 2) {
                mHour = Integer.parseInt(timeArr[0].split(":")[0]);
                mMinute = Integer.parseInt(timeArr[0].split(":")[1]);
            }
            try {
                db = CommonDB.openDB();
                db.beginTransaction();
                // One ContentValues object is reused: alarmId and wait (0) stay fixed, while day,
                // hour and minute are overwritten before each insert.
                ContentValues values = new ContentValues();
                values.put("alarmId", vo.id);
                values.put("wait", 0);
                for (int i = 0; i < repeat.length; i++) {
                    for (int j = 0; j < timeArr.length; j++) {
                        int hour = Integer.parseInt(timeArr[j].split(":")[0]);
                        int minute = Integer.parseInt(timeArr[j].split(":")[1]);

                        if (vo.type == 2) {
                            if (hour > 21 || (hour == 21 && minute > 0)) {
                                continue;
                            }
                            if (hour < mHour || (hour == mHour && minute < mMinute)) {
                                continue;
                            }
                        }
                        values.put("day", repeat[i]);
                        values.put("hour", hour);
                        values.put("minute", minute);
                        db.insert("alarm", null, values);

                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogDAO.getInstance().save(e);
            } finally {
                db.endTransaction();
                AppUtil.closeDB(null, db);
            }
        }
    }

    /**
     * Reads one alarm row by its own id and leaves time unset, unlike getNextAlarm; returns null
     * when the row is absent. Errors here are only printed, not sent to LogDAO.
     */
    public AlarmVo getAlarmByid(int id) {
        synchronized (this) {
            AlarmVo vo = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                String[] args = new String[]{
                        String.valueOf(id)
                };
                db = CommonDB.openDB();
                String sql = "select id,alarmId,day,hour,minute,wait from alarm where id = ?";
                cursor = db.rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    vo = new AlarmVo();
                    vo.id = cursor.getInt(0);
                    vo.remindId = cursor.getInt(1);
                    vo.day = cursor.getInt(2);
                    vo.hour = cursor.getInt(3);
                    vo.minute = cursor.getInt(4);
                    vo.wait = cursor.getInt(5);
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
     * Deletes a single alarm row by its id; other rows of the same remind remain.
     */
    public void delAlarmByid(int id) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                String[] args = new String[]{
                        String.valueOf(id)
                };
                db = CommonDB.openDB();
                db.beginTransaction();
                db.delete("alarm", "id = ?", args);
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
     * Inserts the given occurrence as a new row with wait set to 1, while rows from
     * saveAlarmFromRemind carry wait 0. vo.id is not written, so the row gets a new generated id.
     */
    public void saveAlarm(AlarmVo vo) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                ContentValues values = new ContentValues();
                values.put("alarmId", vo.remindId);
                values.put("day", vo.day);
                values.put("hour", vo.hour);
                values.put("minute", vo.minute);
                values.put("wait", 1);
                db = CommonDB.openDB();
                db.beginTransaction();
                db.insert("alarm", null, values);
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
     * 记录已经删除的数据库文件的名字
     */
    public void recordDelDB_file(String appVersion, String dbFileName) {
        // Logs the file as deleted for this app version, with isDel fixed at 1. Repeated calls add
        // duplicate rows, which isDelDBFile still counts as deleted.
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                ContentValues values = new ContentValues();
                values.put(CommonDB.DB_delete_record.COLUMN_NAME_AppVersion, appVersion);
                values.put(CommonDB.DB_delete_record.COLUMN_NAME_DB_NAME, dbFileName);
                values.put(CommonDB.DB_delete_record.COLUMN_NAME_isDel, 1);
                db = CommonDB.openDB();
                db.beginTransaction();
                db.insert(CommonDB.DB_delete_record.TABLE_NAME, null, values);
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
     * 是否已经删除过该数据库文件
     */
    public boolean isDelDBFile(String appVersion, String dbFileName) {
        // Starts true and becomes false only when the count of matching log rows is zero. A failed
        // query also gives false, since count keeps its initial 0.
        boolean result = true;
        synchronized (this) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            int count = 0;
            try {
                db = CommonDB.openDB();
                db.beginTransaction();
                String[] limitArray = {
                        appVersion, dbFileName
                };
                // Matches on both app version and file name, so a file logged under another
                // version counts as not deleted.
                cursor = db.rawQuery(CommonDB.DB_delete_record.SQL_QUERY, limitArray);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                AppUtil.closeDB(cursor, db);
            }
            if (count <= 0) {
                result = false;
            }
            return result;
        }
    }
    //密码部分
    public void savePassword(String password) {
        // The emptiness check runs on this same connection inside this transaction, so the count
        // and the write see the same state.
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                ContentValues values = new ContentValues();
                values.put("password", password);
                db = CommonDB.openDB();
                db.beginTransaction();
                // isPwdEmpty returns true when pass is empty. The first password is inserted, and
                // later ones overwrite row id 1, the row getPwd reads.
                if(isPwdEmpty(db)){
                	db.insert("pass", null, values);
                }else{
                	db.update("pass", values, " id = 1", null);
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
     * Counts pass rows on the caller's connection and closes only the cursor, passing null so the
     * caller's connection stays open. A failed count leaves count at 0 and reports the table as
     * empty. Locking this again works because Java monitors are reentrant and savePassword already
     * holds the lock.
     */
    private boolean isPwdEmpty(SQLiteDatabase db){
    	boolean result = false;
    	synchronized (this) {
    		Cursor cursor = null;
			int count = 0;
		try {
			cursor = db.rawQuery(" select count(*) from pass ",null);
			if(cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			AppUtil.closeDB(cursor, null);
		}
		if(count==0){
			result = true;
		}
		return result;
	}
    }

    /**
     * Returns the password in row id 1, or null when none is stored or the read fails.
     */
    public String getPwd() {
        synchronized (this) {
            SQLiteDatabase db = null;
            String v = null;
            Cursor cursor = null;
            try {
                db = CommonDB.openDB();
                db.beginTransaction();
                cursor = db.rawQuery(" select password from pass where id = 1",null);
                if(cursor.moveToFirst()){
                	v = cursor.getString(0);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                AppUtil.closeDB(cursor, db);
            }
            return v;
        }
    }

}
