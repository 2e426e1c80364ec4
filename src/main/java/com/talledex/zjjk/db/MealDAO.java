/*
 * Stores and reads a diet log in the SQLite database returned by MealDB.openDB(). It keeps per-day
 * analysis rows in mealAnalysis, the food catalogue in foodinfo, search history in
 * mealSearchRecord, logged foods in mealRecord and named meal packages in packageMeal. Most public
 * methods open the database themselves and close it through AppUtil.closeDB in a finally block.
 * The has… helpers instead take an already open database, close only their own cursor, and run
 * inside the caller's transaction. Each write commits only if setTransactionSuccessful is reached,
 * so a thrown exception is printed and the whole batch rolls back, and list-returning queries give
 * null rather than an empty list when nothing matches.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.Food;
import com.talledex.zjjk.vo.FoodParameter;
import com.talledex.zjjk.vo.MealAnalysisVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MealDAO {
	/**
	 * Lazily created shared instance. The synchronized methods lock on this object, so they run
	 * one at a time through it.
	 */
	private static MealDAO mealDao = null;

	private MealDAO(){
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MealDAO getInstance() {
		if (mealDao == null) {
			mealDao = new MealDAO();
		}
		return mealDao;
	}

	/**
	 * 保存饮食分析
	 * @param mealAnalysisVo
	 */
	public void saveMealAnalysis(MealAnalysisVo mealAnalysisVo) {
		// Upserts one analysis row keyed by (mdate, objectType), with hasMealAnalysis choosing
		// insert or update inside the same transaction. The columns written depend on objectType:
		// 9 stores only the analyze text, 10 stores actual and intake, and every other type stores
		// min, max, evaluate and analyze. Each update branch touches the same columns as its
		// matching insert, so saving a type 10 row leaves its analyze column untouched.
		SQLiteDatabase db = null;
		// Locks on the shared instance like the synchronized methods do, so the existence check
		// and the following write cannot interleave with another save through this instance.
		synchronized (this) {
			try {
				db = MealDB.openDB();
				db.beginTransaction();

				if(!hasMealAnalysis(mealAnalysisVo, db)){
					// The type numbers match the two static parse methods below. 1 to 4 come from
					// the breakfast, lunch, dinner and snack keys, and 5 to 7 from the cho, pro
					// and fat keys. 9 comes from the overall analyse text and 10 from intake.
					if(mealAnalysisVo.objectType==9){
						db.execSQL("insert into mealAnalysis(mdate,objecttype,analyze) values(?,?,?);",
								new Object[]{mealAnalysisVo.mdate,mealAnalysisVo.objectType,mealAnalysisVo.analyze});
					}else if(mealAnalysisVo.objectType==10){
						db.execSQL("insert into mealAnalysis(mdate,objecttype,actual,intake) values(?,?,?,?);",
								new Object[]{mealAnalysisVo.mdate,mealAnalysisVo.objectType,mealAnalysisVo.actual,mealAnalysisVo.intake});
					}else{
						db.execSQL("insert into mealAnalysis(mdate,objecttype,min,max,evaluate,analyze) values(?,?,?,?,?,?);",
								new Object[] { mealAnalysisVo.mdate,
										mealAnalysisVo.objectType,
										mealAnalysisVo.min,
										mealAnalysisVo.max,
										mealAnalysisVo.evaluate,
										mealAnalysisVo.analyze
								});
					}
				} else {
					if(mealAnalysisVo.objectType==9){
						db.execSQL("update mealAnalysis set analyze=? where mdate=? and objecttype = ?;",
								new Object[]{mealAnalysisVo.analyze,
										mealAnalysisVo.mdate,
										mealAnalysisVo.objectType
								});
					}else if(mealAnalysisVo.objectType==10){
						db.execSQL("update mealAnalysis set actual=?,intake=? where mdate=? and objecttype = ?;",
								new Object[]{mealAnalysisVo.actual,
										mealAnalysisVo.intake,
										mealAnalysisVo.mdate,
										mealAnalysisVo.objectType
								});
					}else{
						db.execSQL("update mealAnalysis set min=?,max=?,evaluate=?,analyze=? where mdate=? and objecttype = ?;",
								new Object[] {mealAnalysisVo.min,
										mealAnalysisVo.max,
										mealAnalysisVo.evaluate,
										mealAnalysisVo.analyze,
										mealAnalysisVo.mdate,
										mealAnalysisVo.objectType
								});
					}

				}
				// Reached only when every statement succeeded; without it, endTransaction in the
				// finally block rolls the write back.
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
	 * 判断某条数据是否存在
	 * @param mealAnalysisVo
	 * @param db
	 * @return
	 */
	private boolean hasMealAnalysis(MealAnalysisVo mealAnalysisVo, SQLiteDatabase db){
		// Counts rows for the vo's (mdate, objectType) on the caller's open database. A query
		// failure is printed and counts as absent, which sends saveMealAnalysis down the insert
		// path.
		int rows = 0;
		Cursor cursor = null;
		try{
			String[] params = {mealAnalysisVo.mdate+"",mealAnalysisVo.objectType+""};
			cursor = db.rawQuery("select count(*) from mealAnalysis where mdate = ? and objecttype = ?", params);
			if(cursor.moveToFirst()) {
				rows = cursor.getInt(0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			AppUtil.closeDB(cursor,null);
		}
		return rows>0;
	}

	/**
	 * 查询单条饮食分析
	 * @param mdate
	 * @param objectType
	 * @return
	 */
	public synchronized MealAnalysisVo getAnalysis(int mdate,int objectType){
		// Returns null when no row matches. Only min, max, actual and analyze are read, so
		// evaluate and intake stay at whatever a new MealAnalysisVo holds.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		MealAnalysisVo mealAnalysisVo = null ;
		try{
			db = MealDB.openDB();

			cursor = db.rawQuery("select min,max,actual,analyze from mealAnalysis where mdate=? and objectType = ?",
					new String[]{mdate+"",objectType+""});
			if(cursor.moveToFirst()){
				mealAnalysisVo  = new MealAnalysisVo();
				mealAnalysisVo.min = cursor.getInt(0);
				mealAnalysisVo.max = cursor.getInt(1);
				mealAnalysisVo.actual = cursor.getInt(2);
				mealAnalysisVo.analyze = cursor.getString(3);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			AppUtil.closeDB(cursor, db);
		}
		return mealAnalysisVo;
	}
	/**
	 * 删除饮食分析数据
	 * @param mdate
	 */
	public void deleteAnalysis(int mdate) {
		// Removes every analysis type for the given date in one statement, including the type 9
		// and type 10 rows.
		SQLiteDatabase db = null;
		try{
			db = MealDB.openDB();
			db.beginTransaction();
			db.delete("mealAnalysis", "mdate = ?", new String[]{mdate+""});
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}

	/**
	 * 查询某天各分析项目的评价
	 * @param mdate
	 * @param objecttypeStrArr  mdate天的分析项目集合
	 * @return
	 */
	public  synchronized String[] getAnalysis(int mdate,int[] objecttypeStrArr) {
		// Fills eight slots, one per entry of objecttypeStrArr, so the array must hold at least
		// eight types. With a shorter array the loop throws inside the try, the exception is
		// printed and the later slots stay null. A matched type gets its evaluate text, type 9
		// gets its analyze text instead, and a type with no row gets an empty string. Example:
		// types {1,2,3,4,5,6,7,9} with no row of type 1 give slot 0 = "".
		String [] analysisStrArr = new String[8];
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = MealDB.openDB();

			for (int i=0;i<analysisStrArr.length;i++){
				// Closes the previous iteration's cursor before the variable is reused; the last
				// cursor is closed in finally.
				AppUtil.closeDB(cursor, null);
				cursor = db.rawQuery("select evaluate,analyze from mealAnalysis where mdate=? and objecttype = ?",
						new String[]{mdate+"",objecttypeStrArr[i]+""});
				if(cursor.moveToFirst()){
					analysisStrArr[i] = cursor.getString(0);
					if(objecttypeStrArr[i] == 9){
						analysisStrArr[i] = cursor.getString(1);
					}
				} else {
					analysisStrArr[i] = "";
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			AppUtil.closeDB(cursor, db);
		}
		return analysisStrArr;
	}
	/**
	 * 查询常用饮食
	 *
	 * @return
	 */
	public synchronized List<FoodParameter> getCommonFoodList() {
		// Returns null, not an empty list, when no food has isCommon = 1. Rows come ordered by
		// classid then orderNum, and only id, name, gi, sort key and class name are filled.
		List<FoodParameter> foodList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			cursor = db.rawQuery("select foodId,foodName,gi,sort_key,className from foodInfo where isCommon = ? order by classid,orderNum", new String[] { "1" });
			if (cursor.moveToFirst()) {
				foodList = new ArrayList<FoodParameter>();
				do {
					FoodParameter foodInfo = new FoodParameter();
					foodInfo.foodId = cursor.getString(0);
					foodInfo.foodName = cursor.getString(1);
					foodInfo.gi = cursor.getInt(2);
					foodInfo.sortKey = cursor.getString(3);
					foodInfo.className = cursor.getString(4);
					foodList.add(foodInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return foodList;
	}
	/**
	 * 根据输入值搜索
	 * @param search_val
	 * @return
	 */
	public synchronized List<FoodParameter> getSearchFoodList(String search_val) {
		List<FoodParameter> foodList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			/**
			 * 使用like模糊搜索，所以返回的结果可能比较多
			 */
			String likeVal = "%" + search_val + "%";
			// The same pattern is bound three times, so a match in foodname, othername or
			// ABBREVIATION1 is enough. For input "mi" each column is tested against %mi%. The
			// input is bound rather than spliced into the SQL, so only % and _ inside it act as
			// wildcards, and a null input becomes the text "%null%".
			cursor = db.rawQuery("select foodId,foodName,othername,ABBREVIATION1 from foodInfo " +
					"where foodname like ? or othername like ? or ABBREVIATION1 like ? order by classid,orderNum",
					new String[] { likeVal, likeVal, likeVal });

			if (cursor.moveToFirst()) {
				foodList = new ArrayList<FoodParameter>();
				do {
					FoodParameter foodInfo = new FoodParameter();
					foodInfo.foodId = cursor.getString(0);
					foodInfo.foodName = cursor.getString(1);
					foodInfo.othername = cursor.getString(2);
					foodInfo.abbreviation = cursor.getString(3);
					foodList.add(foodInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return foodList;
	}
	/**
	 * 保存食物信息
	 *
	 * @param foodinfo
	 */
	public synchronized void saveFoodInfo(FoodParameter foodinfo) {
		// Upserts by foodId, with hasFoodInfo running on this same database inside the transaction
		// to choose insert or update. gi is written only when it is above zero. Otherwise the
		// insert leaves that column to its default and the update leaves the stored gi as it is.
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();

			if (!hasFoodInfo(foodinfo.foodId, db)) {
				String appends = "";
				String appends2 = "";
				String[] params = { foodinfo.foodId, foodinfo.foodName, foodinfo.othername,
						foodinfo.abbreviation,
						foodinfo.edible + "", foodinfo.water + "",
						foodinfo.energy_kcal + "", foodinfo.protein + "",
						foodinfo.fat + "", foodinfo.cho + "",
						foodinfo.dietary_fiber + "", foodinfo.classid + "",
						foodinfo.iscommon+"", foodinfo.incremental+"", foodinfo.ordernum+"",
						foodinfo.baseweight+"", foodinfo.estimate, foodinfo.unit,
						foodinfo.multiplier +"",foodinfo.sortKey,foodinfo.className};
				// Adding gi makes 22 values instead of 21. The extra ? is appended at the end of
				// the placeholder list, but all placeholders are identical and binding is
				// positional. What matters is that the params array puts gi right after
				// dietary_fiber, matching the column list.
				if (foodinfo.gi > 0) {
					appends = ",gi";
					appends2 = ",?";
					params = new String[] { foodinfo.foodId,foodinfo.foodName, foodinfo.othername,
							foodinfo.abbreviation,
							foodinfo.edible + "", foodinfo.water + "",
							foodinfo.energy_kcal + "", foodinfo.protein + "",
							foodinfo.fat + "", foodinfo.cho + "",
							foodinfo.dietary_fiber + "", foodinfo.gi + "",
							foodinfo.classid + "",foodinfo.iscommon+"",foodinfo.incremental+"",
							foodinfo.ordernum+"",foodinfo.baseweight+"",foodinfo.estimate,
							foodinfo.unit,foodinfo.multiplier +"",foodinfo.sortKey,foodinfo.className};
				}
				db.execSQL("insert into foodinfo(foodid,foodname,othername,abbreviation1,edible,water,energy_kcal,"
						+ "protein,fat,cho,dietary_fiber" + appends
						+ ",classid,iscommon,incremental,"
						+ "ordernum,baseweight,estimate,unit,multiplier,sort_key,classname) values(?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?" + appends2 + ");", params);
			} else {
				String appends = "";
				String[] params = {foodinfo.foodName, foodinfo.othername,
						foodinfo.abbreviation,
						foodinfo.edible + "", foodinfo.water + "",
						foodinfo.energy_kcal + "", foodinfo.protein + "",
						foodinfo.fat + "", foodinfo.cho + "",
						foodinfo.dietary_fiber + "",
						foodinfo.classid + "",foodinfo.iscommon+"",
						foodinfo.incremental+"", foodinfo.ordernum+"",
						foodinfo.baseweight+"", foodinfo.estimate, foodinfo.unit,
						foodinfo.multiplier +"",foodinfo.sortKey,foodinfo.className,foodinfo.foodId};
				// With gi, the set clause gains gi=? right after dietary_fiber=?, and the params
				// array gains gi in that same position. foodId stays last for the where clause,
				// giving 21 values without gi and 22 with it.
				if (foodinfo.gi > 0) {
					appends = ",gi=?";
					params = new String[] {foodinfo.foodName, foodinfo.othername,
							foodinfo.abbreviation,
							foodinfo.edible + "", foodinfo.water + "",
							foodinfo.energy_kcal + "", foodinfo.protein + "",
							foodinfo.fat + "", foodinfo.cho + "",
							foodinfo.dietary_fiber + "", foodinfo.gi + "",
							foodinfo.classid + "",foodinfo.iscommon+"",
							foodinfo.incremental+"", foodinfo.ordernum+"",
							foodinfo.baseweight+"", foodinfo.estimate, foodinfo.unit,
							foodinfo.multiplier +"",foodinfo.sortKey,foodinfo.className,foodinfo.foodId};
				}
				db.execSQL("update foodinfo set foodname=?,othername=?,abbreviation1=?," +
						"edible=?,water=?," +
						"energy_kcal=?,protein=?," +
						"fat=?,cho=?," +
						"dietary_fiber=?" + appends + "," +
						"classid=?,iscommon=?,incremental=?," +
						"ordernum=?,baseweight=?,estimate=?," +
						"unit=?,multiplier=?,sort_key=?,classname=? " +
						"where foodid=?;", params);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}

	/**
	 * Public, for callers that already hold an open database; it closes only its cursor. It locks
	 * the same instance, and saveFoodInfo can call it while already holding that lock because Java
	 * monitors are reentrant.
	 */
	public synchronized boolean hasFoodInfo(String foodid, SQLiteDatabase db) {
		int rows = 0;
		Cursor cursor = null;
		try {
			String[] param = { foodid };
			cursor = db.rawQuery(
					"select count(foodid) from foodinfo where foodid = ?",
					param);
			if (cursor.moveToFirst()) {
				rows = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, null);
		}
		return rows > 0;
	}

	/**
	 * 根据分类id（子分类id)查询分类名称和排序码
	 *
	 * @param childClassid
	 * @return
	 */
	public synchronized FoodParameter getFoodInfoByClassId(int childClassid) {
		// Takes the sort key and class name from the first food row with that classid (limit 1).
		// Returns null when the class has no food.
		FoodParameter foodInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			cursor = db.rawQuery(
					"select sort_key,classname from foodinfo where classid=? limit 1 offset 0",
					new String[] { childClassid + "" });
			if (cursor.moveToFirst()) {
				foodInfo = new FoodParameter();
				foodInfo.sortKey = cursor.getString(0);
				foodInfo.className = cursor.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return foodInfo;
	}

	/**
	 * 根据食物id查询食物信息
	 *
	 * @param foodId
	 * @return
	 */
	public synchronized FoodParameter getFoodInfoByFoodId(String foodId) {
		// Returns null for an unknown foodId. Only the listed nutrition and portion columns are
		// filled, so fields such as othername, gi and the class fields stay unset on the result.
		FoodParameter foodInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			cursor = db.rawQuery(
					"select foodid,energy_kcal,fat,cho,protein,incremental,"
							+ "foodname,ESTIMATE,baseweight,unit,multiplier,EDIBLE "
							+ "from foodinfo where foodid = ?",
					new String[] { foodId });
			if (cursor.moveToFirst()) {
				foodInfo = new FoodParameter();
				foodInfo.foodId = cursor.getString(0);
				foodInfo.energy_kcal = cursor.getInt(1);
				foodInfo.fat = cursor.getDouble(2);
				foodInfo.cho = cursor.getDouble(3);
				foodInfo.protein = cursor.getDouble(4);
				foodInfo.incremental = cursor.getDouble(5);
				foodInfo.foodName = cursor.getString(6);
				foodInfo.estimate = cursor.getString(7);
				foodInfo.baseweight = cursor.getInt(8);
				foodInfo.unit = cursor.getString(9);
				foodInfo.multiplier = cursor.getDouble(10);
				foodInfo.edible = cursor.getInt(11);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return foodInfo;
	}

	/**
	 * 获取搜索记录
	 *
	 * @return
	 */
	public List<String> getSearchRecord() {
		// Returns names newest first, because rows are ordered by id descending, and null when
		// there is no record. Unlike most methods here, it is not synchronized.
		List<String> recordList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			cursor = db.rawQuery(
					"select id,name from mealSearchRecord order by id desc",
					null);
			if (cursor.moveToFirst()) {
				recordList = new ArrayList<String>();
				do {
					// Only the name column is kept; id is selected just for the ordering.
					recordList.add(cursor.getString(1));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return recordList;
	}

	/**
	 * 保存搜索记录
	 *
	 * @param name
	 */
	public synchronized void saveSearchRecord(String name) {
		// Skips names already stored, so the history holds each exact name at most once through
		// this path. The early return leaves the transaction unmarked, so endTransaction ends it
		// without a commit, and nothing has been written by then.
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();

			if (hasSearchRecord(name, db)) {
				return;
			}
			db.execSQL("insert into mealSearchRecord(name) values(?);",
					new String[] { name });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}

	/**
	 * Deletes every record whose name matches exactly; an unknown name deletes nothing.
	 */
	public synchronized void delSearchRecord(String name) {
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			db.execSQL("delete from mealSearchRecord where name = ?;",
					new String[] { name });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}

	/**
	 * 判断某个搜索记录是否存在
	 *
	 * @param name
	 * @param db
	 * @return
	 */
	private boolean hasSearchRecord(String name, SQLiteDatabase db) {
		int rows = 0;
		Cursor cursor = null;
		try {
			String[] param = { name };
			cursor = db.rawQuery(
					"select count(*) from mealSearchRecord where name = ?",
					param);
			if (cursor.moveToFirst()) {
				rows = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, null);
		}
		return rows > 0;
	}

	/**
	 * 更新为常用食物
	 *
	 * @param foodid
	 */
	public synchronized void updateMealComment(String foodid) {
		// Sets isCommon to 1 only when the food is not already common, after which
		// getCommonFoodList includes it. A foodid that is missing from foodinfo updates no row.
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();

			if (!hasMealCommentByFoodId(foodid, db)) {
				db.execSQL(
						"update foodinfo set isCommon = 1 where foodid=?;",
						new String[] { foodid });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}

	/**
	 * 根据食物ID查询某个食物是否常用
	 *
	 * @param foodid
	 * @param db
	 * @return
	 */
	private boolean hasMealCommentByFoodId(String foodid, SQLiteDatabase db) {
		// Counts rows with this foodid and iscommon = 1 on the caller's database. A failure is
		// printed and reads as not common.
		int rows = 0;
		Cursor cursor = null;
		try {
			String[] param = { foodid };
			cursor = db.rawQuery(
					"select count(*) from foodinfo where foodid=? and iscommon =1",
					param);
			if (cursor.moveToFirst()) {
				rows = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, null);
		}
		return rows > 0;
	}

	/**
	 * Physically deletes the unselected rows (selected = 0) of one meal on one date, whatever
	 * their isUpload value. Selected rows of that meal are kept.
	 */
	public synchronized void delFoodRecord_physics(int mdate, int mealtimes) {
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();

			db.execSQL(
					"delete from mealRecord where mdate =? and mealTimes = ? and selected = 0",
					new String[] { mdate + "", mealtimes + "" });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}

	/**
	 * 保存食物记录
	 *
	 * @param foodList
	 */
	public synchronized void saveFoodRecord(List<Food> foodList) {
		// Upserts each Food keyed by (foodid, mealTimes, mdate) in one transaction, so an
		// exception on any item rolls back the whole list. A single ContentValues is cleared and
		// refilled for each item.
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			for (Food foodVo : foodList) {
				values.clear();
				values.put("foodid", foodVo.foodId);
				values.put("mealTimes", foodVo.mealTimes);
				values.put("mdate", foodVo.mdate);
				values.put("weight", foodVo.weight);
				values.put("isUpload", foodVo.isUpload);
				values.put("selected", foodVo.selected);
				if (!hasHistory(foodVo, db)) {
					// insert reports failure by returning -1 rather than throwing, so a row the
					// table rejects is skipped without rolling back the others.
					db.insert("mealRecord", null, values);
				} else {
					// The key columns are dropped so that the where clause alone picks the row.
					// The update then writes weight, isUpload and selected.
					values.remove("foodid");
					values.remove("mealTimes");
					values.remove("mdate");
					db.update("mealRecord", values, "foodid = ? and mealTimes = ? and mdate = ?",
							new String[]{foodVo.foodId, "" + foodVo.mealTimes, "" + foodVo.mdate});
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}
	/**
	 * Same upsert and key as saveFoodRecord; only the columns an existing row receives differ, as
	 * set by the removals below. New rows are still inserted with all six columns.
	 */
	public synchronized void saveFoodForSelect(List<Food> foodList) {
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			for (Food foodVo : foodList) {
				values.clear();
				values.put("foodid", foodVo.foodId);
				values.put("mealTimes", foodVo.mealTimes);
				values.put("mdate", foodVo.mdate);
				values.put("weight", foodVo.weight);
				values.put("isUpload", foodVo.isUpload);
				values.put("selected", foodVo.selected);
				if (!hasHistory(foodVo, db)) {
					db.insert("mealRecord", null, values);
				} else {
					values.remove("foodid");
					values.remove("mealTimes");
					values.remove("mdate");
					values.remove("weight");
					values.remove("isUpload");// 当update时，不修改属性isUpload,weight的值。
					db.update("mealRecord", values, "foodid = ? and mealTimes = ? and mdate = ?",
							new String[]{foodVo.foodId, "" + foodVo.mealTimes, "" + foodVo.mdate});
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}
	/**
	 * 选择或取消某个食物
	 *
	 * @param foodList
	 * @param mdate
	 */
	public  void saveFoodForSelect(List<Food> foodList, int mdate){
		// Overwrites mdate on each Food the caller passed in, then delegates, so the caller's
		// objects stay changed after the call. This overload is not synchronized, but the method
		// it calls is.
		for (Food food : foodList) {
			food.mdate = mdate;
		}
		saveFoodForSelect(foodList);
	}
	/**
	 * 逻辑删除某条食物记录(只把selected置为false)
	 *
	 * @param foodId
	 * @param mdate
	 * @param mealTime
	 */
	public synchronized void delFoodRecord_logic(String foodId, int mdate, int mealTime) {
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();

			ContentValues contentValues = new ContentValues();
			// Boolean false is bound as 0, so the row then matches the selected = 0 filters used
			// by delFoodRecord_physics, delFoodWithSelected and recoverIsUploadFood.
			contentValues.put("selected", false);
			int rows = db.update("mealRecord", contentValues, "mdate =? and mealTimes =? and foodId = ?",
					new String[] { mdate + "", mealTime + "", foodId });
			// Logs the number of rows changed; 0 means no record matched that date, meal and food.
			Log.i("删除成功吗", rows + "");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}
	/**
	 * 把所有被取消选择(selected = 0)的饮食恢复
	 */
	public synchronized void recoverIsUploadFood(){
		// Applies to every date and meal, not one day: every row with selected = 0 is selected
		// again.
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();

			ContentValues contentValues = new ContentValues();
			contentValues.put("selected", true);
			db.update("mealRecord", contentValues, "selected = 0",null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}
	/**
	 * 删除 selected=0 且未上传的数据
	 */
	public synchronized void  delFoodWithSelected(){
		// Across all dates, removes rows that are both unselected and not uploaded. Unselected
		// rows with isUpload = 1 are kept, and recoverIsUploadFood can select them again.
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();

			db.delete("mealRecord", "selected = 0 and isUpload=0 ", null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}
	/**
	 * 将某天某一餐的全部食物取消选择(selected = false)
	 *
	 */
	public synchronized void delFoodRecord_logic_all(int mdate, int mealtimes) {
		// Clears selected on every food of that meal and date. The rows stay until a physical
		// delete removes them.
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			ContentValues contentValues = new ContentValues();
			contentValues.put("selected", false);
			db.update("mealRecord", contentValues, "mdate =? and mealTimes =?",
					new String[]{mdate+"",mealtimes+""});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}
	/**
	 * 判断是否已存在
	 *
	 * @param foodVo
	 * @param db
	 * @return
	 */
	private boolean hasHistory(Food foodVo, SQLiteDatabase db) {
		// Counts rows with the same foodid, mdate and mealTimes on the caller's open database. A
		// failed query counts as absent and leads to an insert.
		int rows = 0;
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select count(*) from mealRecord where foodid = ? and mdate = ? and mealTimes = ?",
							new String[] { foodVo.foodId, foodVo.mdate + "", foodVo.mealTimes + "" });
			if (cursor.moveToFirst()) {
				rows = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, null);
		}
		return rows > 0;
	}

	/**
	 * 获取已上传且已选择的食物记录(根据日期)，单独查询某一餐的
	 *
	 * @param mdate
	 * @return
	 */
	public synchronized List<Food> getFoodListWithIsUpload(int mdate, int mealtimes) {
		List<Food> foodList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			// The inner join with foodInfo leaves out any record whose foodId has no catalogue
			// row. The column order matches the indexes read by setFoodVoByCursor: 12 is weight,
			// 13 is mdate and 14 is mealTimes.
			cursor = db.rawQuery(
					"select a.foodid,energy_kcal,fat,cho,protein,incremental,foodname,"
							+ "ESTIMATE,baseweight,unit,multiplier,EDIBLE,a.weight,a.mdate,a.mealTimes "
							+ "from mealRecord a,foodInfo b "
							+ "where a.foodId = b.foodId and a.mdate = ? and a.mealTimes = ? and a.isUpload = 1 and a.selected=1",
					new String[] { mdate + "", mealtimes + "" });

			if (cursor.moveToFirst()) {
				foodList = new ArrayList<Food>();
				do {
					Food foodVo = new Food();
					// 设置饮食参数
					setFoodVoByCursor(foodVo, cursor);
					foodList.add(foodVo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return foodList;
	}
	/**
	 * 饮食录入情况
	 *
	 * 返回的map集合：键为餐次(mealtimes)，值为该餐已上传且已选择的食物数量
	 * @param mdate
	 * @return
	 *
	 */
	public Map<String,Integer> getMealInputStatus(int mdate){
		// Returns an empty map, never null, and is not synchronized. Keys are the mealtimes values
		// as strings, so a meal with no uploaded, selected food has no key. For example, two
		// qualifying foods with mealtimes 1 give "1" -> 2.
		Map<String,Integer> map = new HashMap<String,Integer>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			cursor = db.rawQuery(
					"select mealtimes,count(mealTimes) from mealRecord where mdate=? and isupload=1 and selected=1 group by mealtimes order by mealtimes",
					new String[] { mdate + "" });

			if (cursor.moveToFirst()) {
				do {
					map.put(cursor.getString(0),cursor.getInt(1));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return map;
	}

	/**
	 * 查询已选择的食物(不区分是否上传)
	 */

	public synchronized List<Food> getFoodListWithSelect(int mdate, int mealtimes) {
		List<Food> foodList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			// Unlike getFoodListWithIsUpload, there is no isUpload filter, so uploaded and local
			// selected foods of the meal both come back. Returns null when there are none.
			cursor = db.rawQuery(
					"select a.foodid,energy_kcal,fat,cho,protein,incremental,foodname,"
							+ "ESTIMATE,baseweight,unit,multiplier,EDIBLE,a.weight,a.mdate,a.mealTimes "
							+ "from mealRecord a,foodInfo b "
							+ "where a.foodId = b.foodId and a.mdate = ? and a.mealTimes = ? and a.selected = 1",
					new String[] { mdate + "", mealtimes + "" });

			if (cursor.moveToFirst()) {
				foodList = new ArrayList<Food>();
				do {
					Food foodVo = new Food();
					// 设置饮食参数
					setFoodVoByCursor(foodVo, cursor);
					foodList.add(foodVo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return foodList;
	}

	/**
	 * 根据日期和上传状态获取食物记录
	 *
	 * @param mdate
	 * @return
	 */
	public List<Food> getFoodListWithIsUploadAll(int mdate,int isUpload) {
		List<Food> foodList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			// The read runs inside a transaction that is never marked successful, and
			// endTransaction in finally simply ends it because nothing is written. Selected and
			// unselected rows of the date are both returned, across all meals.
			db.beginTransaction();
			cursor = db.rawQuery(
					"select a.foodid,energy_kcal,fat,cho,protein,incremental,foodname,"
							+ "ESTIMATE,baseweight,unit,multiplier,EDIBLE,a.weight,a.mdate,a.mealTimes "
							+ "from mealRecord a,foodInfo b "
							+ "where a.foodId = b.foodId and a.mdate = ? and a.isUpload = ?",
					new String[] { mdate + "", "" + isUpload });

			if (cursor.moveToFirst()) {
				foodList = new ArrayList<Food>();
				do {
					Food foodVo = new Food();
					// 设置饮食参数
					setFoodVoByCursor(foodVo, cursor);
					foodList.add(foodVo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
			AppUtil.closeDB(cursor, db);
		}
		return foodList;
	}

	/**
	 * 获取某一餐的套餐列表
	 *
	 * @return
	 */
	public List<Food> getPackList(int  mealtimes) {
		List<Food> foodList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			// Gives one entry per packageMeal row, so a package of three foods for this meal
			// yields three entries with the same packageName. Only foodName and packageName are
			// set.
			cursor = db.rawQuery(
					"select foodname,packageName from packageMeal a,foodInfo b " +
							"where a.foodId = b.foodId and mealTimes = ?",
					new String[]{mealtimes+""});

			if (cursor.moveToFirst()) {
				foodList = new ArrayList<Food>();
				do {
					Food foodVo = new Food();
					// 设置饮食参数
					foodVo.foodParameter.foodName = cursor.getString(0);
					foodVo.packageName = cursor.getString(1);
					foodList.add(foodVo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
			AppUtil.closeDB(cursor, db);
		}

		return foodList;
	}

	/**
	 * 获取套餐列表
	 *
	 * @return
	 */
	public List<Food> getPackList(String packageName, int itemid) {
		List<Food> foodList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			// Column 13 here is a.mealTimes, unlike the mealRecord queries, where 13 is mdate.
			// setFoodByCursorForPackage reads this layout.
			cursor = db.rawQuery("select a.foodid,energy_kcal,fat,cho,protein,incremental,foodname,"
					+ "ESTIMATE,baseweight,unit,multiplier,EDIBLE,a.weight,a.mealTimes  "
					+ "from packageMeal a,foodInfo b "
					+ "where a.foodId = b.foodId and packageName = ? and mealTimes = ?",
					new String[]{packageName,itemid+""});

			if (cursor.moveToFirst()) {
				foodList = new ArrayList<Food>();
				do {
					Food foodVo = new Food();
					// 设置饮食参数
					setFoodByCursorForPackage(foodVo,cursor);
					foodList.add(foodVo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
			AppUtil.closeDB(cursor,db);
		}
		return foodList;
	}

	/**
	 * 设置饮食参数
	 * @param cursor
	 */
	private void setFoodVoByCursor(Food foodVo,Cursor cursor) {

		// Fills fields from the package layout first, where index 13 lands in mealTimes. The
		// assignments below repeat those fields, then set mdate from 13 and mealTimes from 14, so
		// the final values match the 15-column mealRecord queries. Any cursor passed here needs at
		// least 15 columns.
		setFoodByCursorForPackage(foodVo,cursor);

		foodVo.foodId = cursor.getString(0);
		foodVo.foodParameter.energy_kcal = cursor.getInt(1);
		foodVo.foodParameter.fat = cursor.getDouble(2);
		foodVo.foodParameter.cho = cursor.getDouble(3);
		foodVo.foodParameter.protein = cursor.getDouble(4);
		foodVo.foodParameter.incremental = cursor.getDouble(5);
		foodVo.foodParameter.foodName = cursor.getString(6);
		foodVo.foodParameter.estimate = cursor.getString(7);
		foodVo.foodParameter.baseweight = cursor.getInt(8);
		foodVo.foodParameter.unit = cursor.getString(9);
		foodVo.foodParameter.multiplier = cursor.getDouble(10);
		foodVo.foodParameter.edible = cursor.getInt(11);
		foodVo.weight = cursor.getDouble(12);
		foodVo.mdate=cursor.getInt(13);
		foodVo.mealTimes=cursor.getInt(14);
	}

	/**
	 * 设置套餐参数
	 * @param cursor
	 */
	private void setFoodByCursorForPackage(Food foodVo,Cursor cursor) {

		// Expects the 14-column packageMeal layout: 0 foodid through 11 EDIBLE, then 12 weight and
		// 13 mealTimes. mdate is not set here.
		foodVo.foodId = cursor.getString(0);
		foodVo.foodParameter.energy_kcal = cursor.getInt(1);
		foodVo.foodParameter.fat = cursor.getDouble(2);
		foodVo.foodParameter.cho = cursor.getDouble(3);
		foodVo.foodParameter.protein = cursor.getDouble(4);
		foodVo.foodParameter.incremental = cursor.getDouble(5);
		foodVo.foodParameter.foodName = cursor.getString(6);
		foodVo.foodParameter.estimate = cursor.getString(7);
		foodVo.foodParameter.baseweight = cursor.getInt(8);
		foodVo.foodParameter.unit = cursor.getString(9);
		foodVo.foodParameter.multiplier = cursor.getDouble(10);
		foodVo.foodParameter.edible = cursor.getInt(11);
		foodVo.weight = cursor.getDouble(12);
		foodVo.mealTimes = cursor.getInt(13);
	}

	/**
	 * 保存套餐
	 * @param foodList
	 */
	public synchronized void savePackage(List<Food> foodList) {
		// Always inserts with no existence check, so saving the same package again adds duplicate
		// rows. The rows of one call commit together, and a rejected insert returns -1 without
		// stopping the rest.
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			for (Food foodVo : foodList) {
				values.clear();
				values.put("foodid", foodVo.foodId);
				values.put("mealTimes", foodVo.mealTimes);
				values.put("packageName", foodVo.packageName);
				values.put("weight", foodVo.weight);
				db.insert("packageMeal", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}

	/**
	 * 查询套餐名称
	 * @return
	 */
	public List<String> getPackName(int itemid) {
		List<String> packageNameList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			// distinct collapses the per-food rows to one name per package for that meal. Returns
			// null when the meal has no package.
			cursor = db.rawQuery("select distinct packageName from packageMeal where mealTimes = ?",new String[]{itemid+""});

			if (cursor.moveToFirst()) {
				packageNameList = new ArrayList<String>();
				do {
					// 获取套餐名称
					packageNameList.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
			AppUtil.closeDB(cursor, db);
		}

		return packageNameList;
	}

	/**
	 * 删除套餐
	 * @param packageName
	 */
	public synchronized void delPackage(String packageName,int mealtimes){
		// Deletes every food row of the named package for that meal.
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			db.execSQL(
					"delete from packageMeal where packageName = ? and mealTimes = ?",
					new String[] { packageName,mealtimes+"" });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}
	}
	/**
	 * Same effect as delPackage, with the arguments in the other order, but this variant is not
	 * synchronized.
	 */
	public void deletePackByitemid(int mealtimes, String packageName) {
		SQLiteDatabase db = null;
		try {
			db = MealDB.openDB();
			db.beginTransaction();
			db.delete("packageMeal", "mealTimes = ? and packageName = ?", new String[]{mealtimes+"" ,packageName + ""});
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
			AppUtil.closeDB(null, db);
		}

	}
	/**
	 * Records the advised intake twice: as the advice_intake parameter through BaseDAO and as
	 * today's type 10 analysis row. The mdate is AppUtil.formatDate2 of the current date, parsed
	 * as an int. The type 10 update writes actual as well as intake, so an existing row's actual
	 * is replaced by this fresh object's actual, which this method does not set. A missing intake
	 * key throws before anything is saved, and the exception is printed.
	 */
	public static void praseJsonAndSaveIntake(JSONObject jsonObj){
		try {
			MealAnalysisVo mealAnalysisVo = new MealAnalysisVo();
			Date date = new Date();
			mealAnalysisVo.mdate = Integer.parseInt(AppUtil.formatDate2(date));

			int intake = jsonObj.getInt("intake");
			BaseDAO.saveParam("advice_intake", Integer.valueOf(intake));		//饮食建议摄入量

			mealAnalysisVo.objectType=10;
			mealAnalysisVo.intake = intake;

			MealDAO.getInstance().saveMealAnalysis(mealAnalysisVo);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 解析服务器返回的评价并保存
	 * @param serverJson
	 */
	public static void praseJsonAndSaveData(JSONObject serverJson){
		// One MealAnalysisVo is reused for every type, and each block overwrites objectType, min,
		// max, evaluate and analyze before its save. Type 9 writes only analyze, so min and max
		// left over from earlier blocks are not stored for it.
		MealAnalysisVo mealAnalysisVo = new MealAnalysisVo();
		try {
			mealAnalysisVo.mdate = serverJson.getInt("mdate");

			// A block is saved only if its low or high limit is above zero; for example,
			// cholowlimit 0 with chohighlimit 0 skips type 5. getInt and getString throw
			// JSONException on a missing key, which ends the method, but blocks already saved stay
			// saved.
			if(serverJson.getInt("cholowlimit")>0||serverJson.getInt("chohighlimit")>0){
				mealAnalysisVo.objectType = 5;
				mealAnalysisVo.min = serverJson.getInt("cholowlimit");
				mealAnalysisVo.max = serverJson.getInt("chohighlimit");
				mealAnalysisVo.evaluate = serverJson.getString("choevaluate");
				mealAnalysisVo.analyze = serverJson.getString("choanalyse");
				MealDAO.getInstance().saveMealAnalysis(mealAnalysisVo);
			}
			if(serverJson.getInt("prolowlimit")>0||serverJson.getInt("prohighlimit")>0){
				mealAnalysisVo.objectType = 6;
				mealAnalysisVo.min = serverJson.getInt("prolowlimit");
				mealAnalysisVo.max = serverJson.getInt("prohighlimit");
				mealAnalysisVo.evaluate = serverJson.getString("proevaluate");
				mealAnalysisVo.analyze = serverJson.getString("proanalyse");
				MealDAO.getInstance().saveMealAnalysis(mealAnalysisVo);
			}
			if(serverJson.getInt("fatlowlimit")>0||serverJson.getInt("fathighlimit")>0){
				mealAnalysisVo.objectType = 7;
				mealAnalysisVo.min = serverJson.getInt("fatlowlimit");
				mealAnalysisVo.max = serverJson.getInt("fathighlimit");
				mealAnalysisVo.evaluate = serverJson.getString("fatevaluate");
				mealAnalysisVo.analyze = serverJson.getString("fatanalyse");
				MealDAO.getInstance().saveMealAnalysis(mealAnalysisVo);
			}
			if(serverJson.getInt("breakfastlowlimit")>0||serverJson.getInt("breakfasthighlimit")>0){
				mealAnalysisVo.objectType = 1;
				mealAnalysisVo.min = serverJson.getInt("breakfastlowlimit");
				mealAnalysisVo.max = serverJson.getInt("breakfasthighlimit");
				mealAnalysisVo.evaluate = serverJson.getString("breakfastevaluate");
				mealAnalysisVo.analyze = serverJson.getString("breakfastanalyse");
				MealDAO.getInstance().saveMealAnalysis(mealAnalysisVo);
			}
			if(serverJson.getInt("lunchlowlimit")>0||serverJson.getInt("lunchhighlimit")>0){
				mealAnalysisVo.objectType = 2;
				mealAnalysisVo.min = serverJson.getInt("lunchlowlimit");
				mealAnalysisVo.max = serverJson.getInt("lunchhighlimit");
				mealAnalysisVo.evaluate = serverJson.getString("lunchevaluate");
				mealAnalysisVo.analyze = serverJson.getString("lunchanalyse");
				MealDAO.getInstance().saveMealAnalysis(mealAnalysisVo);
			}
			if(serverJson.getInt("dinnerlowlimit")>0||serverJson.getInt("dinnerhighlimit")>0){
				mealAnalysisVo.objectType = 3;
				mealAnalysisVo.min = serverJson.getInt("dinnerlowlimit");
				mealAnalysisVo.max = serverJson.getInt("dinnerhighlimit");
				mealAnalysisVo.evaluate = serverJson.getString("dinnerevaluate");
				mealAnalysisVo.analyze = serverJson.getString("dinneranalyse");
				MealDAO.getInstance().saveMealAnalysis(mealAnalysisVo);
			}
			if(serverJson.getInt("snacklowlimit")>0||serverJson.getInt("snackhighlimit")>0){
				mealAnalysisVo.objectType = 4;
				mealAnalysisVo.min = serverJson.getInt("snacklowlimit");
				mealAnalysisVo.max = serverJson.getInt("snackhighlimit");
				mealAnalysisVo.evaluate = serverJson.getString("snackevaluate");
				mealAnalysisVo.analyze = serverJson.getString("snackanalyse");
				MealDAO.getInstance().saveMealAnalysis(mealAnalysisVo);
			}
			// Type 9 holds the overall analyse text and is saved only when that text is not empty.
			if(!"".equals(serverJson.getString("analyse"))){
				mealAnalysisVo.objectType = 9;
				mealAnalysisVo.analyze = serverJson.getString("analyse");
				MealDAO.getInstance().saveMealAnalysis(mealAnalysisVo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
