/*
 * Keeps a device's sensor readings and the sport results and sport segments derived from them in
 * SQLite, through one shared instance whose public methods lock on that instance, so only one runs
 * at a time. Raw readings are stored per date with an upload flag: they are inserted, read back as
 * the day's list, listed as pending by date, marked uploaded, and purged once uploaded and older
 * than today. Daily sport results are upserted by date, and sport segments by date, start time and
 * type. Segment queries return single longest or earliest rows, which combine into one analysis of
 * a day's exercise.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportAnalysisVo;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.vo.SportSectionVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SensorDAO extends BaseDAO {

    /**
     * Lazily created singleton; every public instance method synchronizes on it, so it must exist
     * before any of them runs, which getInstance guarantees.
     */
    private static SensorDAO sensorDAO;

    /**
     * Class-level synchronization keeps two threads from each creating an instance on first use.
     */
    public static synchronized SensorDAO getInstance() {
        if (sensorDAO == null) {
            sensorDAO = new SensorDAO();
        }
        return sensorDAO;
    }

    private SensorDAO() {
    }

    /**
     * 保存
     * @param sensorDataVo 传感vo
     */
    public List<SensorDataVo> save(SensorDataVo sensorDataVo) {
        // Locking on the singleton serializes this write with every other public DAO call on the
        // shared database.
        synchronized (sensorDAO) {
            List<SensorDataVo> list = null;
            // Readings with zero energy are not stored and the method returns null without opening
            // the database.
            if (sensorDataVo.energy != 0) {
                SQLiteDatabase db = null;
                try {
                    db = SensorDB.openDB();
                    db.beginTransaction();
                    ContentValues cv = new ContentValues();
                    cv.put("tsteps", sensorDataVo.tsteps);
                    cv.put("update_time", sensorDataVo.updateTime.getTime());
                    cv.put("create_time", sensorDataVo.createTime.getTime());
                    cv.put("energy", sensorDataVo.energy);
                    cv.put("stime", sensorDataVo.sTime);
                    cv.put("cdate", sensorDataVo.cDate);
                    db.insert("SENSOR_DATA", null, cv);
                    // Reading back inside the same transaction returns the day's rows including
                    // the one just inserted, sorted by stime; the result is null if the query
                    // finds nothing or fails.
                    list = getSensorDataList(db, "cdate = ?",
                                             new String[]{String.valueOf(sensorDataVo.cDate)}, null,
                                             null, "stime");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // db is still null if openDB threw, so this call can itself fail; catching
                        // it here still lets closeDB run.
                        db.endTransaction();
                    } catch (Exception e) {
                        AppUtil.writeLog(e);
                    }
                    AppUtil.closeDB(null, db);
                }
            }
            return list;
        }
    }

    /**
     * 上传完成
     * @param sensorDataList sensorDataList
     */
    public void finishUpload(List<SensorDataVo> sensorDataList) {
        synchronized (sensorDAO) {
            // No catch block: any failure rolls back all flag updates and propagates to the
            // caller.
            SQLiteDatabase db = SensorDB.openDB();
            db.beginTransaction();
            try {
                // Each reading is marked uploaded by its id; an id with no matching row simply
                // updates nothing.
                for (SensorDataVo vo : sensorDataList) {
                    ContentValues cv = new ContentValues();
                    cv.put("isupload", 1);
                    db.update("SENSOR_DATA", cv, "id = ? ", new String[]{String.valueOf(vo.id)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 清理历史数据
     */
    public void deleteUpload() {
        synchronized (sensorDAO) {
            // Removes only readings already uploaded and dated before today, so pending or
            // current-day rows survive.
            SQLiteDatabase db = SensorDB.openDB();
            db.beginTransaction();
            String cDate = AppUtil.formatDate2(new Date());
            try {
                db.delete("SENSOR_DATA", "cdate < ? and isupload = 1 ", new String[]{cDate});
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
     * @param id id
     * @param db db
     * @return SensorDataVo
     */
    public static SensorDataVo doLoad(long id, SQLiteDatabase db) {
        SensorDataVo vo = new SensorDataVo();
        Cursor rs = null;
        try {
            rs = db.rawQuery(
                    "select data,tsteps,vsteps,create_time,update_time from SENSOR_DATA where id=?",
                    new String[]{id + ""});
            // When no row has this id the returned object keeps default fields and its id is not
            // set.
            if (rs.moveToFirst()) {
                vo.id = id;
                vo.data = rs.getString(0);
                vo.tsteps = rs.getLong(1);
                vo.createTime = new Date(rs.getLong(3));
                vo.updateTime = new Date(rs.getLong(4));
            }
        } finally {
            closeCursor(rs);
        }
        return vo;
    }

    /**
     * 查询指定日期未上传的传感数据
     */
    public List<SensorDataVo> getNotUpSensorDataList(String cdate) {
        // Returns the day's readings still flagged as not uploaded, ordered by stime, or null when
        // there are none or the query fails.
        synchronized (sensorDAO) {
            List<SensorDataVo> list = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = SensorDB.openDB();
                db.beginTransaction();
                list = getSensorDataList(db, "cdate = ? and isupload = 0",
                                         new String[]{cdate}, null, null, "stime");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                AppUtil.closeDB(cursor, db);
            }
            return list;
        }
    }

    /**
     * Shared row reader for SENSOR_DATA; it closes only its cursor and leaves db open for the
     * caller's transaction.
     */
    private List<SensorDataVo> getSensorDataList(SQLiteDatabase db, String selection,
                                                 String[] selectionArgs, String groupBy, String having,
                                                 String orderBy) {
        Cursor cursor = null;
        List<SensorDataVo> dataList = null;
        try {
            String[] columns =
                    {"ID", "tsteps", "energy", "stime", "cdate"};
            cursor = db.query("SENSOR_DATA", columns, selection, selectionArgs, groupBy, having,
                              orderBy);
            // An empty result yields null rather than an empty list, so callers must check for
            // null.
            if (cursor.moveToFirst()) {
                dataList = new ArrayList<>();
                do {
                    SensorDataVo vo = new SensorDataVo();
                    // Column indexes follow the columns array: 0 ID, 1 tsteps, 2 energy, 3 stime,
                    // 4 cdate.
                    vo.id = cursor.getLong(0);
                    vo.tsteps = cursor.getLong(1);
                    vo.energy = cursor.getInt(2);
                    vo.sTime = cursor.getInt(3);
                    vo.cDate = cursor.getInt(4);
                    dataList.add(vo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtil.closeDB(cursor, null);
        }
        return dataList;
    }

    public List<Integer> getDateList() {
        synchronized (sensorDAO) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            List<Integer> list = null;
            try {
                db = SensorDB.openDB();
                db.beginTransaction();
                String sql =
                        "select distinct cdate from SENSOR_DATA where isUpload = 0 order by cdate desc";
                cursor = db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    list = new ArrayList<>();
                    list.add(cursor.getInt(0));
                    while (cursor.moveToNext()) {
                        list.add(cursor.getInt(0));
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed before the transaction ends and the database is closed.
                closeCursor(cursor);
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
            return list;
        }
    }

    /**
     * Upsert keyed on cdate: one sportResult row per date, overwritten on each later save.
     */
    public void saveSportResult(SportResultVo vo) {
        synchronized (sensorDAO) {
            SQLiteDatabase db = null;
            try {
                db = SensorDB.openDB();
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put("cdate", vo.cdate);
                cv.put("effectNumberTimes", vo.effectNumberTimes);
                cv.put("effectSport_10min", vo.effectSport_10min);
                cv.put("effectSport_20min", vo.effectSport_20min);
                cv.put("effectTimesSum", vo.effectTimesSum);
                cv.put("energy", vo.energy);
                cv.put("stars", vo.stars);
                // The object's totalStepCount is stored in the tsteps column.
                cv.put("tsteps", vo.totalStepCount);
                // The existence check runs inside the same transaction, so it sees rows written
                // earlier in it.
                if (hasSportData(db, vo.cdate)) {
                    // cdate is the match key in the where clause, so it is dropped from the values
                    // being updated.
                    cv.remove("cdate");
                    db.update("sportResult", cv, "cdate=?", new String[]{vo.cdate});
                } else {
                    db.insert("sportResult", null, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                AppUtil.closeDB(null, db);
            }
        }
    }

    /**
     * Public wrapper that opens the database and delegates to the private overload; it returns
     * null when no result exists for that date.
     */
    public SportResultVo getSportResultVo(String cDate) {
        synchronized (sensorDAO) {
            SQLiteDatabase db = null;
            SportResultVo vo = null;
            try {
                db = SensorDB.openDB();
                db.beginTransaction();
                vo = getSportResultVo(db, "cdate=?", new String[]{cDate});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                AppUtil.closeDB(null, db);
            }
            return vo;
        }
    }

    /**
     * True when at least one sportResult row has this date; a failed query also reads as false,
     * which leads to an insert.
     */
    private boolean hasSportData(SQLiteDatabase db, String mDate) {
        return null != getSportResultVo(db, "cdate=?", new String[]{mDate});
    }

    /**
     * Maps only the first matching row; _id is selected but not copied into the result.
     */
    private SportResultVo getSportResultVo(SQLiteDatabase db, String whereSql, String[] whereArgs) {
        Cursor cursor = null;
        SportResultVo vo = null;
        try {
            String[] sportResultStr =
                    {"_id", "cdate", "effectNumberTimes", "effectSport_10min", "effectSport_20min",
                            "effectTimesSum", "energy", "stars", "tsteps"};
            cursor = db.query("sportResult", sportResultStr, whereSql, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                vo = new SportResultVo();
                vo.cdate = cursor.getString(1);
                vo.effectNumberTimes = cursor.getInt(2);
                vo.effectSport_10min = cursor.getInt(3);
                vo.effectSport_20min = cursor.getInt(4);
                vo.effectTimesSum = cursor.getInt(5);
                vo.energy = cursor.getInt(6);
                vo.stars = cursor.getInt(7);
                vo.totalStepCount = cursor.getInt(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtil.closeDB(cursor, null);
        }
        return vo;
    }

    /**
     * 批量保存运动段
     * @param sportSectionList List<SportSectionVo>
     */
    public void saveSportSection(List<SportSectionVo> sportSectionList) {
        synchronized (sensorDAO) {
            // An empty list returns at once without opening the database.
            if (sportSectionList.size() == 0) {
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = SensorDB.openDB();
                db.beginTransaction();
                for (SportSectionVo vo : sportSectionList) {
                    ContentValues cv = new ContentValues();
                    cv.put("mdate", vo.mDate);
                    cv.put("duration", vo.duration);
                    cv.put("sportEnergy", vo.sportEnergy);
                    cv.put("sportIntensity", vo.sportIntensity);
                    cv.put("startTime", vo.startTime);
                    // End time is derived as startTime plus duration times 120; for example
                    // startTime 3600 and duration 5 give 3600 + 600 = 4200.
                    cv.put("endTime", vo.startTime + vo.duration * 120);
                    cv.put("type", vo.type);
                    // A segment is identified by mdate, startTime and type, so saving the same
                    // segment again updates it instead of adding a duplicate.
                    if (hasSportSection(db, vo)) {
                        // type and startTime are part of the match key, so only mdate, duration,
                        // energy, intensity and endTime are rewritten.
                        cv.remove("type");
                        cv.remove("startTime");
                        StringBuilder sb = new StringBuilder();
                        sb.append("mdate");
                        sb.append(" = ? and ");
                        sb.append("startTime");
                        sb.append(" = ? and ");
                        sb.append("type");
                        sb.append(" = ? ");
                        db.update("sportAnalysis", cv, sb.toString(),
                                  new String[]{vo.mDate, String.valueOf(vo.startTime),
                                          String.valueOf(vo.type)});
                    } else {
                        db.insert("sportAnalysis", null, cv);
                    }
                }
                // All segments in the list commit together; an exception anywhere rolls back the
                // whole batch.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    AppUtil.closeDB(null, db);
                }
            }
        }
    }

    /**
     * Counts rows matching the segment's key; any failure leaves count at 0, so the caller
     * inserts.
     */
    private boolean hasSportSection(SQLiteDatabase db, SportSectionVo sportSectionVo) {
        Cursor cursor = null;
        int count = 0;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select count(*)");
            sb.append(" from ");
            sb.append("sportAnalysis");
            sb.append(" where ");
            sb.append("mdate");
            sb.append(" = ? and ");
            sb.append("startTime");
            sb.append(" =? and ");
            sb.append("type");
            sb.append(" = ?");
            cursor = db.rawQuery(sb.toString(),
                                 new String[]{sportSectionVo.mDate,
                                         String.valueOf(sportSectionVo.startTime),
                                         String.valueOf(sportSectionVo.type)});

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtil.closeDB(cursor, null);
        }
        return count > 0;
    }

    /**
     * Builds a day's sport analysis: with effective segments it fills the excess, early,
     * high-intensity and too-long findings, otherwise only the longest low-intensity segment.
     */
    public SportAnalysisVo getSportAnalysisInfo(String mDate) {
        synchronized (sensorDAO) {
            SportAnalysisVo vo = new SportAnalysisVo();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = SensorDB.openDB();
                db.beginTransaction();
                cursor = db.rawQuery("select count(*) from sportanalysis where type=? and mdate=?",
                                     new String[]{String.valueOf(SportSectionVo.Type.EFFECTSPORT), mDate});
                if (cursor.moveToFirst()) {
                    vo.effectCount = cursor.getInt(0);
                }
                // Closed here so the cursor is not left open while the helper queries run; closeDB
                // below receives the same cursor.
                cursor.close();
                if (0 < vo.effectCount) {
                    String effectType = String.valueOf(SportSectionVo.Type.EFFECTSPORT);
                    // 有效运动时长总和
                    vo.effectTimeTotal = getEffectTimeTotal(db, mDate);

                    // 有效运动时长总和达到120即为过量
                    vo.isExcess = vo.effectTimeTotal >= 120;

                    // Earliest effective segment that ends by SportAnalysisVo.SIX_FOR_SECOND, or
                    // null.
                    vo.earlySportVo = getEarlySportSection(db, mDate, effectType);

                    // 大强度运动
                    vo.bigIntensityVo = getSportSection(db, mDate, String.valueOf(SportSectionVo.Type.MORETHAN6MET));

                    // 有单次持续时间过长的运动
                    vo.tooLongVo = getDurationMoreThan30(db, mDate, effectType);

                    // 以上各项均无时
                    if (!vo.isExcess && vo.bigIntensityVo == null &&
                            vo.earlySportVo == null && vo.tooLongVo == null) {
                        // Only when excess, high-intensity, early and too-long findings are all
                        // absent is the longest effective segment reported as the plain effective
                        // result.
                        vo.effectVo = getSportSection(db, mDate, effectType);
                    }
                } else {
                    // No effective segments for the day: the longest LESSTHAN3MET segment is
                    // reported instead.
                    vo.notEffectVo = getSportSection(db, mDate, String.valueOf(SportSectionVo.Type.LESSTHAN3MET));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                AppUtil.closeDB(cursor, db);
            }
            return vo;
        }
    }

    /**
     * Longest segment of the given type on that date whose duration exceeds 29, so with
     * whole-number durations 30 is the least that matches.
     */
    private SportSectionVo getDurationMoreThan30(SQLiteDatabase db, String mDate, String type) {
        StringBuilder sb = new StringBuilder();
        sb.append("type");
        sb.append(" = ? and ");
        sb.append("mdate");
        sb.append(" = ? and ");
        sb.append("duration");
        sb.append(" > ? ");
        String selection = sb.toString();

        String[] selectionArgs =
                {String.valueOf(type), mDate, String.valueOf(29)};

        String orderBy = "duration desc";
        return getSportSection(db, selection, selectionArgs, orderBy, type);
    }

    private int getEffectTimeTotal(SQLiteDatabase db, String mDate) {
        Cursor cursor = null;
        int effectTimeTotal = 0;
        try {
            // sum() yields NULL when no rows match; the count check in the caller means this runs
            // only when at least one effective segment exists.
            cursor = db.rawQuery("select sum(duration)*2 from sportanalysis where type= ? and mdate= ?",
                                 new String[]{String.valueOf(SportSectionVo.Type.EFFECTSPORT), mDate});
            if (cursor.moveToFirst()) {
                effectTimeTotal = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtil.closeDB(cursor, null);
        }
        return effectTimeTotal;
    }

    /**
     * 是否有6点前的有效运动段
     */
    private SportSectionVo getEarlySportSection(SQLiteDatabase db, String mDate, String type) {
        StringBuilder sb = new StringBuilder();
        sb.append("mdate");
        sb.append(" = ? and ");
        sb.append("type");
        sb.append(" = ? and ");
        sb.append("endTime");
        sb.append(" <= ? ");
        String selection = sb.toString();
        String[] selectionArgs = {mDate, type, String.valueOf(SportAnalysisVo.SIX_FOR_SECOND)};

        StringBuilder orderBy = new StringBuilder();
        orderBy.append("startTime");

        return getSportSection(db, selection, selectionArgs, orderBy.toString(), type);
    }

    /**
     * Longest segment of the given type on the given date, ordered by duration descending.
     */
    private SportSectionVo getSportSection(SQLiteDatabase db, String mDate, String type) {

        StringBuilder sb = new StringBuilder();
        sb.append("mdate");
        sb.append(" = ? and ");
        sb.append("type");
        sb.append(" = ? ");
        String selection = sb.toString();
        String[] selectionArgs = {mDate, type};

        StringBuilder orderBy = new StringBuilder();
        orderBy.append("duration");
        orderBy.append(" desc");

        return getSportSection(db, selection, selectionArgs, orderBy.toString(), type);
    }

    /**
     * Common single-row reader: the limit of "1" with the caller's ordering makes the first row
     * the longest or earliest match, or null when none.
     */
    private SportSectionVo getSportSection(SQLiteDatabase db, String selection,
                                           String[] selectionArgs, String orderBy, String type) {
        Cursor cursor = null;
        SportSectionVo vo = null;
        try {
            String[] sortSectionStr =
                    {"duration", "mdate", "sportEnergy", "sportIntensity", "startTime", "type"};
            cursor = db.query("sportAnalysis", sortSectionStr, selection, selectionArgs, null,
                              null, orderBy, "1");
            if (cursor.moveToFirst()) {
                // The constructor gets the requested type parsed from the string, then type is
                // overwritten with the stored column value.
                vo = new SportSectionVo(Integer.parseInt(type));
                vo.duration = cursor.getInt(0);
                vo.mDate = cursor.getString(1);
                vo.sportEnergy = cursor.getInt(2);
                vo.sportIntensity = cursor.getInt(3);
                vo.startTime = cursor.getInt(4);
                vo.type = cursor.getInt(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtil.closeDB(cursor, null);
        }
        return vo;
    }

    /**
     * Oldest date that still has unuploaded readings, as an int; it runs without a transaction.
     */
    public int getLastDate() {
        synchronized (sensorDAO) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            int date = 0;
            try {
                db = SensorDB.openDB();
                cursor =
                        db.query("SENSOR_DATA", new String[]{"min(cdate)"}, "isUpload = 0", null, "",
                                 "", "");
                if (cursor.moveToFirst()) {
                    date = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtil.closeDB(cursor, db);
            }
            // Date stays 0 after a failure or when min() finds no pending rows, and then today's
            // date is returned instead.
            if (date == 0) {
                date = Integer.parseInt(AppUtil.formatDate2(new Date()));
            }
            return date;
        }
    }

    /**
     * True when yesterday has at least one reading not yet uploaded.
     */
    public boolean isUploadData() {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.add(Calendar.DAY_OF_YEAR, -1);
        // Yesterday's date is computed before taking the lock, since it needs no database access.
        String dateString = AppUtil.formatDate2(now);
        synchronized (sensorDAO) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            int count = 0;
            try {
                db = SensorDB.openDB();
                cursor =
                        db.query("SENSOR_DATA", new String[]{"count(*)"}, "isUpload = 0 and " +
                                         "cdate = ?",
                                 new String[]{dateString}, "", "", "");
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtil.closeDB(cursor, db);
            }
            // Any query failure leaves count at 0, so the method then reports no pending data.
            return count != 0;
        }
    }
}
