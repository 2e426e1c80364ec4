/*
 * Meal advice holding a start date and an intake; for a null jsonObj, parseJsonObj returns an
 * object with begindate null and intake 0.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import org.json.JSONObject;

/**
 * 饮食建议
 * @ClassName: MealAdviceVo
 */  
public class MealAdviceVo {
	public String begindate;//填写建议时间
	public int intake;
	
	public static MealAdviceVo parseJsonObj(JSONObject jsonObj) throws Exception {
		MealAdviceVo vo = new MealAdviceVo();
		if (jsonObj != null) {
			vo.begindate = JSONUtil.getString(jsonObj, "begindate", "");
			vo.intake = JSONUtil.getInt(jsonObj, "intake", 0);
		}		
		return vo;
	}

}
