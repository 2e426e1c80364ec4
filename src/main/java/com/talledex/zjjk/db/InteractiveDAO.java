/*
 * Stores and reads an app's local social and sport data in SQLite through one shared instance:
 * daily sport records in Sport_Graph, comments in commentary, friends in friend, praise marks in
 * ispraise, friend requests in fRequest, and target stars in targetstartable. Each method without
 * a database argument opens its own connection with InteractiveDB.openDB on AppUtil.ctx, usually
 * works inside a transaction and closes the connection before returning. The helpers that take a
 * SQLiteDatabase reuse the caller's open connection and leave closing to it. Most methods lock the
 * singleton, so writes from different threads run one at a time. The static parse methods turn
 * server JSON into FriendVo lists, store them through the instance, then raise a status-bar notice
 * or a broadcast.
 */
package com.talledex.zjjk.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.FriendVo;
import com.talledex.zjjk.vo.SportGraphVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractiveDAO {
	/**
	 * Lazily created singleton; its monitor is the lock taken by every synchronized(this) block
	 * below.
	 */
	private static InteractiveDAO interactiveDAO = null;

	/**
	 * The method is static synchronized, so two threads racing on the first call still get one
	 * shared instance.
	 */
	public synchronized static InteractiveDAO getinstance() {
		if (interactiveDAO == null) {
			interactiveDAO = new InteractiveDAO();
		}
		return interactiveDAO;
	}
	/**
	 * Upserts one Sport_Graph row keyed by (sdate, phone). The existence check and the write share
	 * one connection and transaction, so no other locked method can slip a row in between.
	 * createTime is reset to now on every save, including updates.
	 */
	public void savePoints(SportGraphVo vo) {
		synchronized (this) {
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("sdate", vo.sdate); // 日期
				values.put("data", vo.data);
				values.put("time", vo.time); // 时间
				values.put("stars", vo.stars); 
				values.put("energy", vo.energy); 
				values.put("msg", vo.msg); // 描述
				values.put("targetstars", vo.targetstars);
				values.put("phone", vo.phone); // 手机号
				values.put("praises", vo.praises); // 赞
				values.put("steps", vo.steps);// 当天步数
				values.put("weight", vo.weight); 
				values.put("excess", vo.excess);
				values.put("createTime", System.currentTimeMillis());
				// Long.parseLong throws for a phone that is not all digits; the exception is
				// caught below and nothing is written.
				if (getSportGraphCount(vo.sdate,
						Long.parseLong(vo.phone), db) == 0) {
					db.insert("Sport_Graph", null, values);
				} else {
					// sdate is part of the WHERE key, so it is dropped from the SET list; phone
					// stays but is written with the same value it is matched on.
					values.remove("sdate");
					db.update("Sport_Graph", values, "sdate=? and  phone = ?",
							new String[] { String.valueOf(vo.sdate), vo.phone });
				}
				db.setTransactionSuccessful();

			} catch (Exception e) {
			} finally {
				// Without setTransactionSuccessful having run, endTransaction rolls the work back,
				// so a failed save leaves the table unchanged.
				db.endTransaction();
				db.close();
			}
		}
	}
	/**
	 * Same upsert as savePoints but without the instance lock. A new row always gets the full
	 * column set. For an existing row, needsportdata 0 updates only praises and any other value
	 * rewrites every column. Example: an existing row with needsportdata 0 gets "update
	 * Sport_Graph set praises=?".
	 */
	public void savePoints2(SportGraphVo vo,int needsportdata) {
		SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
		db.beginTransaction();
		try {
			ContentValues values = null;
			if (getSportGraphCount(vo.sdate,
					Long.parseLong(vo.phone), db) == 0) {
				values = setValue(vo,1);
				db.insert("Sport_Graph", null, values);
			} else {
				values = setValue(vo,needsportdata);
				// For the praises-only set this remove is a no-op, since setValue(vo, 0) never
				// puts sdate.
				values.remove("sdate");
				db.update("Sport_Graph", values, "sdate=? and  phone = ?",
						new String[] { String.valueOf(vo.sdate), vo.phone });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Builds the column set for savePoints2: flag 0 gives only praises; any other flag gives every
	 * Sport_Graph column plus a fresh createTime.
	 */
	private ContentValues setValue(SportGraphVo vo, int flag) {
		ContentValues values = new ContentValues();
		if (flag == 0) {
			values.put("praises", vo.praises);
		} else {
			values.put("sdate", vo.sdate); // 日期
			values.put("data", vo.data);
			values.put("time", vo.time); // 时间
			values.put("stars", vo.stars);
			values.put("energy", vo.energy); 
			values.put("msg", vo.msg); // 描述
			values.put("targetstars", vo.targetstars);
			values.put("phone", vo.phone); // 手机号
			values.put("praises", vo.praises); // 赞
			values.put("steps", vo.steps);// 当天步数
			values.put("weight", vo.weight); 
			values.put("excess", vo.excess);
			values.put("createTime", System.currentTimeMillis());
		}
	
		return values;
	}
	
	/**
	 * Upsert like savePoints, but it never writes praises or createTime. An update therefore keeps
	 * the row's praise count and creation time, and an insert leaves those columns for the table
	 * to fill.
	 */
	public void saveSportGraphVo(SportGraphVo vo) {
		synchronized (this) {
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("sdate", vo.sdate); // 日期
				values.put("data", vo.data);
				values.put("time", vo.time); // 时间
				values.put("stars", vo.stars); 
				values.put("energy", vo.energy); 
				values.put("targetstars", vo.targetstars);
				values.put("phone", vo.phone); // 手机号
				values.put("steps", vo.steps);// 当天步数
				values.put("weight", vo.weight); 
				values.put("excess", vo.excess);
				values.put("msg", vo.msg);
				if (getSportGraphCount(vo.sdate,Long.parseLong(vo.phone), db) == 0) {
					db.insert("Sport_Graph", null, values);
				} else {
					values.remove("sdate");
					db.update("Sport_Graph", values, "sdate=? and  phone = ?",
							new String[] { String.valueOf(vo.sdate), vo.phone });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 保存评论数据
	 * 
	 * @param list
	 */
	public int saveComments(List<FriendVo> list) {
		synchronized (this) {
			int count = 0;
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			db.beginTransaction();
			try {
				// One ContentValues is reused for every row; each insert overwrites all nine keys,
				// so nothing carries over from the previous comment.
				ContentValues values = new ContentValues();
				String today = AppUtil.formatDate2(new Date());
				for( FriendVo vo : list){
					if (getCommentByCidPhone(vo.friendPhone,vo.cid,vo.sdate, db) == 0) {
						values.put("phone", vo.friendPhone); // 手机号
						values.put("pingPhone", vo.myPhone); //  评论人手机号
						values.put("name", vo.friendName); // 好友姓名
						values.put("comment", vo.comment); // 评论
						// Drops the first four characters of cdate. A cdate shorter than four
						// characters throws, which rolls back the whole batch.
						values.put("cdate",  vo.cdate.substring(4,vo.cdate.length()));// 去掉前4位年份
						values.put("cid", vo.cid); // 评论主键id
						values.put("sdate", vo.sdate); // 日期
						values.put("subject", vo.subject);
						values.put("createTime", System.currentTimeMillis());
						db.insert("commentary", null, values);
						if(vo.sdate.equals(today)) count++;
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// A failure rolls back every insert of the batch, so the count is reset to match
				// what was kept: nothing.
				count = 0;
			} finally {
				db.endTransaction();
				db.close();
			}
			return count;
		}
	}
	/**
	 * 保存stars
	 * 
	 * @param vo
	 */
	public void saveStars(SportGraphVo vo) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				db.beginTransaction();
				db.execSQL("update sport_graph set stars= ?,energy=? where phone=? and sdate = ?",
						new Object[] { vo.stars, vo.energy, vo.phone, vo.sdate });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 获取所有数据
	 */
	public List<SportGraphVo> list() {
		synchronized (this) {
			List<SportGraphVo> list = new ArrayList<SportGraphVo>();
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				String sql = "select sdate,data,time,stars,energy from Sport_Graph where phone = ? order by sdate desc";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(UserDAO.getUserVo().phone) });
				if (cursor.moveToFirst()) {
					do {
						SportGraphVo vo = new SportGraphVo();
						vo.sdate = cursor.getLong(0);
						vo.data = cursor.getString(1);
						vo.time = cursor.getString(2);
						vo.stars = cursor.getFloat(3); 
						vo.energy = cursor.getInt(4);
						list.add(vo);
						// When the 30th row is reached, the cursor is closed and nulled so the
						// finally block does not close it twice. deleteBefore30 then removes every
						// row older than that row's sdate, using this still-open connection.
						// Example: with 35 stored days, the 5 older than the 30th are deleted. The
						// delete has no phone condition, so it covers all phones.
						if (list.size() == 30) {
							cursor.close();
							cursor = null;
							deleteBefore30(db, vo.sdate);
							break;
						}
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return list;
		}
	}
	
	/**
	 * Never returns null. A missing row yields a zeroed vo whose sdate is parsed from date, so a
	 * non-numeric date throws NumberFormatException to the caller on that path.
	 */
	public SportGraphVo getSportGraphVo(String date) {
		synchronized (this) {
			SportGraphVo vo = new SportGraphVo();
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				String sql = "select sdate,data,time,stars,energy,targetstars,excess from Sport_Graph where phone = ? and sdate = ?";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(UserDAO.getUserVo().phone), String.valueOf(date) });
				//如果获取不到数据，需要将返回空的vo
				if (cursor.moveToNext()) {
					vo.sdate = cursor.getLong(0);
					vo.data = cursor.getString(1);
					vo.time = cursor.getString(2);
					vo.stars = cursor.getFloat(3); 
					vo.energy = cursor.getInt(4);
					vo.targetstars = cursor.getInt(5);
					vo.excess = cursor.getInt(6);
				} else {
					vo.sdate = Long.parseLong(date);
					vo.data = "";
					vo.time = "";
					vo.stars = 0;
					vo.energy = 0;

					vo.targetstars = 0;
					vo.excess = 0;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return vo;
		}
	}
	/**
	 * 获取最久远的日期数据
	 */
	public String getLastDate() {
		synchronized (this) {
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			String date ="";
			try {
				String sql = "select min(sdate) from Sport_Graph where phone = ?";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(UserDAO.getUserVo().phone) });
					while (cursor.moveToNext()) {
						date = cursor.getString(0);
					} 
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return date;
		}
	}
	/**
	 * 删除指定日期之前的数据
	 * 
	 * @param db
	 * @param sdate
	 */
	private void deleteBefore30(SQLiteDatabase db, long sdate) {
		synchronized (this) {
			db.beginTransaction();
			try {
				db.execSQL("delete from Sport_Graph where sdate<" + sdate);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 根据当前日期查询表中是否存在日期，存在返回true
	 * 
	 * @param sdate
	 * @param phone
	 * @return
	 */
	public boolean hasSportGraph(long sdate, long phone) {
		// Opens a private connection just for the count and closes it even though the return sits
		// inside try.
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				int count = getSportGraphCount(sdate, phone, db);
				return count > 0;
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Caller-owned connection: no lock, no close. It is called inside the upsert transactions,
	 * where 0 means insert and any other count means update.
	 */
	public int getSportGraphCount(long sdate, long phone, SQLiteDatabase db) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select count(*) from sport_graph where sdate = ? and phone=?",
					new String[] { String.valueOf(sdate), String.valueOf(phone) });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	/**
	 * 根据传递过来的 手机号码和评论id查询
	 * 
	 * @param phone
	 * @param cid
	 * @return
	 */
	public int getCommentByCidPhone(String phone, long cid,String sdate, SQLiteDatabase db) {
		synchronized (this) {
			int count = 0;
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(
						"select count(*) from commentary where phone = ? and cid=?  and sdate=?",
						new String[] { String.valueOf(phone),
								String.valueOf(cid),String.valueOf(sdate) });
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return count;
		}
	}
	
	/**
	 * 获取所有数据
	 */
	public ArrayList<FriendVo> getComment(String phone, long sdate) {
		synchronized (this) {
			ArrayList<FriendVo> list = new ArrayList<FriendVo>();
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				String sql = "select  b.name,a.comment,a.cdate,a.pingPhone,b.image,a.createTime from commentary a " +
						" LEFT JOIN friend b  ON a.pingPhone=b.phone" +
						" where a.phone =?  and a.sdate=? and a.subject=1 order by a.cid desc";
				cursor = db.rawQuery(sql, new String[]{String.valueOf(phone),String.valueOf(sdate)});
				while (cursor.moveToNext()) {
					FriendVo Vo=new FriendVo();
					Vo.friendName=cursor.getString(0);
					Vo.comment=	 cursor.getString(1);
					Vo.cdate=    cursor.getString(2);
					Vo.friendPhone=	 cursor.getString(3);
					Vo.image= 	cursor.getString(4);
					Vo.createTime= 	cursor.getLong(5);
					list.add(Vo);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return list;
		}
	}
	/**
	 * 根据sdate 获取当前天的数据
	 * 
	 * @param sdate
	 * @return SportGraphVo
	 */
	public SportGraphVo getCurrDay(long sdate) {
		synchronized (this) {
			SportGraphVo vo = new SportGraphVo();
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select sdate,data,time,msg,stars,energy,steps,excess,targetstars from Sport_Graph where sdate =? and phone=?",
						new String[] { String.valueOf(sdate), String.valueOf(UserDAO.getUserVo().phone) });
				if (cursor.moveToFirst()) {
					vo.sdate = cursor.getLong(0);
					vo.data = cursor.getString(1);
					vo.time= cursor.getString(2);
					vo.msg= cursor.getString(3);
					vo.stars= cursor.getFloat(4);
					vo.energy = cursor.getInt(5); 
					vo.steps= cursor.getInt(6);
					vo.excess=cursor.getInt(7);
					vo.targetstars=cursor.getInt(8);
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return vo;
		}
	}
	/**
	 * Same as getCurrDay(long) but for any phone, and it also reads praises, weight and
	 * createTime.
	 */
	public SportGraphVo getCurrDay(String phone,long sdate) {
		synchronized (this) {
			SportGraphVo vo = new SportGraphVo();
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select sdate,data,time,msg,stars,energy,praises," +
						"steps,targetstars,excess,weight,createTime from Sport_Graph where sdate =? and phone=?",
						new String[] { String.valueOf(sdate), String.valueOf(phone) });
				if (cursor.moveToFirst()) {
					vo.sdate = cursor.getLong(0);//日期
					vo.data = cursor.getString(1);//数据
					vo.time= cursor.getString(2);//时间
					vo.msg= cursor.getString(3);//描述
					vo.stars= cursor.getFloat(4);
					vo.energy = cursor.getInt(5);
					vo.praises = cursor.getInt(6);//赞
					vo.steps= cursor.getInt(7);//总步数
					vo.targetstars=cursor.getInt(8);
					vo.excess=cursor.getInt(9);//超过目标星的数值
					vo.weight = cursor.getDouble(10);
					vo.createTime = cursor.getLong(11);

				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return vo;
		}
	}
	/**
	 * Walks the phone's rows at or before sdate, newest first, and stops at the first nonzero
	 * targetstars. Example: rows at sdate 5, 4 and 3 with targetstars 0, 0 and 7 give 7. If all
	 * are 0 or none exist, it returns 0.
	 */
	public int getLastStar(String phone, Long sdate) {
		synchronized (this) {
			int targetStar = 0;
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			Cursor cursor = null;
			try {
				String sql = "select targetstars from Sport_Graph " +
						"where phone =? " +
								"and sdate <=? order by sdate desc";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(phone), String.valueOf(sdate) });
				while (cursor.moveToNext()) {
					targetStar = cursor.getInt(0);
					if(targetStar!=0){
						break;
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return targetStar;
		}
	}
	/**
	 * 根据服务返回的json数据构造好友列表，并将其保存
	 * @param json
	 * @return 
	 */
	public static int saveFriends(JSONObject json) {
		List<FriendVo> listFriends = new ArrayList<FriendVo>();
		JSONObject jdata=JSONUtil.getJsonObj(json,"data");
		JSONArray friends= JSONUtil.getJsonArray(jdata, "friends");		
		FriendVo.prase(friends,listFriends);
	 	int count=getinstance().addFriends(listFriends);	
	 	Log.v("好友count", count+"");
		List<FriendVo> allFriend=getinstance().getFriendList();
		if(null!=allFriend) Log.v("allFriend个数", allFriend.size()+"");
		else Log.v("allFriend", "为空");
		StringBuilder s=new StringBuilder(); 
		if(null!=allFriend){
			for(FriendVo vo:allFriend){
				// Example: local friends A, B and C with a server list of A and C delete B and
				// build "B,".
				if(!isHasThisFriend(vo.friendPhone,listFriends)){
					getinstance().delFriend(Long.parseLong(vo.friendPhone));
					// The contains check keeps a phone from being listed twice when the friend
					// table holds duplicate rows for it.
					if(!s.toString().contains(vo.friendPhone))
					s.append(vo.friendPhone+",");
				}
			}
		}
		if(s.length()>0){
			//保存取消关注的好友
			BaseDAO.saveCommonString(s.substring(0,s.length()-1).toString()+"已将您删除出好友列表！","DelFriend");
		}else{
			BaseDAO.saveCommonString("", "DelFriend");
		}
		return count;
	}
	/**
	 * Locks the class rather than the instance; saveComments then takes the instance lock for the
	 * database work. A comment whose JSON read throws is skipped while the rest are still saved.
	 */
	public static synchronized void praseComments(JSONObject json,String friendPhone) {
		List<FriendVo> listComments = new ArrayList<FriendVo>();
		JSONObject jdata=JSONUtil.getJsonObj(json,"data");
		JSONArray comments= JSONUtil.getJsonArray(jdata, "comments");	
		if(null!=comments){
  			for (int i = 0, len = comments.length(); i < len; i++) {
				FriendVo vo = new FriendVo();
				try {
			        //手机号
					vo.myPhone = JSONUtil.getString(comments.getJSONObject(i), "phone", "");					
					//好友phone
					vo.friendPhone = friendPhone; 
					//好友昵称
					vo.friendName = JSONUtil.getString(comments.getJSONObject(i), "name", "");
					//好友分组
					vo.groupid = JSONUtil.getInt(comments.getJSONObject(i), "groupid", 1);
					//评论
					vo.comment = JSONUtil.getString(comments.getJSONObject(i), "comment", "");
					//日期
					vo.sdate = JSONUtil.getString(comments.getJSONObject(i), "sdate", "");
					//评论时间
					vo.cdate = JSONUtil.getString(comments.getJSONObject(i), "cdate", "");
					//区分用户
					vo.subject=JSONUtil.getInt(comments.getJSONObject(i), "subject", 0);
					//主键id
					vo.cid= JSONUtil.getInt(comments.getJSONObject(i), "cid",0);
					
					listComments.add(vo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
  		}
		// count holds only new comments dated today, so older new comments trigger neither the
		// notice nor the broadcast.
		int count=getinstance().saveComments(listComments);	
		//如果是自己并且评论数大于0时，发送通知
	 	if(friendPhone.equals(UserDAO.getUserVo().phone)&&count>0){
	 		AppUtil.sendStatusBarMsg(0, 0, "您有"+count+"条新评论",AppUtil.MP3_PATH+"new_comment.yhky_mp3", true,
					3);
	 		BaseDAO.saveCommonInt("myNewCommentCount", count);
	 	}
	 	// The broadcast carries the friend's phone and is sent for any friend, including the user.
	 	if(count>0){
		 	Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_NEW_COMMENT);
		 	intent.putExtra("phone", friendPhone);
			AppUtil.ctx.sendBroadcast(intent);
		}

	}
	
	/**
	 * Inserts friends whose phone is not yet stored and counts them; existing rows keep their old
	 * name and groupid. If an exception occurs, every insert is rolled back while the count
	 * reached so far is still returned.
	 */
	public int addFriends(List<FriendVo> listFriends) {
		synchronized (this) {
			int count = 0;
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			db.beginTransaction();
			try {
				for (FriendVo vo : listFriends) {
					ContentValues values = new ContentValues();
					values.put("phone", vo.friendPhone);
					values.put("name", vo.friendName); 
					values.put("groupid", vo.groupid); 
					if (!isExistFriend(Long.parseLong(vo.friendPhone), db)) {
						db.insert("friend", null, values);
						count++;
					}
				}
				db.setTransactionSuccessful();
				return count;
			} catch (Exception e) {
				e.printStackTrace();
				return count;
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}
	//返回true说明该手机号已经是好友
	public boolean isExistFriend(long phone, SQLiteDatabase db) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select count(*) from friend where phone = ? ",
					new String[] { String.valueOf(phone) });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count > 0;
	}

	/**
	 * 获得好友列表
	 * @return
	 */
	public List<FriendVo> getFriendList() {
		synchronized (this) {
			List<FriendVo> list = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				String sql = "select phone,name,hits,image,groupid from friend order by hits desc";
				cursor = db.rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					list = new ArrayList<FriendVo>();
					do {
						FriendVo vo = new FriendVo();
						vo.friendName = cursor.getString(1);
						vo.friendPhone =  cursor.getString(0);
						vo.hits = cursor.getLong(2);
						vo.groupid= cursor.getInt(4);
						vo.image=cursor.getString(3);
						list.add(vo);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}
	/**
	 * 修改赞
	 * @param phone
	 * @param cdate
	 */
	public void updatePraise(String phone,String cdate) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("fphone", phone); 
				values.put("cdate", cdate);
				values.put("ispraise", 1);
				db.insert("ispraise", null, values);
				db.execSQL("update Sport_Graph set praises = praises+1 where phone = ? and sdate=?",
						new Object[] { phone, cdate });
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
		}
	}
	
	/**
	 * Unlocked read. It is true only when a stored ispraise value is exactly 1. No row, any other
	 * value or any error gives false.
	 */
	public boolean getIsPraise(String phone,String cdate) {
		boolean ispraise=false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = InteractiveDB.openDB(AppUtil.ctx);
			cursor=db.rawQuery("select ispraise from ispraise where fphone = ? and cdate=?",
					new String[] { String.valueOf(phone), String.valueOf(cdate) });
			if(cursor.moveToNext()){
				long number=cursor.getLong(0);
				if(number==1){
					ispraise=true;
				}else if(number==0){
					ispraise=false;
				}
			}else{
			   	ispraise=false;
			}
		} catch (Exception e) {
		} finally {
			AppUtil.closeDB(cursor, db);
		}
		return ispraise;
	}

	/*
	 * 根据传递过来的 手机号码查询
	 * 没有则返回null
	 * @param phone
	 * @return Friend
	 */
	public FriendVo getFriendByPhone(String phone) {
		synchronized (this) {
			FriendVo vo = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				String sql = "select phone,name,hits,image,groupid from friend where phone = ?";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(phone) });
				if (cursor.moveToFirst()) {
					do {
						vo = new FriendVo();
						vo.friendName = cursor.getString(1);						
						vo.friendPhone = cursor.getString(0);
						vo.hits = cursor.getLong(2);
						vo.groupid= cursor.getInt(4);
						vo.image=cursor.getString(3);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return vo;
		}
	}
	
	/**
	 * 删除好友
	 * @param phone
	 * @return
	 */
	public boolean delFriend(long phone) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				db.beginTransaction();
				db.execSQL("delete from friend where phone = " + phone);
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
			return false;
		}
	}
	
	/**
	 * 点击好友，增加一次hits
	 * @param phone
	 */
	public void addHits(long phone) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				db.beginTransaction();
				db.execSQL("update friend set hits = hits+1 where phone = "+ phone);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
		}
	}
	/**
	 * 保存好友请求
	 * @param listReqs
	 * @return
	 */
	public int addReqs(List<FriendVo> listReqs) {
		synchronized (this) {
			int count = 0;
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			db.beginTransaction();
			try {
				for (FriendVo vo : listReqs) {
					ContentValues values = new ContentValues();
					values.put("phone", vo.friendPhone); // 手机号
					values.put("name", vo.friendName); // 姓名
					values.put("flag", 0); // 是否接收
					if (!isExistReqs(Long.parseLong(vo.friendPhone), db)) {
						db.insert("fRequest", null, values);
						count++;
					}

				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
			return count;
		}
	}
	
	/**
	 * Parses the reqs array with FriendVo.prase, then stores it through addReqs.
	 */
	public static void praseReqs(JSONObject json) {
		List<FriendVo> listReqs = new ArrayList<FriendVo>();
		JSONObject jdata=JSONUtil.getJsonObj(json, "data");
		JSONArray reqs= JSONUtil.getJsonArray(jdata, "reqs");		
		FriendVo.prase(reqs,listReqs);
	 	int count=getinstance().addReqs(listReqs);	
	 	// The notice and the ACTION_REQS broadcast fire only when at least one new request was stored.
	 	if(count>0){
	 	AppUtil.sendStatusBarMsg(0, 0, "您有"+count+"个新的好友请求",AppUtil.MP3_PATH+"new_request.yhky_mp3", true,
				3);
		Intent intent = ActionUtil.getActionIntent(ActionUtil.ACTION_REQS);
		AppUtil.ctx.sendBroadcast(intent);
		}
	}
	
	
	//返回true说明该手机号已经是好友请求
	public boolean isExistReqs(long phone, SQLiteDatabase db) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select count(*) from fRequest where phone = ? ",
					new String[] { String.valueOf(phone) });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count > 0;
	}
	
	/**
	 * 获得好友请求列表
	 * @return
	 */
	public List<FriendVo> getFRequestList(int flag) {
		synchronized (this) {
			List<FriendVo> list = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				String sql = "select phone,name from fRequest where flag = "
					+ flag;
				cursor = db.rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					list = new ArrayList<FriendVo>();
					do {
						FriendVo vo = new FriendVo();
						vo.friendName = cursor.getString(1);
						vo.friendPhone = cursor.getString(0);
						list.add(vo);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				AppUtil.closeDB(cursor, db);
			}
			return list;
		}
	}
	
	/**
	 * 删除好友请求
	 * @param phone
	 * @return
	 */
	public boolean delFRequest(String phone) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				db.beginTransaction();
				db.execSQL("delete from fRequest where phone = ?", new Object[] { phone });
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
			return false;
		}
	}
	
	/**
	 * 修改好友请求未接收状态
	 * @return
	 */
	public boolean updFRequest() {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				db.beginTransaction();
				db.execSQL("update fRequest set flag = 1");
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
			return false;
		}
	}
	
	/**
	 * 修改好友信息
	 * @param vo
	 * @return
	 */
	public boolean updFriend(FriendVo vo) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				db.beginTransaction();
				db.execSQL("update friend set name = ?,image=? where phone = ?",
						new Object[] { vo.friendName, vo.image, vo.friendPhone });
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				AppUtil.closeDB(null, db);
			}
			return false;
		}
	}
	
	//获取最大的cid
	public int getMaxCid(String phone){
		synchronized (this) {
			if(phone==null||phone.equals("")||phone.equals("null"))return 0;
			int maxCid = 0;
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				cursor = db.rawQuery("select  max(cid) from commentary where phone = ?", new String[] { phone });
				if (cursor.moveToFirst()) {
					maxCid = cursor.getInt(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return maxCid;
		}
	}
	/**
	 * 保存目标星，同一个begindate只存一条
	 * @param begindate
	 * @param targetstar
	 */
	public void saveTargetStar(long begindate,int targetstar) {
		synchronized (this) {
			SQLiteDatabase db = InteractiveDB.openDB(AppUtil.ctx);
			db.beginTransaction();
			Cursor cursor= null;
			int count=0;
			try {
				cursor = db.rawQuery("select  count(*) from targetstartable where begindate = "+begindate, null);
				if (cursor.moveToFirst()) {
					count= cursor.getInt(0);
				}							
				// A first save for begindate inserts; a later one rewrites enddate and targetstar
				// in place.
				if(count==0){
					ContentValues values = new ContentValues();
					values.put("begindate", begindate);
					values.put("targetstar", targetstar);
					values.put("enddate", AppUtil.formatDate2(new Date()));
					db.insert("targetstartable", null, values);
				}else{
					db.execSQL("update targetstartable set " +
							"enddate = "+ AppUtil.formatDate2(new Date())+" , targetstar = "+targetstar+" where begindate = "+begindate);
				} 
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
		}
	}
	
	/**
	 * 获取某天的目标星
	 * @param date
	 * @return
	 */
	public int getTargetStar(long date){
		synchronized (this) {
			int targetStar = 0;
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				cursor = db.rawQuery("select  targetstar from targetstartable where begindate <= "+date+" and enddate >= "+date, null);
				if (cursor.moveToFirst()) {
					targetStar = cursor.getInt(0);
				}
				if(targetStar==0){
					targetStar = getLastTargetStar(cursor, db);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return targetStar;
		}
	}
	/**
	 * In SQLite a bare column next to max() takes its value from the row holding the maximum, so
	 * this reads the targetstar of the highest id.
	 */
	private int getLastTargetStar(Cursor cursor, SQLiteDatabase db) {
		int targetStar = 0;
		String sql="select targetstar,max(id) from targetstartable ";
		cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			targetStar = cursor.getInt(0);
		}
		return targetStar;
	}
	/**
	 * The query has no phone condition, so it returns excess from the first stored row with that
	 * sdate, or 0 when none exists.
	 */
	public int getExcessStar(long date){
		synchronized (this) {
			int excess = 0;
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = InteractiveDB.openDB(AppUtil.ctx);
				cursor = db.rawQuery("select excess from Sport_Graph where sdate ="+date,null);
				if (cursor.moveToFirst()) {
					excess = cursor.getInt(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return excess;
		}
	}
	
	/**
	 *  通过查询手机号码在不在关注列表中,是则返回true否则返回false
	 */
	public static boolean isHasThisFriend(String friendPhone, List<FriendVo> listFriends) {
		boolean flag=false;
		for (FriendVo vo : listFriends) {
			if(vo.friendPhone.equals(friendPhone)){
				flag=true;
			}
		}
		
		return flag;
	}
}
