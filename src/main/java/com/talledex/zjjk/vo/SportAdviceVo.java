/*
 * Holds sport advice from the server, such as energy, activity, stars, sport time and excess.
 * parseJsonObj reads each key with an empty or 0 default; a null jsonObj yields numbers at 0 and
 * begindate and msg null, and the parser never sets isHasNewTarget.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import org.json.JSONObject;

/**
 * 从服务器得到的晨起消耗阈值
 * @ClassName: SportAdviceVo
 */  
public class SportAdviceVo {
	public String begindate;//填写建议时间
	public int energy;
	public int activity;
	public int stars;
	public int sporttime;
	public int times;
	/** 多拉伸运动量  */
	public int excess=0;
	public String msg;
	/** 阈值是否变化 */
	public boolean isHasNewTarget;
	
	public static SportAdviceVo parseJsonObj(JSONObject jsonObj) throws Exception {
		SportAdviceVo vo = new SportAdviceVo();
		if (jsonObj != null) {
			vo.begindate = JSONUtil.getString(jsonObj, "begindate", "");
			vo.energy = JSONUtil.getInt(jsonObj, "energy", 0);
			vo.activity = JSONUtil.getInt(jsonObj, "activity", 0);
			vo.stars = JSONUtil.getInt(jsonObj, "stars", 0);
			vo.sporttime = JSONUtil.getInt(jsonObj, "sporttime", 0);
			vo.times = JSONUtil.getInt(jsonObj, "times", 0);
			vo.msg = JSONUtil.getString(jsonObj, "msg", "");
			vo.excess=JSONUtil.getInt(jsonObj, "excess", 0);
		}		
		return vo;
	}
}
