/*
 * Holds the server's verdict on a sport upload and parses it from JSON. parseJsonObj reads flag,
 * energy, stars, the media markers, guide, cdate, sportdata, hassurvey and the nested feedback and
 * url objects; it does not fill the effect counts, data, totalStepCount, guidCount or stime.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.JSONUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 运动反馈结果
 * @ClassName: SportResultVo
 */  
public class SportResultVo implements Serializable {

	/** 运动效果标记<br>effect=1 运动效果好<br>effect=2 运动效果不好 */
	public int flag;
	public int energy = 0;//消耗
	public int stars = 0;//星级
	public int vfile=0;//有video视频文件
	public int type = 0;//晨起动画 三边形
	public int image = 0;//有图片
	public int sportdata;//上次手环返回的运动数据是否存服务器成功
	/**
	 * Set when the object is created, not read from JSON.
	 */
	public Date timestamp = new Date();
	public String guide;
	public String cdate;
	public String data;//手环返回给软件管理软件的运动数据
	public long totalStepCount;//总运动量
	public int guidCount;//运动指导
	//以下几个字段是为了显示运动图形准备的
	/** 运动效果数值 包括6卡路里, 10分钟, 20分钟  */
	public int effectNumberTimes;
	/** 有效运动总时长 */
	public int effectTimesSum;
	public int effectSport_10min;
	public int effectSport_20min;
	public int hassurvey;//是否可以提交调查问卷0否1是
	public int stime;
	public JSONObject feedback;
	public JSONObject url;
	
	
	/**
	 * Throws Exception by signature; numbers get 0 and strings an empty string as JSONUtil's
	 * default arguments.
	 */
	public static SportResultVo parseJsonObj(JSONObject jsonObj) throws Exception {
		SportResultVo vo = new SportResultVo();
		vo.flag = JSONUtil.getInt(jsonObj, "flag", 0);
		vo.energy = JSONUtil.getInt(jsonObj, "energy", 0);
		vo.stars = JSONUtil.getInt(jsonObj, "stars", 0);
		vo.vfile = JSONUtil.getInt(jsonObj, "vfile", 0);
		vo.guide = JSONUtil.getString(jsonObj, "guide", "");
		vo.type = JSONUtil.getInt(jsonObj, "type", 0);
		vo.image = JSONUtil.getInt(jsonObj, "image", 0);
		vo.cdate=JSONUtil.getString(jsonObj,"cdate", "");
		vo.sportdata = JSONUtil.getInt(jsonObj, "sportdata", 0);
		vo.hassurvey = JSONUtil.getInt(jsonObj, "hassurvey", 0);
		vo.feedback=JSONUtil.getJsonObj(jsonObj, "feedback");
		vo.url=JSONUtil.getJsonObj(jsonObj,"url");
		
		return vo;
	}
}
