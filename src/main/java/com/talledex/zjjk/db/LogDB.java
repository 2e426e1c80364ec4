/*
 * Defines the log database schema and opens it. A new file gets the log table, and a version-1
 * file is rebuilt into the version-2 layout. openDB returns a new writable connection on every
 * call, which callers such as LogDAO close after use.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

/**
 * 错误日志
 */
public class LogDB extends SQLiteOpenHelper {

    public LogDB(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            // Inserts that omit status, as LogDAO's do, get '0'.
            db.execSQL("CREATE TABLE log(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "LOG_TYPE CHAR(3)," +
                    "LOG_TEXT TEXT," +
                    "create_time BIGINT," +
                    "status CHAR(1)DEFAULT '0');");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1-to-2 step is handled. Rows are copied out to log_1, log is recreated with
        // LOG_TYPE as CHAR(3), and the rows are copied back; select * works because both tables
        // share one column order. Any exception is caught, so it does not stop the database from
        // opening.
        if(oldVersion==1&&newVersion==2){
            try {
                db.execSQL("CREATE TABLE log_1(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "LOG_TYPE CHAR(1)," +
                        "LOG_TEXT TEXT," +
                        "create_time BIGINT," +
                        "status CHAR(1)DEFAULT '0');");
                db.execSQL("insert into log_1 select * from log;");
                db.execSQL("drop table log;");
                db.execSQL("CREATE TABLE log(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "LOG_TYPE CHAR(3)," +
                        "LOG_TEXT TEXT," +
                        "create_time BIGINT," +
                        "status CHAR(1)DEFAULT '0');");
                db.execSQL("insert into log select * from log_1;");
                db.execSQL("drop table log_1;");
            }catch (Exception e){
            }
        }
    }


    /**
     * 获取错误日志数据库
     */
    public static SQLiteDatabase openDB(){
        return new LogDB(AppUtil.ctx, AppUtil.ROOT_PATH
                + "log.db", null,2).getWritableDatabase();
    }





}
