/*
 * Defines the meal database schema and opens it at version 3. onCreate builds only foodInfo.
 * onUpgrade maps a 1-to-2 or 1-to-3 step to the full set of extra tables. It maps a 2-to-3 step to
 * dropping older tables and rebuilding mealRecord and packageMeal.
 */
package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

public class MealDB extends SQLiteOpenHelper {
	/**
	 * This file name is appended to AppUtil.ROOT_PATH in openDB.
	 */
	public static final String tag="meal.db";
	public MealDB(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table foodInfo(" +
					"id integer primary key autoincrement," +
					"foodId text," +
					"FOODNAME text," +
					"OTHERNAME text," +
					"ABBREVIATION1 text," +
					"EDIBLE integer," +//可食部%
					"WATER double," +//水分g
					"ENERGY_KCAL integer," +
					"PROTEIN double," +//蛋白质g
					"FAT double," +//脂肪（g）
					"CHO double," +//碳水化合物（g）
					"DIETARY_FIBER double," +//膳食纤维（g）
					"GI integer," +//GI指数
					"CLASSID integer," +
					"ISCOMMON integer," +
					"INCREMENTAL double," +
					"ORDERNUM integer," +
					"BASEWEIGHT integer," +
					"ESTIMATE text," +
					"UNIT text," +//单位
					"MULTIPLIER double," +
					"sort_key char(10)," +
					"className char(20)" +
					");");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if(oldVersion==1&&newVersion==2){
			execSQLForNewInstall(db);
		}else if(oldVersion==2&&newVersion==3){
			// Each drop has its own try, so a missing table only prints a stack trace while the
			// later drops and the rebuild still run. mealAddRecord and mealPackAndHis are not
			// recreated.
			try {
				db.execSQL("drop table mealAddRecord;");
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				db.execSQL("drop table mealRecord;");
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				db.execSQL("drop table mealPackAndHis;");
			}catch (Exception e){
				e.printStackTrace();
			}
			execSQLVersion2to3(db);
		}else if(oldVersion==1&&newVersion==3){
			execSQLForNewInstall(db);
		}
	}


	private void execSQLVersion2to3(SQLiteDatabase db){
		// Both the 2-to-3 step and the full install use this, so they end with the same mealRecord
		// and packageMeal layout. SQLite checks mealRecord.foodId against foodInfo.foodId only
		// when foreign keys are enabled on the connection.
		db.execSQL("create table mealRecord(" +
				"id integer primary key autoincrement," +
				"foodId text references foodInfo(foodId)," +
				"mdate bigint," +
				"mealTimes integer," +//进餐时间
				"weight double," +//用餐量
				"isUpload boolean," +//是否上传
				"selected boolean" +//选择
				");");
		db.execSQL("create table packageMeal(" +
				"id integer primary key autoincrement," +
				"foodId text," +
				"mealTimes integer," +//餐类型
				"packageName text," +
				"weight integer" +//餐量
				");");
	}

	private void execSQLForNewInstall(SQLiteDatabase db){
		db.execSQL("create table mealAnalysis(" +
				"id integer primary key autoincrement," +
				"mdate bigint," +
				"objectType integer," +
				"analyze text," +
				"evaluate text," +
				"min integer," +
				"max integer," +
				"actual integer," +
				"intake integer" +
				");");
		db.execSQL("create table mealSearchRecord(" +
				"id integer primary key autoincrement," +
				"NAME text" +
				");");
		execSQLVersion2to3(db);
	}
	
	
	
	/**
	 * 获取食物信息数据库
	 */
	public static SQLiteDatabase openDB(){
		return new MealDB(AppUtil.ctx, AppUtil.ROOT_PATH
				+ tag, null, 3).getWritableDatabase();
	}
}
