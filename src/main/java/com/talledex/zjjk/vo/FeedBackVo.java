/*
 * Parses one survey question from JSON into its id, its type and a list of options, each option
 * stored as a three-element array of id, title and value.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackVo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String qid;
	public String qtype;
	public String option;
	public String oid;
	public String otitle;
	public String ovalue;
	
	public String creatTime;
	
	public List<String[]> list=new ArrayList<String[]>();
	
	public static FeedBackVo parseJsonObjFeedback(JSONObject jsonObj) {
		FeedBackVo vo=new FeedBackVo();
		vo.qid=JSONUtil.getString(jsonObj,"qid", "");
		vo.qtype=JSONUtil.getString(jsonObj, "qtype", "");
		JSONArray option = JSONUtil.getJsonArray(jsonObj,"options");
		int len=option.length();
		// Each option's oid is read as an int and turned into a string; an option missing oid,
		// otitle or ovalue throws JSONException, which is printed and that option is skipped,
		// while the oid, otitle and ovalue fields end up holding whatever the last iteration set.
		for (int i = 0; i < len; i++) {
			String[] optionArr=new String[3];
			try {
				vo.oid=""+option.getJSONObject(i).getInt("oid");
				vo.otitle=option.getJSONObject(i).getString("otitle");
				vo.ovalue=option.getJSONObject(i).getString("ovalue");
				optionArr[0]=vo.oid;
				optionArr[1]=vo.otitle;
				optionArr[2]=vo.ovalue;
				vo.list.add(optionArr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vo;
	}
}
