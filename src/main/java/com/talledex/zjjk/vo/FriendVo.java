/*
 * Holds one friend or comment entry and turns server JSON into such entries. prase fills a
 * caller's list from a JSON array, and praseAgrees runs it on data.agrees to build one message
 * listing the phones that agreed and the phones that declined.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendVo implements Serializable {
	
	/**
	 * New entries start in group 1 with subject 1 and cid 0; prase then overwrites groupid and cid
	 * from JSON.
	 */
	public FriendVo() {
		this.groupid = 1;
		this.subject = 1;
		this.cid = 0;
	}
	public String myPhone;
	public String friendPhone;
	public String friendName;
	public String myName;		// 自己的名字
	public int groupid;		// 分组id
	public int reply;			// 0否1是
	public int subject;		// 课程号	
	public long cid;			// 评论id，0表示没有评论	
	public int yesno;
	
	public long hits;
	public String comment;
	public String image;
	public long createTime;
	
	public String action;
	
	public String cdate;
	public String sdate;
	
	/**
	 * 处理同意或者未同意
	 */
	public static String praseAgrees(JSONObject json){
		List<FriendVo> listAgrees =new ArrayList<FriendVo>();
		JSONArray comments = JSONUtil.getJsonArray(JSONUtil.getJsonObj(json, "data"),"agrees");
		prase(comments,listAgrees);
		StringBuilder agree = new StringBuilder();
		StringBuilder disagree = new StringBuilder();
		// reply 1 counts as agree; any other value, including the default 0 when the key is
		// absent, counts as decline.
		for(FriendVo vo : listAgrees){
			if(vo.reply == 1){
				agree.append(vo.friendPhone);
				agree.append(",");
			}else{
				disagree.append(vo.friendPhone);
				disagree.append(",");
			}
		}
		// Drops the trailing comma and then adds the agree text, e.g. phones A and B give "A,B"
		// followed by that text; the decline part is appended after it with no separator, and with
		// no entries at all the result is an empty string.
		if(agree.length()>0){
			String s = agree.substring(0, agree.length()-1);
			agree.delete(0, agree.length());
			agree.append(s);
			agree.append("同意成为您好友！");
		}
		if(disagree.length()>0){
			String s = disagree.substring(0, disagree.length()-1);
			disagree.delete(0, disagree.length());
			disagree.append(s);
			disagree.append("拒绝成为您好友！");
		}
		agree.append(disagree);
		return agree.toString();
	}
	
	
	/**
	 * 能够被解析为评论对象的jsonArray
	 */
	public static void prase(JSONArray jsonArray,List<FriendVo> list) {
		if(jsonArray != null){
			int len=jsonArray.length();
			for (int i = 0; i < len; i++) {
				FriendVo vo = new FriendVo();
				try {
					vo.friendPhone = JSONUtil.getString(jsonArray.getJSONObject(i),"phone", "");
					vo.friendName = JSONUtil.getString(jsonArray.getJSONObject(i),"name", "");
					vo.groupid=JSONUtil.getInt(jsonArray.getJSONObject(i), "groupid", 1);
					vo.reply = JSONUtil.getInt(jsonArray.getJSONObject(i),"reply", 0);
					vo.comment=JSONUtil.getString(jsonArray.getJSONObject(i), "comment", "");
					vo.cid=JSONUtil.getLong(jsonArray.getJSONObject(i), "cid", 0L);
					list.add(vo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
