/*
 * Creates and migrates an SQLite database of seven tables, including a question table and an
 * answer table linked through question_id. openDB builds a helper for AppUtil.ROOT_PATH plus the
 * file name at schema version 3 and returns a writable database. At that point SQLiteOpenHelper
 * runs onCreate for a new file, or onUpgrade when the stored version is older. The upgrades
 * rewrite stored values only and never change table structure.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class WeightDB extends SQLiteOpenHelper {
    // 数据库名
    public final static String tag = "weight.db";
    
	//数据库基类构造函数
    public WeightDB( Context context, String dbname,
            SQLiteDatabase.CursorFactory dbfactory, int version )
    {
    	// dbname is passed straight through; openDB supplies a full path here rather than a bare
    	// file name.
    	super( context, dbname, dbfactory, version );
    }
    
   //从数据库建立后第一次访问时执行SQL语句，从而创建表
    @Override
	public void onCreate(SQLiteDatabase db)
	{
    	// choice_type defaults to 1, and answer holds the chosen value as text, which onUpgrade
    	// later rewrites.
    	StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE weightQuestion("); // 问卷信息表
        sql.append("id int ,"); // 问题的id
        sql.append("question_title varchar2(100),"); // 问题的标题
        sql.append("choice_type char(1) default 1,"); // 问题的类型
        sql.append("answer  varchar2(10));"); // 该问题的答案
        db.execSQL(sql.toString());
        
        // Each answer row points at its question through question_id, and oValue may not be null.
        db.execSQL("create table weightanswer(id INTEGER PRIMARY KEY AUTOINCREMENT,question_id int references weightQuestion(id)"
                        + ",oTitle varchar2(30),oValue varchar2(10) not null);");
        db.execSQL("create table loseWeight(id INTEGER PRIMARY KEY AUTOINCREMENT"
        			+ ",sdate varchar2(10),edate varchar2(10)"
        			+ ",sweight double,eweight double, msg varchar2(100));");
        db.execSQL("create table eatadvice(Id integer primary key autoincrement"
        			+ ",begindate  varchar2(10),intake  integer ,"
        			+ "energy  integer ,foodname varchar2(20),"
        			+ "foodweight double ,mealtimes varchar2(10),"
        			+ "msg varchar2(50),balance integer,"
        			+ "picno integer,tag integer default 0);");
        db.execSQL("create table sportadvice(Id integer primary key autoincrement"
        			+ ",activity integer ,begindate  varchar2(10),"
        			+ "energy   integer ,stars  integer ,"
        			+ "sporttime integer ,times integer ,"
        			+ "msg varchar2(50),excess integer,tag integer default 0);");
        db.execSQL("create table weighttable(Id integer primary key autoincrement"
        			+ ",weight double ,mdate varchar2(10),sdate varchar2(10),tag integer default 0);");
        db.execSQL("create table habitHint(Id integer primary key autoincrement"
        			+ ",title varchar2(50),url varchar2(50) ,sendDate varchar2(10),tag integer default 0);");
	}
    
    //数据库版本变更时执行SQL语句
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Only the exact transitions 1→3 and 2→3 are handled. Any other pair, such as 1→2, runs
		// neither block and leaves the data unchanged.
		if (oldVersion == 1 && newVersion == 3) {
			db.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put("oValue", "0");
			// On question 1, the option titled 否 gets value 0, and a stored answer of '2' for that
			// question becomes '0', so the two stay consistent.
			db.update("weightanswer", values, " oTitle = '否' and question_id = '1' ", null);
			
			ContentValues values2 = new ContentValues();
			values2.put("answer", "0");
			db.update("weightQuestion", values2, " answer = '2' and id = '1'", null);
			
			// Marking success before endTransaction commits both updates together; without it,
			// endTransaction rolls both back.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
		if (oldVersion == 2 && newVersion == 3) {
			db.beginTransaction();
			
			ContentValues values1 = new ContentValues();
			values1.put("oValue", "2");
			// For 2→3, the 否 options of every question after 1 get value 2, and stored answers of
			// '0' on questions 5 and up become '2'.
			db.update("weightanswer", values1, " oTitle = '否' and question_id > '1' ", null);
			
			ContentValues values2 = new ContentValues();
			values2.put("answer", "2");
			db.update("weightQuestion", values2, " answer = '0' and id >= '5'", null);
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
	}
    
   public static SQLiteDatabase openDB(Context ctx)
   {
	   // This number decides which onUpgrade branch runs. Raising it without adding a matching
	   // case performs no data migration.
	   final int version = 3;
       // A new helper is built on every call, so each caller receives its own database connection.
       SQLiteOpenHelper dbOpenHelper = new WeightDB(ctx, AppUtil.ROOT_PATH + tag, null, version);
       return dbOpenHelper.getWritableDatabase();
   }
   
}
