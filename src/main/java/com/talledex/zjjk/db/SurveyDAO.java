/*
 * Reads and writes survey data kept in three SQLite files, where the survey id chooses the file:
 * 10 uses the first, 15 the second, and any other id the third. Loading fills a SurveyVo with its
 * header row, then its questions in id order, each with its options; for surveys 10 and 15 some
 * questions are then dropped according to the user's sex field. save replaces a whole survey from
 * JSON in one transaction and records its id as the last survey in settings. Answers are written
 * back per question, and finishing a survey sets its status to "1". Most methods serialize
 * database work on one static lock.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.SurveyOptionVo;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyDAO extends BaseDAO{
	/**
	 * A string literal is interned, so every block synchronizing on this constant shares one
	 * monitor.
	 */
	private final static String DB_LOCK = "Survey_DB_LOCK";
	
	/**
	 * openDB and the two list methods index this array directly, so the order of the entries fixes
	 * which file each survey id and list reads.
	 */
	public static final String[] dbs = new String[]{ "constitution.db", "evaluate.db", "survey.db"};
	
	public static SurveyVo loadAllOnce(Long surveyId){
		synchronized(DB_LOCK){
			SurveyVo vo = new SurveyVo();
			// The Long is cut to int only to choose the file; the full id is still used in the
			// queries.
			SQLiteDatabase db = openDB(surveyId.intValue());
			
			try{
				// The header goes first because doLoadSurveyQuestions reads vo.id, which
				// doLoadSurvey sets only when the survey row exists.
				doLoadSurvey(surveyId, vo, db);
				doLoadSurveyQuestions(vo, db);
			}finally{
				db.close();
			}
			return vo;
		}
	}
	
	public static List<SurveyQuestionVo> getQuestions(final SurveyVo vo) {
		// Loads lazily, so a survey that has no questions is queried again on every call.
		if (vo.questions.size() == 0) {
			loadSurveyQuestions(vo);
		}
		return vo.questions;
	}
	
	/**
	 * The caller owns db and closes it; an empty result leaves question.options unchanged, and
	 * each option takes its survey and question ids from the question, not from the row.
	 */
	private static void doLoadQuestionOptions(SurveyQuestionVo question, SQLiteDatabase db) {
		Cursor c = null;
		try {
			c = db.rawQuery("select id,option_title,option_value from question_option where survey_id=? and question_id=?", new String[] { question.surveyId + "", question.id + "" });
			if (!c.moveToFirst())
				return;
			do {
				SurveyOptionVo op = new SurveyOptionVo();
				op.id = c.getLong(0);
				op.surveyId = question.surveyId;
				op.questionId = question.id;
				op.optionTitle = c.getString(1);
				op.optionValue = c.getString(2);
				question.options.add(op);
			} while (c.moveToNext());
		}finally {
			if (c != null)
				c.close();
		}
	}
	
	//surveyVo必须要有id属性
	public static void loadSurveyQuestions(SurveyVo surveyVo) {
		synchronized(DB_LOCK){
			SQLiteDatabase db = openDB(surveyVo.id.intValue());
			try{
				doLoadSurveyQuestions(surveyVo, db);
			}finally{
				db.close();
			}
		}
	}
	
	private static void doLoadSurveyQuestions(SurveyVo surveyVo, SQLiteDatabase db) {
		Cursor cq = null;
		try {
			// Ordering by id matters for survey 15 below, which removes four consecutive entries
			// starting at a matched position.
			cq = db.rawQuery("select id,question_title,choice_type,answer from survey_question where survey_id=? order by id",new String[] { surveyVo.id + "" });
			if (!cq.moveToFirst())
				return;
			do {
				SurveyQuestionVo q = new SurveyQuestionVo();
				q.id = cq.getLong(0);
				q.surveyId = surveyVo.id;
				q.questionTitle = cq.getString(1);
				q.choiceType = cq.getInt(2);
				q.answer = cq.getString(3);
				// Options are loaded on the same open database while the question cursor is still
				// open.
				doLoadQuestionOptions(q, db);
				surveyVo.questions.add(q);
			} while (cq.moveToNext());
			/***************特殊处理男士女士问题************ */
			if(surveyVo.id==10){
				// Refreshes the user record before its sex field is read.
				UserDAO.reload();
				long quesId=0;
			    if((UserDAO.getUserVo()).sex.equals("1")){
			    	quesId=197L;
			    }else{
			    	quesId=198L;
			    }
				Iterator<SurveyQuestionVo> iter = surveyVo.questions.iterator();
				while(iter.hasNext()){
					SurveyQuestionVo ques = iter.next();
					if(ques.id==quesId){
						// The break right after removing through the list keeps the iterator from
						// being advanced after the change.
						surveyVo.questions.remove(ques);
						break;
					}
				}
			}else if(surveyVo.id==15){
				//特殊处理，根据男女 去掉调查中关于男性或者女性的问题
				UserDAO.reload();
				String sex=UserDAO.getUserVo().sex;
				int length=surveyVo.questions.size();
				boolean isDel=false;
				// length is taken before removal, which is safe because the loop breaks right
				// after removing. Example with sex "2" and ids [258,259,260,261,262,263,264]: at
				// i=2 id 260 matches, four removals at index 2 drop 260 to 263, leaving
				// [258,259,264].
				for(int i=0;i<length;i++){
					if(sex.equals("1")){
						if(surveyVo.questions.get(i).id==264){
							for(int j=0;j<4;j++){
								surveyVo.questions.remove(i);
							}
							isDel=true;
						}
					}else if(surveyVo.questions.get(i).id==260){
						for(int j=0;j<4;j++){
							surveyVo.questions.remove(i);
						}
						isDel=true;
					}
					if(isDel){
						break;
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged rather than thrown, so callers get whatever questions were added
			// before the failure.
			LogDAO.getInstance().save(e);
		} finally {
			if (cq != null)
				cq.close();
		}
	}
	
	
	/**
	 * When no row matches, vo keeps its defaults; the schema gives status the default '0'.
	 */
	private static void doLoadSurvey(Long surveyId, SurveyVo vo, SQLiteDatabase db) {
		Cursor c = null;
		try{
			c = db.rawQuery("select title,status from survey where id=?", new String[]{ surveyId + "" });
			if(c.moveToFirst()){
				vo.id = surveyId;
				vo.title=c.getString(0);
				vo.status=c.getString(1);
			}
		}finally{
			if(c != null) c.close();
		}
	}
	
	
	public static Long getLastSurveyId(){
		// The value comes from save's saveParam call; new Long throws NumberFormatException on
		// non-numeric text.
		String _id = getSettingString("LAST_SURVEY", null);
		if(_id != null) return new Long(_id);
		return null;
	}
	
	
	public static SurveyVo loadLastSurvey(){
		synchronized(DB_LOCK){
			Long surveyId = getLastSurveyId();
			if( surveyId == null ) return null;
		
			SurveyVo vo = new SurveyVo();
			// 10000 matches neither special case, so this opens the default survey.db.
			SQLiteDatabase db = openDB(10000);
			
			try{
				doLoadSurvey(surveyId, vo, db);
			}finally{
				db.close();
			}
			return vo;
		}
	}
	
	
	public static void save(JSONObject js_survey) throws JSONException{
		synchronized(DB_LOCK){
			// Id 0 takes the default case, so every survey saved here goes to survey.db, whatever
			// its surveycode.
			SQLiteDatabase db = openDB(0);
			db.beginTransaction();
			try{
				int surveyId = js_survey.getInt("surveycode");
				// This setting is written before and outside the database transaction, so a later
				// rollback does not undo it.
				saveParam("LAST_SURVEY", surveyId);
				String[] surveyIDArgs = new String[]{ surveyId +"" };
				int n = countSql(db, "survey", "id=?", surveyIDArgs);
				//刪除就的數據
				if( n > 0 ){
					db.execSQL("delete from question_option where survey_id=?", surveyIDArgs);
					db.execSQL("delete from survey_question where survey_id=?", surveyIDArgs);
					db.execSQL("delete from survey where id=?", surveyIDArgs);
				}
				//保存問卷
				String surveyTitle = js_survey.getString("title");
				// status is left out, so a new survey starts with the column default '0', and its
				// answers start as null.
				db.execSQL("insert into survey(id,title,create_time)values(?,?,?)", new Object[]{ surveyId, surveyTitle, new Date().getTime()});
				//保存問題
				JSONArray js_questions = js_survey.getJSONArray("questions");
				for(int i=0; i<js_questions.length(); i++){
					JSONObject js_question = js_questions.getJSONObject(i);
					int qid = js_question.getInt("qid");
					String question_title = js_question.getString("qtitle");
					String choice_type = js_question.getString("choicetype");
					
					db.execSQL("insert into survey_question(id,survey_id,question_title,choice_type)values(?,?,?,?)", new Object[]{ qid, surveyId, question_title, choice_type });
					//保存問題選項
					JSONArray js_options = js_question.getJSONArray("options");
					for(int j=0; j<js_options.length(); j++){
						JSONObject js_option = js_options.getJSONObject(j);
						String otitle = js_option.getString("otitle");
						String ovalue = js_option.getString("value");
						db.execSQL("insert into question_option(survey_id,question_id,option_title,option_value)values(?,?,?,?)", new Object[]{ surveyId, qid, otitle, ovalue });
					}
				}
				// If any JSON key is missing, the exception skips this line and endTransaction
				// rolls back all deletes and inserts.
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
				if(db != null) db.close();
			}
		}
	}
	
	
	public static int countSql(SQLiteDatabase db, String tableName, String where_sql, String[] args){
		// The table name and where_sql are pasted in as text; args bind only the ? placeholders,
		// and a null where_sql counts every row.
		String sql = "select count(1) from " + tableName;
		if(where_sql != null)
			sql = sql + " where " + where_sql;
		Cursor cr = db.rawQuery(sql, args);
		try{
			if(cr.moveToFirst())
				return cr.getInt(0);
			return 0;
		}finally{
			cr.close();
		}
	}
	
	//获取健康评估 目前这个世体质辨识 血压血糖
	public static List<SurveyVo> getHealthAssess(){
		synchronized(DB_LOCK){
			// Lists the first two files in order; each file is read newest id first.
			List<SurveyVo> vos = new ArrayList<SurveyVo>();
			addSurvey(vos, dbs[0]);
			addSurvey(vos, dbs[1]);
			return vos;
		}
	}
	
	//获取调查问卷数据
	public static List<SurveyVo> getSurveyList(){
		synchronized(DB_LOCK){
			List<SurveyVo> vos = new ArrayList<SurveyVo>();
			addSurvey(vos, dbs[2]);
			return vos;
		}
	}
	
	/**
	 * Takes no lock itself and closes the database it opens; an empty table returns early with vos
	 * unchanged.
	 */
	public static void addSurvey(List<SurveyVo> vos, String db_file){
		SQLiteDatabase db = SurveyDB.openDB(db_file);
		Cursor c = null;
		try{
			c = db.rawQuery("select id,title,status from survey order by id desc", null);
			if(!c.moveToFirst()) return;
			do{
				SurveyVo vo = new SurveyVo();
				vo.id = c.getLong(0);
				vo.title = c.getString(1);
				vo.status = c.getString(2);
				vos.add(vo);
			}while(c.moveToNext());
		}finally{
			c.close();
			if(db != null) db.close();
		}
	}
	
	//回填問題答案
	public static void saveAnswer(SurveyQuestionVo vo){
		synchronized(DB_LOCK){
			ContentValues cv = new ContentValues();
			cv.put("answer", vo.answer);
			SQLiteDatabase db = openDB((int)vo.surveyId);
			db.beginTransaction();
			try{
				// The question id is concatenated into the where clause, so only that one row's
				// answer changes.
				db.update("survey_question", cv, "id="+vo.id, null);
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
				if(db != null) db.close();
			}
		}
	}
	
	//标记问卷为已完成
	public static void finallyUploadAnswer(SurveyVo vo){
		// The in-memory status is set before the update, so vo reads "1" even if the database
		// write throws.
		vo.status = "1";
		ContentValues cv = new ContentValues();
		cv.put("status", vo.status);
		synchronized(DB_LOCK){
			SQLiteDatabase db = openDB(vo.id.intValue());
			db.beginTransaction();
			try{
				db.update("survey", cv, "id="+vo.id, null);
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
				if(db != null) db.close();
			}
		}
	}
	
	
	private static SQLiteDatabase openDB(int surveyId){
		SQLiteDatabase db = null;
		
		// Chooses the file only; every table in each file is still filtered by survey_id or id.
		switch(surveyId){
		case 10:
			db = SurveyDB.openDB(dbs[0]);//体质辨识
			break;
		case 15:
			db = SurveyDB.openDB(dbs[1]);//血糖 血压
			break;
		default:
			db = SurveyDB.openDB(dbs[2]);
			break;
		}
		return db;
	}
	
	
	public static boolean isNotEvaluate(){
		// Returns false as soon as any question in the two health-assessment surveys has a
		// non-empty answer, and true when none do or the lists are empty.
		List<SurveyVo> surveyList=getHealthAssess();
		for(SurveyVo sv:surveyList){
			List<SurveyQuestionVo> srvQuestions = SurveyDAO.getQuestions(sv);
			for(SurveyQuestionVo queVo:srvQuestions){
				if(queVo.answer!=null&&!queVo.answer.equals("")){
					return false;
				}
			}
		}
		return true;
	}
	
	public static String getAnswerById(int survey_id,int id){
		synchronized(DB_LOCK){
		SQLiteDatabase db = null;
		String answer="";
		Cursor cursor=null;
		try{
			db= SurveyDAO.openDB(survey_id);
			 cursor=db.rawQuery("select answer from survey_question where id=?", new String[]{id+""});
			// When several rows match, the last one wins; a null column and any exception both
			// yield an empty string.
			while(cursor.moveToNext()){
				answer=cursor.getString(0);
			}
			if(answer==null){
				answer="";
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return answer;
	  }
	}
	
	/**
     * 清空血糖血压问卷中id在区间内(不含两端)的答案
     */
	public static void updateAnswerById(String beginAnswerId,String endAnswerId){
		synchronized(DB_LOCK){
		SQLiteDatabase db = null;
	    try{
			db= SurveyDAO.openDB(15);
			ContentValues contentValues=new ContentValues();
			contentValues.put("answer", "");
			// Always opens the file for survey 15; for example bounds "100" and "105" clear ids
			// 101 to 104, since SQLite compares them as numbers against the integer id.
			db.update("survey_question", contentValues, "id>? and id <?", new String[]{beginAnswerId,endAnswerId});
		}catch(Exception e){
				e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	  }
	}
}
