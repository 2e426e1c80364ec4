/*
 * Defines the SQLite schema for the sensor database (raw sensor samples, sport results and sport
 * analysis records) and opens it through SQLiteOpenHelper. openDB builds a helper on the file at
 * AppUtil.ROOT_PATH plus "sensor.db" with version 9, and getWritableDatabase then runs onCreate
 * for a new file or onUpgrade for an older one. The table classes hold the column names shared by
 * the CREATE statements and by callers, while SENSOR_DATA is written with literal names.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.talledex.zjjk.utils.AppUtil;

public class SensorDB extends SQLiteOpenHelper {
    /**
     * Changing this value makes onUpgrade run on existing files, and onUpgrade only handles a
     * target version of 9.
     */
    private static final int DATABASE_VERSION = 9;

    public SensorDB(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE_SENSOR_DATA);
        db.execSQL(SQL_CREATE_TABLE_SPORT_RESULT);
        db.execSQL(SQL_CREATE_TABLE_SPORTANALYSIS);
    }

    /**
     * 升级到版本9：根据旧版本重建或补充表结构。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files before version 7 lose their SENSOR_DATA rows and get the current layout of all
        // three tables. Each branch checks for newVersion 9, so any other target version changes
        // nothing.
        if (oldVersion < 7 && newVersion == 9) {
            db.execSQL("drop table SENSOR_DATA");
            db.execSQL(SQL_CREATE_TABLE_SENSOR_DATA);
            db.execSQL(SQL_CREATE_TABLE_SPORT_RESULT);
            db.execSQL(SQL_CREATE_TABLE_SPORTANALYSIS);
        }
        // A version 7 file only lacks sportAnalysis, so the table is created with endTime already
        // in it.
        if (oldVersion == 7 && newVersion == 9) {
            db.execSQL(SQL_CREATE_TABLE_SPORTANALYSIS);
        }
        // A version 8 file has sportAnalysis without endTime, so only that column is added.
        if (oldVersion == 8 && newVersion == 9) {
            db.execSQL("alter table sportAnalysis add endTime integer");
        }
    }

    /**
     * Checks column names in SENSOR_DATA only, whatever column is passed in.
     */
    public boolean checkColumnAlreadyExist(SQLiteDatabase db, String column) {
        try {
            // "limit 0" returns no rows but still gives the result's column names, which is all
            // getColumnIndex needs.
            Cursor cursor = db.rawQuery("select * from SENSOR_DATA limit 0", null);
            boolean exist = cursor.getColumnIndex(column) != -1;
            cursor.close();
            return exist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Column names for sportResult, and also used to build its CREATE statement.
     */
    public static class SportResult implements BaseColumns {
        public static final String TABLE_NAME = "sportResult";
        public static final String COLUMN_NAME_ENERGY = "energy";// 耗能
        public static final String COLUMN_NAME_STARS = "stars";// 星
        public static final String COLUMN_NAME_TSTEPS = "tsteps";// 当前走步数

        public static final String COLUMN_NAME_EFFECTSPORT_10MIN = "effectSport_10min";// 有效运动 10分钟
        public static final String COLUMN_NAME_EFFECTNUMBERTIMES = "effectNumberTimes";// 有效运动次数
        public static final String COLUMN_NAME_EFFECTSPORT_20MIN = "effectSport_20min";// 有效运动 20分钟
        public static final String COLUMN_NAME_EFFECTTIMESNUM = "effectTimesSum";// 有效运动次数


        public static final String COLUMN_NAME_CDATE = "cdate";// 日期
    }

    /**
     * Column names for sportAnalysis. ENDTIME is in the CREATE statement, so new files and files
     * from before version 8 get it there, while version 8 files get it from the ALTER in
     * onUpgrade.
     */
    public static class SportAnalysis implements BaseColumns {
        public static final String TABLE_NAME = "sportAnalysis";
        public static final String COLUMN_NAME_MDATE = "mdate";// 日期
        public static final String COLUMN_NAME_DURATION = "duration";// 持续的时间
        public static final String COLUMN_NAME_SPORTENERGY = "sportEnergy";// 耗能
        public static final String COLUMN_NAME_SPORTINTENSITY = "sportIntensity";// 强度
        public static final String COLUMN_NAME_STARTTIME = "startTime";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_ENDTIME = "endTime";//结束时间
    }

    private static final String SQL_CREATE_TABLE_SPORT_RESULT =
            "CREATE TABLE " + SportResult.TABLE_NAME + "("
                    + SportResult._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"// 自增id
                    + SportResult.COLUMN_NAME_ENERGY + " integer,"
                    + SportResult.COLUMN_NAME_STARS + " integer,"
                    + SportResult.COLUMN_NAME_TSTEPS + " integer,"
                    + SportResult.COLUMN_NAME_EFFECTSPORT_10MIN + " integer,"
                    + SportResult.COLUMN_NAME_EFFECTNUMBERTIMES + " integer,"
                    + SportResult.COLUMN_NAME_EFFECTSPORT_20MIN + " integer,"
                    + SportResult.COLUMN_NAME_EFFECTTIMESNUM + " integer,"
                    + SportResult.COLUMN_NAME_CDATE + " integer"
                    + ");";// 日期
    /**
     * The tsteps, energy and cdate names here match SportResult's columns, but they are written as
     * literals, so renaming a constant does not change this table.
     */
    private static final String SQL_CREATE_TABLE_SENSOR_DATA =
            "CREATE TABLE SENSOR_DATA(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "CREATE_TIME BIGINT,"
                    + "tsteps INTEGER,"
                    + "update_time bigint,"
                    + "isUpload integer default 0,"
                    + "energy integer,"
                    + "stime integer,"
                    + "cdate integer"
                    + ");";

    /**
     * mdate is the only TEXT column. Every other value, including startTime and endTime, is stored
     * as an integer.
     */
    private static final String SQL_CREATE_TABLE_SPORTANALYSIS = "CREATE TABLE "
            + SportAnalysis.TABLE_NAME + "("
            + SportAnalysis._ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + SportAnalysis.COLUMN_NAME_MDATE
            + " TEXT,"// 时间
            + " " + SportAnalysis.COLUMN_NAME_DURATION
            + " integer,"// 持续时间
            + SportAnalysis.COLUMN_NAME_SPORTENERGY
            + " integer,"// 消耗能量
            + SportAnalysis.COLUMN_NAME_SPORTINTENSITY
            + " integer,"// 强度
            + SportAnalysis.COLUMN_NAME_STARTTIME
            + " integer,"// 开始时间
            + SportAnalysis.COLUMN_NAME_ENDTIME
            + " integer,"// 结束时间
            + SportAnalysis.COLUMN_NAME_TYPE
            + " integer" + ");";// 类型

    /**
     * Each call creates a new helper and returns its writable database, so the schema is created
     * or upgraded on the first call that finds the file missing or older.
     */
    public static  SQLiteDatabase openDB(){
        return new SensorDB(AppUtil.ctx, AppUtil.ROOT_PATH
                + "sensor.db", null, DATABASE_VERSION).getWritableDatabase();
    }

}
