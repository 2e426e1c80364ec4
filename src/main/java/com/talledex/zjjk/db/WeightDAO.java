/*
 * Stores and reads weight-loss data in a local SQLite database opened through WeightDB: a
 * questionnaire with answer options, weight-loss goal periods, meal advice, sport advice, daily
 * weight entries and habit hints. Each data method takes this object's lock, opens its own
 * database handle from AppUtil.ctx and closes it in finally, so no handle lives between calls. The
 * JSON save methods add a row only when none exists for the same date key. When they add one, they
 * broadcast an ACTION_NEW_INFO intent whose "type" extra names the table. Readers hand back
 * strings in maps or lists, mostly for the latest date held in a table.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.WeightAnswerVo;
import com.talledex.zjjk.vo.WeightVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightDAO {
	/**
	 * The single shared instance, created on the first getinstance call.
	 */
	private static WeightDAO weightDAO=null;
	/**
	 * Shared by every saveMeal call on this instance; no code here sets it back to false once it
	 * is true.
	 */
	private boolean isShow = false;
	
	/**
	 * The first call creates the instance, and each later call returns that same object.
	 */
	public static WeightDAO getinstance(){
		if(weightDAO==null){
			weightDAO= new WeightDAO();
		}
		return weightDAO;
	}
	/**
	 * Reads every question and attaches its options, running one extra query per question id.
	 * Three question rows therefore cost four queries. A null stored answer becomes "", so callers
	 * get a non-null string.
	 */
	public List<WeightVo> getAllWeight(){
		synchronized (this) {
			List<WeightVo> weightList=new ArrayList<WeightVo>();
			SQLiteDatabase db = WeightDB.openDB(AppUtil.ctx);
			Cursor cursor=null;
			Cursor answerCursor=null;
			try {
				cursor=db.rawQuery("select id,question_title,choice_type,answer from weightQuestion", null);
				while(cursor.moveToNext()){
					WeightVo vo=new WeightVo();
					vo.id=cursor.getInt(0);
					vo.questiontitle=cursor.getString(1);
					vo.choicetype = cursor.getInt(2);
					vo.answer = cursor.getString(3);
					if(vo.answer==null){
						vo.answer="";
					}
					// Closes the previous question's option cursor before opening the next one, so
					// at most one option cursor is open at a time; the finally block closes the
					// last one.
					if (answerCursor != null)
						answerCursor.close();
					// vo.id is an int, so concatenating it puts a plain numeric literal into the
					// query.
					answerCursor = db.rawQuery("select question_id,oTitle,oValue from weightanswer where question_id = "+vo.id, null);
					List<WeightAnswerVo> AWeightList = new ArrayList<WeightAnswerVo>();
					while (answerCursor.moveToNext()) {
						WeightAnswerVo AVo = new WeightAnswerVo();
						AVo.questionId = answerCursor.getInt(0);
						AVo.oTitle = answerCursor.getString(1);
						AVo.oValue = answerCursor.getInt(2);
						AWeightList.add(AVo);
					}
					vo.AVoList = AWeightList;
					weightList.add(vo);
				}
			} finally{
					if (cursor != null)
						cursor.close();
					if (answerCursor != null)
						answerCursor.close();
					db.close();
			}
			return weightList;
		}
	}
	
	/**
	 * Writes vo.answer into the question row whose id equals vo.id; if no row has that id, nothing
	 * changes.
	 */
	public void saveAnswer(WeightVo vo){
		synchronized (this) {
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			try {
				ContentValues values = new ContentValues();
				values.put("answer", vo.answer);
				db.update("weightQuestion", values, " id = ?", new String[]{""+vo.id});
			} finally{
				db.close();
			}
		}
	}
	
	/**
	 * Clears the answer of questions with ids 2, 3 and 4 (both bounds inclusive) and leaves the
	 * other questions untouched.
	 */
	public void updateAnswer(){
		synchronized (this) {
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			try {
				ContentValues values = new ContentValues();
				values.put("answer", "");
				db.update("weightQuestion", values, " id >= ? and id <= ?", new String[]{"2","4"});
			} finally{
				db.close();
			}
		}
	}
	
	/**
	 * Saves a goal period from JSON. A missing key throws JSONException before the query runs, so
	 * nothing is stored. A period is inserted only when no row has the same sdate and edate pair.
	 * Both weights are stored as the text of a double, so 70.5 is stored as "70.5".
	 */
	public void praseJsonAndSaveIntake(JSONObject jsonObject){
		synchronized (this) {
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor=null;
			String sdate ="";
			String edate ="";
			double sweight = 0;
			double eweight = 0;
			String msg = "";
			try {
				sdate = jsonObject.getString("sdate");
				edate = jsonObject.getString("edate");
				sweight = jsonObject.getDouble("sweight");
				eweight = jsonObject.getDouble("eweight");
				msg = jsonObject.getString("msg");
				
				// count(*) always returns exactly one row, so the moveToFirst guard only protects
				// against an odd cursor.
				cursor = db.rawQuery("select count(*) from loseWeight where sdate = ?  and edate = ?", new String[]{sdate, edate});
				int count = 0;
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
				if(count==0){
					// The broadcast goes out before the insert runs, and only on the path that
					// inserts.
					Intent in = ActionUtil.getActionIntent(ActionUtil.ACTION_NEW_INFO);
					in.putExtra("type", "loseWeight");
					AppUtil.ctx.sendBroadcast(in);
					db.execSQL("insert into loseWeight ( sdate ,edate,sweight,eweight,msg) values(?,?,?,?,?)",new String[]{sdate,edate,sweight+"",eweight+"",msg});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally{
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			
		}
	}
	
	/**
	 * Returns the period that contains date: sdate is inclusive, edate exclusive, and both are
	 * compared as strings. A period whose edate equals date is skipped, so the period starting
	 * that day is chosen. When several rows match, each one replaces the map, so the last row
	 * wins. The result is null when nothing matches or the query fails.
	 */
	public HashMap<String, String> getLoseWeight(String date){
		synchronized (this) {
			HashMap<String, String> map = null;
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor=null;
			try {
				cursor = db.rawQuery("select sdate,edate,sweight,eweight,msg from loseWeight where sdate <= ? and edate > ?", new String[]{date, date});
				while (cursor.moveToNext()) {
					map = new HashMap<String, String>();
					map.put("sdate", cursor.getString(0));
					map.put("edate", cursor.getString(1));
					map.put("sweight", cursor.getString(2));
					map.put("eweight", cursor.getString(3));
					map.put("msg", cursor.getString(4));
				}
			} catch (Exception e) {
				
			}finally{
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return map;
		}
	}
	
	/**
	 * Parses the header fields and then the four meal arrays, in the fixed order breakfast,
	 * dinner, lunch, snack. Each item goes to saveMeal with its meal name, and begindate, intake,
	 * msg and balance are repeated on every item row. If an array is missing, nothing is saved. If
	 * an item fails partway, the items before it stay saved and the rest are skipped.
	 */
	public void praseEatJsonAndSaveIntake(JSONObject jsonObject){
		synchronized (this) {
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor=null;
			String begindate ="";
			int intake =0;
			int energy = 0;
			String foodname="";
			double foodweight = 0;
			String msg = "";
			int balance = 0;
			int picno = 0;
			try {
				begindate = jsonObject.getString("begindate");
				intake = jsonObject.getInt("intake");
				msg = jsonObject.getString("msg");
				balance = jsonObject.getInt("balance");
				JSONArray breakfast=jsonObject.getJSONArray("breakfast");
				JSONArray dinner=jsonObject.getJSONArray("dinner");
				JSONArray lunch=jsonObject.getJSONArray("lunch");
				JSONArray snack=jsonObject.getJSONArray("snack");
				for (int i = 0; i < breakfast.length(); i++) {
					JSONObject eachJsonObj=breakfast.getJSONObject(i);
					energy = eachJsonObj.getInt("energy");
					foodname = eachJsonObj.getString("foodname");
					foodweight = eachJsonObj.getDouble("foodweight");
					picno = eachJsonObj.getInt("picno");
					saveMeal(begindate, intake, energy, foodname, foodweight, "breakfast", msg, balance, picno);
				}
				for (int i = 0; i < dinner.length(); i++) {
					JSONObject eachJsonObj=dinner.getJSONObject(i);
					energy = eachJsonObj.getInt("energy");
					foodname = eachJsonObj.getString("foodname");
					foodweight = eachJsonObj.getDouble("foodweight");
					picno = eachJsonObj.getInt("picno");
					saveMeal(begindate, intake, energy, foodname, foodweight, "dinner", msg, balance, picno);
				}
				for (int i = 0; i < lunch.length(); i++) {
					JSONObject eachJsonObj=lunch.getJSONObject(i);
					energy = eachJsonObj.getInt("energy");
					foodname = eachJsonObj.getString("foodname");
					foodweight = eachJsonObj.getDouble("foodweight");
					picno = eachJsonObj.getInt("picno");
					saveMeal(begindate, intake, energy, foodname, foodweight, "lunch", msg, balance, picno);
				}
				for (int i = 0; i < snack.length(); i++) {
					JSONObject eachJsonObj=snack.getJSONObject(i);
					energy = eachJsonObj.getInt("energy");
					foodname = eachJsonObj.getString("foodname");
					foodweight = eachJsonObj.getDouble("foodweight");
					picno = eachJsonObj.getInt("picno");
					saveMeal(begindate, intake, energy, foodname, foodweight, "snack", msg, balance, picno);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			
		}
	}
	
	/**
	 * Stores one food item unless a row with the same begindate, mealtimes and picno already
	 * exists; a duplicate is skipped without notice. New rows get tag "0". The lock is reentrant,
	 * so this works while the calling method holds it.
	 */
	private  void saveMeal(String begindate, int intake, int energy,String foodname, double foodweight, String mealtimes, String msg , int balance , int picno ){
		synchronized (this) {
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor=null;
			try {
				cursor=db.rawQuery("select count(*) from eatadvice where begindate = ? and mealtimes = ? and picno = ?", new String[] { begindate, mealtimes, picno + "" });
				int count = 0;
				if(cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
				if(count==0){
					// broadcast the new meal advice only once per instance
					if(!isShow){
						Intent in = ActionUtil.getActionIntent(ActionUtil.ACTION_NEW_INFO);
						in.putExtra("type", "meal");
						AppUtil.ctx.sendBroadcast(in);
						isShow = true;
					}
					db.execSQL("insert into eatadvice ( begindate ,intake, energy, foodname, foodweight , mealtimes , msg , balance , picno , tag) values(?,?,?,?,?,?,?,?,?,?)", 
							new String[]{begindate, intake + "", energy + "", foodname, foodweight + "", mealtimes, msg, balance + "", picno + "","0"});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor != null)
					cursor.close();
				db.close();
			}
		}
	}
	
	
	/**
	 * Keeps one sport row per begindate. A new date inserts a row and broadcasts. An existing date
	 * with a different stars value updates only stars and broadcasts. Same stars does nothing. For
	 * example, if 3 is stored, an incoming 4 updates the row, while an incoming 3 leaves it alone;
	 * the other fields of an existing row are never rewritten.
	 */
	public void saveSport(JSONObject jsonObj){
		synchronized (this) {
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor=null;
			int activity = 0 ;
			int energy = 0 ;
			int excess = 0 ;
			int sporttime = 0 ;
			int stars = 0 ;
			int times = 0 ;
			String begindate = "";
			String msg = "";
			try {
				activity = jsonObj.getInt("activity");
				energy = jsonObj.getInt("energy");
				excess = jsonObj.getInt("excess");
				sporttime = jsonObj.getInt("sporttime");
				stars = jsonObj.getInt("stars");
				times = jsonObj.getInt("times");
				begindate = jsonObj.getString("begindate");
				msg = jsonObj.getString("msg");
				// The aggregate always returns one row, and starRef is read from it. When count is
				// 0 the insert branch is taken, so starRef is not consulted.
				cursor=db.rawQuery("select count(*),stars from sportadvice where begindate = ?", new String[]{begindate});
				int count=0;
				int starRef=0;

				if(cursor.moveToFirst()){
					count=cursor.getInt(0);
					starRef=cursor.getInt(1);
				}
				if(count==0){
					Intent in = ActionUtil.getActionIntent(ActionUtil.ACTION_NEW_INFO);
					in.putExtra("type", "sport");
					AppUtil.ctx.sendBroadcast(in);
					db.execSQL("insert into sportadvice ( activity ,begindate, energy, stars, sporttime , times , msg , excess,tag) values(?,?,?,?,?,?,?,?,?)",new String[]{activity+"",begindate,energy+"",stars+"",sporttime+"",times+"",msg,excess+"","0"});
				}else if(count!=0&&starRef!=stars){
					Intent in = ActionUtil.getActionIntent(ActionUtil.ACTION_NEW_INFO);
					in.putExtra("type", "sport");
					AppUtil.ctx.sendBroadcast(in);
					db.execSQL("update sportadvice set stars = ? where begindate = ?",new String[]{stars+"",begindate});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally{
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			
		}
	}
	
	/**
	 * Returns stars, sporttime, times and tag from the first row with the greatest begindate, or
	 * null if the table is empty. updateTag("3") sets tag to 1.
	 */
	public HashMap<String, String> getSportInfo(){
		synchronized (this) {
			HashMap<String, String> map = null;
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			int stars = 0;
			int sporttime = 0;
			int times = 0;
			int tag = 0;
			try {
				// max(begindate) compares the stored text, so date strings must sort in date order
				// for "latest" to hold.
				cursor = db.rawQuery("select stars,sporttime,times,tag from sportadvice where begindate in (select max(begindate) from sportadvice)",null);
				if (cursor.moveToFirst()) {
					map = new HashMap<String, String>();
					stars = cursor.getInt(0);
					sporttime = cursor.getInt(1);
					times = cursor.getInt(2);
					tag = cursor.getInt(3);
					map.put("stars", stars + "");
					map.put("sporttime", sporttime + "");
					map.put("times", times + "");
					map.put("tag", tag + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				db.close();
			}
			return map;
		}
	}
	
	/**
	 * Returns intake, balance and tag for the latest begindate. Unlike the other getters, it
	 * returns an empty map rather than null when there are no rows. distinct collapses the
	 * per-item repeats of these values, and the first resulting row is used.
	 */
	public HashMap<String, String> getMealInfoTop(){
		synchronized (this) {
			HashMap<String, String> map = new HashMap<String, String>();
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			int intake = 0;
			int balance = 0;
			int tag = 0;
			try {
				cursor = db.rawQuery("select distinct intake,balance,tag from eatadvice where begindate in (select max(begindate) from eatadvice)",null);
				if (cursor.moveToFirst()) {
					intake = cursor.getInt(0);
					balance = cursor.getInt(1);
					tag = cursor.getInt(2);
					map.put("intake", intake + "");
					map.put("balance", balance + "");
					map.put("tag", tag + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				db.close();
			}
			return map;
		}
	}
	
	/**
	 * Lists the items of one meal name ("breakfast", "dinner", "lunch" or "snack", as saveMeal
	 * stores them) for the latest begindate. It returns an empty list when there is none.
	 * foodweight is read as a double, so 150 becomes "150.0".
	 */
	public List<HashMap<String, String>> getMealByTimes(String mealTimes){
		synchronized (this) {
			List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();;
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select foodname,foodweight,energy,picno from eatadvice where begindate = (select max(begindate) from eatadvice) and mealtimes = ?", new String[]{mealTimes});
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String foodname = cursor.getString(0);
					double foodweight = cursor.getDouble(1);
					int energy = cursor.getInt(2);
					int picno = cursor.getInt(3);
					map.put("foodname", foodname + "");
					map.put("foodweight", foodweight + "");
					map.put("energy", energy + "");
					map.put("picno", picno + "");
					mapList.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				db.close();
			}
			return mapList;
		}
	}
	
	/**
	 * Picks the rows of the greatest sdate and, through mdate desc, the most recently modified of
	 * them. Returns null when the table is empty.
	 */
	public HashMap<String, String> getWeightLastDate(){
		synchronized (this) {
			HashMap<String, String> map = null;
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select weight,sdate from weighttable where sdate in (select max(sdate) from weighttable) order by mdate desc", null);
				if (cursor.moveToFirst()) {
					map = new HashMap<String, String>();
					String weight=cursor.getString(0);
					String sdate=cursor.getString(1);
					map.put("weight", weight);
					map.put("sdate", sdate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				db.close();
			}
			return map;
		}
	}
	/**
	 * Picks the row with the latest mdate whatever its sdate. After an older day's weight is
	 * re-saved, this returns that older day, while getWeightLastDate still returns the newest day.
	 */
	public HashMap<String, String> getWeightLastInput(){
		synchronized (this) {
			HashMap<String, String> map = null;
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select weight,sdate from weighttable where mdate in (select max(mdate) from weighttable)",null);
				if (cursor.moveToFirst()) {
					map = new HashMap<String, String>();
					String weight=cursor.getString(0);
					String sdate=cursor.getString(1);
					map.put("weight", weight);
					map.put("sdate", sdate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				db.close();
			}
			return map;
		}
		
	}
	
	/**
	 * Inserts or updates by sdate. Both paths reset tag to 0 and stamp mdate with the current time
	 * through AppUtil.formatDateTime. The result is the insert's row id (-1 if the insert fails)
	 * or the number of updated rows. It is 0 if an exception is caught.
	 */
	public long saveWeightInput(String weight ,String sdate){
		synchronized (this) {
			SQLiteDatabase db = WeightDB.openDB(AppUtil.ctx);
			long returnNumber = 0 ;
			try {
				// This cursor is closed right after the count is read, not in finally.
				Cursor cursor = db.rawQuery("select count(*) from weighttable where sdate = ?",new String[] { sdate });
				int count = 0;
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				cursor.close();
				if(count==0){
					ContentValues values=new ContentValues();
					values.put("weight", weight);
					values.put("sdate", sdate);
					values.put("tag", 0);
					values.put("mdate", AppUtil.formatDateTime(new Date()));
					returnNumber = db.insert("weighttable", "", values);
				}else {
					ContentValues values=new ContentValues();
					values.put("weight", weight);
					values.put("tag", 0);
					values.put("mdate", AppUtil.formatDateTime(new Date()));
					returnNumber = db.update("weighttable", values, " sdate = ?", new String[]{sdate});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				db.close();
			}
			return returnNumber;
		}		
	}
	
	/**
	 * Returns weight, sdate and tag per date, oldest date first; mdate is used only for ordering
	 * and is not put in the map.
	 */
	public ArrayList<HashMap<String, String>> getAllWeightInput() {
		synchronized (this) {
			ArrayList<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = WeightDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select weight,sdate,mdate,tag from weighttable  order by sdate asc,mdate DESC", null);
				// keep only the latest entry of each date
				String sDate = "";
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("weight", cursor.getString(0));
					map.put("sdate", cursor.getString(1));
					map.put("tag", cursor.getString(3));
					// The sort puts the newest mdate first within a date, so only the first row of
					// each sdate is added. Rows (d1,m2), (d1,m1), (d2,m3) yield d1 with m2's
					// weight, then d2.
					if (!sDate.equals(cursor.getString(1))) {
						listMap.add(map);
					}
					sDate = cursor.getString(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				db.close();
			}
			return listMap;
		}
	}
	
	/**
	 * Stores a hint only when none exists for its senddate. It broadcasts type "habitHint" and
	 * inserts the row with tag "0".
	 */
	public void saveSportHabitHint(JSONObject jsonObj){
		synchronized (this) {
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor=null;
			try {
				String senddate = jsonObj.getString("senddate");
				String title = jsonObj.getString("title");
				String url = jsonObj.getString("url");
				cursor=db.rawQuery("select count(*) from habitHint where sendDate = ?", new String[]{senddate});
				int count=0;
				if(cursor.moveToFirst()){
					count=cursor.getInt(0);
				}
				if(count==0){
					Intent in = ActionUtil.getActionIntent(ActionUtil.ACTION_NEW_INFO);
					in.putExtra("type", "habitHint");
					AppUtil.ctx.sendBroadcast(in);
					db.execSQL("insert into habitHint ( title ,url, sendDate,tag) values(?,?,?,?)",new String[]{title,url,senddate,"0"});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally{
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			
		}
	}
	
	/**
	 * Returns title, url and tag of the hint with the greatest sendDate, or null if there are
	 * none.
	 */
	public HashMap<String, String> getHabitHint(){
		synchronized (this) {
			HashMap<String, String> map = null;
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select title,url,tag from habitHint where sendDate in (select max(sendDate) from habitHint)",null);
				if (cursor.moveToFirst()) {
					map = new HashMap<String, String>();
					String title=cursor.getString(0);
					String url=cursor.getString(1);
					String tag=cursor.getString(2);
					map.put("title", title);
					map.put("url", url);
					map.put("tag", tag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				db.close();
			}
			return map;
		}
		
	}
	
	/**
	 * Type "1" to "4" selects habitHint, eatadvice, sportadvice or weighttable and sets tag to '1'
	 * on every row of that table. Any other value changes nothing. A null type throws inside the
	 * try and is caught, so the call just returns.
	 */
	public void updateTag(String type){
		synchronized (this) {
			SQLiteDatabase db=WeightDB.openDB(AppUtil.ctx);
			try {
				if(type.equals("1"))
					db.execSQL("update habitHint set tag = '1'");
				if(type.equals("2"))
					db.execSQL("update eatadvice set tag = '1'");
				if(type.equals("3"))
					db.execSQL("update sportadvice set tag = '1'");
				if(type.equals("4"))
					db.execSQL("update weighttable set tag = '1'");
			} catch (Exception e) {
				
			}finally{
				db.close();
			}
		}
		
	}
	
	/**
	 * Sets oValue to 0 on every option whose oTitle equals the literal in the where clause. The
	 * change is committed only if setTransactionSuccessful is reached before endTransaction. The
	 * handle is released through AppUtil.closeDB, which is given no cursor.
	 */
	public void updateBaseTable(){
		synchronized (this) {
			SQLiteDatabase db=null;
			try {
				db=WeightDB.openDB(AppUtil.ctx);
				db.beginTransaction();
				ContentValues values=new ContentValues();
				values.put("oValue", "0");
				db.update("weightanswer", values, " oTitle = '否'", null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
		}
	}
}
