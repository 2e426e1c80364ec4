package com.talledex.zjjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talledex.zjjk.utils.AppUtil;

/**
 * Helper for interactive.db under AppUtil.ROOT_PATH. openDB always requests schema version 5.
 */
public class InteractiveDB extends SQLiteOpenHelper {
	public static final String tag = "interactive.db";
	
	public InteractiveDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		/* 好友表
		 * phone 手机号 
		 * name 好友昵称
		 * hits 未读留言数
		 * image 好友头像保存路径
		 * groupid 朋友组
		 */
		db.execSQL("create table friend(phone bigint primary key,"+
		"name text,hits integer default 0,image text default 'public',"+
		"groupid int default 0 );");
		/*
		 * 运动图表
		 */
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE Sport_Graph(");
		sql.append("phone BIGINT phone default 0 ,");
		sql.append("sdate INTEGER,data TEXT,time TEXT,");
		sql.append("praises integer default 0,");// 未读取的赞数
		sql.append("steps integer default 0,targetstars integer default 0,");// 目标步数,目标步数星星数
		sql.append("ispraise intteger default 0,");// 0 没有被赞 1 有赞
		sql.append("stars decimal(3,1) default 0.0, ");// 平衡指数
		sql.append("energy integer default 0, ");// 能量
		sql.append("msg TEXT default '',");// 消息
		sql.append("weight decimal(3,1) default 50.0, ");// 体重
		sql.append("excess integer default 0, ");// 超出部分能量
		sql.append("createTime bigint, ");// 列表显示的时间
		// Allows one row per phone and sdate pair, so a second plain insert for the same pair
		// fails.
		sql.append("primary key(phone,sdate));");
		db.execSQL(sql.toString());
		
		/*
		 * 评论表
		 * phone 拥有者
		 * pingPhone 评论者
		 * name 评论者昵称
		 * comment 评论内容
		 * cdate 评论时间 
		 * sdate 对应的运动日期
		 * cid 服务器端id
		 * subject 主题类型
		 */
		db.execSQL("create table commentary(phone bigint references friend(phone),"
				+ "pingPhone bigint ,"
				+ "name text,comment text,cdate text,sdate text,cid bigint,"
				+ "subject integer,createTime bigint,primary key(phone,cid));");
		/**
		 * 创建好友令牌请求表
		 * phone 令牌发出者
		 * name 令牌发出者昵称
		 * flag 0 默认  1 接受  2 拒绝 3 忽略
		 */
		db.execSQL("create table fRequest(phone bigint primary key,name text,flag integer default 0)");
		/**赞表
		 * fphone 赞操作者
		 * cdate 赞的时间
		 * ispraise 0 没有被赞 1 被赞
		 */
		db.execSQL("create table ispraise(fphone long,cdate long,ispraise intteger default 0,primary key(fphone,cdate));");
		// Also created here, so a fresh install at version 5 has the same tables as one upgraded
		// from 4 to 5.
		db.execSQL("create table targetstartable(id integer primary key autoincrement,begindate long, targetstar integer,enddate long);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The branches run in order, so a jump from 3 to 5 runs both.
		if(oldVersion == 3 && newVersion >= 4){
			// Dropping Sport_Graph discards all of its rows. The create statement below repeats
			// the one in onCreate, and the two must stay identical.
			db.execSQL("drop table Sport_Graph");
			/*
			 * 运动图表
			 */
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE Sport_Graph(");
			sql.append("phone BIGINT phone default 0 ,");
			sql.append("sdate INTEGER,data TEXT,time TEXT,");
			sql.append("praises integer default 0,");// 未读取的赞数
			sql.append("steps integer default 0,targetstars integer default 0,");// 目标步数,目标步数星星数
			sql.append("ispraise intteger default 0,");// 0 没有被赞 1 有赞
			sql.append("stars decimal(3,1) default 0.0, ");// 平衡指数
			sql.append("energy integer default 0, ");// 能量
			sql.append("msg TEXT default '',");// 消息
			sql.append("weight decimal(3,1) default 50.0, ");// 体重
			sql.append("excess integer default 0, ");// 超出部分能量
			sql.append("createTime bigint, ");// 列表显示的时间
			sql.append("primary key(phone,sdate));");
			db.execSQL(sql.toString());
			// commentary is likewise dropped and recreated empty.
			db.execSQL("drop table commentary");
			db.execSQL("create table commentary(phone bigint references friend(phone),"
					+ "pingPhone bigint ,"
					+ "name text,comment text,cdate text,sdate text,cid bigint,"
					+ "subject integer,createTime bigint,primary key(phone,cid));");
		}
		if(oldVersion <= 4 && newVersion >= 5){
			db.execSQL("create table targetstartable(id integer primary key autoincrement,begindate long, targetstar integer,enddate long);");
		}
	}

	/**
	 * The version passed here must match the highest pair handled in onUpgrade.
	 */
	public static SQLiteDatabase openDB(Context context) {
		InteractiveDB dbHelper = new InteractiveDB(
				context, AppUtil.ROOT_PATH + tag, null,5);
		return dbHelper.getWritableDatabase();
	}
}
