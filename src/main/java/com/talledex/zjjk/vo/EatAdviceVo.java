/*
 * Holds one diet advice record and builds it from a JSON object, reading each field by its own key
 * and passing an empty string for text or 0 for numbers as JSONUtil's default value.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import org.json.JSONObject;

/**
 * 饮食建议
 * @ClassName: EatAdviceVo
 */  
public class EatAdviceVo {
	public String begindate;//填写建议时间
	public int intake;
	public String message;
	public int mainfood;
	public int meat;
	public int vegetable;
	public int oil;
	public int fruit;
	public int milk;
	public int egg;
	public int doufu;
	public int snack;
	public int salt;
	public int water;
	public String imagepath;
	
	/**
	 * Declared to throw Exception, so callers must handle it; unlike MealAdviceVo.parseJsonObj, it
	 * does not test jsonObj for null before reading.
	 */
	public static EatAdviceVo parseJsonObj(JSONObject jsonObj) throws Exception {
		EatAdviceVo vo = new EatAdviceVo();
		vo.begindate = JSONUtil.getString(jsonObj, "begindate", "");
		vo.intake = JSONUtil.getInt(jsonObj, "intake", 0);
		vo.message = JSONUtil.getString(jsonObj, "message", "");
		vo.mainfood = JSONUtil.getInt(jsonObj, "mainfood", 0);
		vo.meat = JSONUtil.getInt(jsonObj, "meat", 0);
		vo.vegetable = JSONUtil.getInt(jsonObj, "vegetable", 0);
		vo.oil = JSONUtil.getInt(jsonObj, "oil", 0);			
		vo.fruit = JSONUtil.getInt(jsonObj, "fruit", 0);			
		vo.milk = JSONUtil.getInt(jsonObj, "milk", 0);			
		vo.egg = JSONUtil.getInt(jsonObj, "egg", 0);			
		vo.doufu = JSONUtil.getInt(jsonObj, "doufu", 0);			
		vo.snack = JSONUtil.getInt(jsonObj, "snack", 0);			
		vo.salt = JSONUtil.getInt(jsonObj, "salt", 0);			
		vo.water = JSONUtil.getInt(jsonObj, "water", 0);
		vo.imagepath = JSONUtil.getString(jsonObj, "imagepath", "");
		return vo;
	}
}
