/*
 * Owns the SQLite file holding two tables, bloodSugar for readings and weightAndHbalc for periodic
 * measures, at schema version 2. openDB builds a helper whose file name is AppUtil.ROOT_PATH
 * followed by baseCheck.db, and returns a writable handle. Android's SQLiteOpenHelper runs
 * onCreate on a new file, or onUpgrade when the stored version is lower, before that handle is
 * returned. The bloodSugar columns mark and bValue match the fields SugarGraph reads from each
 * BloodSugar.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class BaseCheckDB extends SQLiteOpenHelper {

	/**
	 * Appended to AppUtil.ROOT_PATH in openDB to form the database file name.
	 */
	public static final String tag = "baseCheck.db";

	public BaseCheckDB(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// mark is the meal slot 1 to 6 that SugarGraph labels, bValue the reading, mdate an
		// eight-digit day number and mtime an HH:mm string. SQLite gives decimal(4,2) numeric
		// affinity without enforcing its precision. bitint contains INT, so mdate gets integer
		// affinity. Under UNIQUE(mdate, mtime), a second reading at the same day and time is
		// rejected, and execSQL throws on that conflict.
		db.execSQL("create table bloodSugar("+ 
			"id integer primary key autoincrement,"+
			"mark integer,"+
			"bValue decimal(4,2),"+
			"mdate  bitint,"+
			"mtime text,"+
			"UNIQUE (mdate,mtime));");
		// Created with sbp and dbp already present, so a file first made at version 2 never goes
		// through onUpgrade. isWeight is 1 whenever an insert leaves it out.
		db.execSQL("create table weightAndHbalc("+
			"id integer primary key autoincrement,"+
			"mdate bitint,"+
			"weight integer,"+
			"hbalc double,"+
			"sbp integer,"+
			"dbp integer,"+
			"isWeight int default 1);");	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the exact step from 1 to 2 adds the blood-pressure columns; any other version pair
		// leaves the schema unchanged. ALTER TABLE ADD fails if the column already exists, so
		// these two statements must only reach files created at version 1.
		if(oldVersion ==1 && newVersion == 2){
			db.execSQL("alter table weightAndHbalc add sbp integer;");
			db.execSQL("alter table weightAndHbalc add dbp integer;");
		}
	}
	
	/**
	 * Builds a new helper on each call, always with version 2, so the first call on a version-1
	 * file triggers onUpgrade. The caller owns the returned database and is the one to close it.
	 * getWritableDatabase throws SQLiteException if the file cannot be opened or created.
	 */
	public static SQLiteDatabase openDB(){
		
		return new BaseCheckDB(AppUtil.ctx,AppUtil.ROOT_PATH+tag,null,2).getWritableDatabase();
	}
	//test
	private void insertTestData(SQLiteDatabase db){
		// Fills bloodSugar with sample days of readings for marks 1 to 6, each mark at a fixed
		// time of day; only the first day starts at mark 2. Because of UNIQUE(mdate, mtime),
		// calling this twice on one database throws at its very first row.
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,5.9,20120905,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,4.8,20120905,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,5.6,20120905,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,4.8,20120905,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,5.7,20120905,'20:00'); ");
		
		// Times repeat from the day before, and UNIQUE accepts them only because mdate differs.
		// This day peaks at 15.7, so SugarGraph's init gives it a ceiling of 20 rather than 15.
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,3.8,20120906,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,8.8,20120906,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,1.3,20120906,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,9.5,20120906,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,10.1,20120906,'17:30');");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,15.7,20120906,'20:00');");
		
		// This day's peak of 6.8 stays under 15, so it is drawn on the minimum ceiling of 15.
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,5.8,20120907,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,6.8,20120907,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,5.3,20120907,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,6.5,20120907,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,5.1,20120907,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,6.7,20120907,'20:00'); ");
		
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,5.8,20120908,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,7.8,20120908,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,3.3,20120908,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,6.5,20120908,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,3.1,20120908,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,8.7,20120908,'20:00'); ");
		
		// A reading as low as 1.8 gives a bar that nearly reaches bg_height. With the default
		// sizes, a ceiling of 15 and 18 px per unit, its top sits 13.2*18 + 42 = 279.6 px down.
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,1.8,20120909,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,3.8,20120909,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,6.3,20120909,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,7.5,20120909,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,5.1,20120909,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,9.7,20120909,'20:00'); ");
		
		// This day peaks at 10.5, so its tallest bar rises between the grid lines at 10 and 12 on
		// a ceiling of 15.
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,2.8,20120910,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,3.8,20120910,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,6.3,20120910,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,10.5,20120910,'14:00') ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,9.1,20120910,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,9.7,20120910,'20:00'); ");
		
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,3.8,20120911,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,5.9,20120911,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,4.8,20120911,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,5.6,20120911,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,4.8,20120911,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,5.7,20120911,'20:00'); ");
		
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,3.8,20120912,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,8.8,20120912,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,1.3,20120912,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,9.5,20120912,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,10.1,20120912,'17:30');");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,15.7,20120912,'20:00');");
		
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,5.8,20120913,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,6.8,20120913,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,5.3,20120913,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,6.5,20120913,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,5.1,20120913,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,6.7,20120913,'20:00'); ");
		
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,3.8,20120914,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,5.9,20120914,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,4.8,20120914,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,5.6,20120914,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,4.8,20120914,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,5.7,20120914,'20:00'); ");
		
		// Each mark still appears once in this day, so in SugarGraph every bar here takes
		// colorArray[0] when this is the only day loaded.
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,4.9,20120915,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,6.0,20120915,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,3.9,20120915,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,5.5,20120915,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,4.1,20120915,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,7.7,20120915,'20:00'); ");
		
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,2.8,20120916,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,3.8,20120916,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,6.3,20120916,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,10.5,20120916,'14:00');");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,9.1,20120916,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,9.7,20120916,'20:00'); ");
		
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,5.8,20120917,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,7.8,20120917,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,3.3,20120917,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,6.5,20120917,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,3.1,20120917,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,8.7,20120917,'20:00'); ");
		
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,1.8,20120918,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,3.8,20120918,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,6.3,20120918,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,7.5,20120918,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,5.1,20120918,'17:30'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,9.7,20120918,'20:00'); ");
		
		// The last block reuses an earlier day's values under a new mdate; since rows differ only
		// in the day, no unique conflict arises.
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(1,3.8,20120919,'06:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(2,8.8,20120919,'09:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(3,1.3,20120919,'11:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(4,9.5,20120919,'14:00'); ");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(5,10.1,20120919,'17:30');");
		db.execSQL("insert into bloodSugar(mark,bValue,mdate,mtime) values(6,15.7,20120919,'20:00');");
	}
}
