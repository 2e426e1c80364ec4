package com.talledex.zjjk.vo;

import com.talledex.zjjk.convertcalori.ConvertCalori;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发送85指令给单片机，单片机返回的传感器数据
 * @ClassName: SensorDataVo
 */  
public class SensorDataVo implements Serializable {

	public static int s19;//静息代谢率   
	public static int weight;//  用户体重   KG
	public static int targetStars;//运动目标星级
	
	public long id=0;
	public long total=0;//总消耗
	public long tsteps;//总步数
	public int energy;//能量消耗
	public Date createTime = new Date();//第一次存入buffer的时间
	public Date updateTime = new Date();
	public String data;//上传服务器
	public ArrayList<Integer> buffer = new ArrayList<Integer>(120);
	/** 开始秒 */
	public int sTime;
	/** 日期 */
	public int cDate;
	/** 是否是分此发送的卡路里数据 */
	public boolean isSplitData;
	/** 星级 */
	public int stars;
	
	static {
		// The native library must load before getEnergy calls ConvertCalori. s19 is read only
		// once, when the class is first used, so later setting changes are not seen.
		System.loadLibrary("convertCalori");
		s19 = Integer.parseInt(SettingDAO.getVo().s19);
		targetStars = 0;
		weight = 0;
	}
	
	/**
	 * 根据手环给的原始数据计算卡路里
	 * @param secValue
	 * @return
	 */
	public synchronized static int getEnergy(byte[] secValue) {
		// The class-level lock lets only one call into the native converter at a time.
		return ConvertCalori.convertsCalori(secValue,weight,s19,6,4);
	}
	
	public SensorDataVo() {
		// weight and targetStars are loaded by the first instance and then shared; if storage
		// yields 0, the next instance reads again.
		if (weight == 0) {
			weight = (int) Double.parseDouble(UserDAO.getUserVo().weight);
		}
		if (targetStars == 0) {
			targetStars = InteractiveDAO.getinstance().getTargetStar(Integer.parseInt(AppUtil.formatDate2(new Date())));
		}
	}
	
	/**
	 * 把缓冲中非负的值拼成逗号分隔的字符串
	 */
	public String parseData() {
		StringBuilder data = new StringBuilder();
		for (int i : buffer) {
			if (i >= 0) {
				data.append(i + ",");
			}		
		}
		// Drops the trailing comma, e.g. buffer [3, -1, 5] gives "3,5".
		return data.substring(0, Math.max(data.length()-1, 0));		
	}
	
	/**
	 * 是否有计数
	 * @return
	 */
	public boolean isHasData() {
		for (int i : buffer) {
			if (i > 0) {
				return true;
			}		
		}
		return false;
	}
	
	/**
	 * 置空缓冲
	 */
	public void flush() {
		if (buffer.size()>0) {			
			updateTime = new Date();
			buffer.clear();
		}
	}
	
	public String getDate() {
		return AppUtil.formatDate2(createTime);
	}
		
	/**
	 * 判断数据是否满了两分钟
	 * @return
	 */
	public boolean isFullCatchTime() {		
		// True only when more than 120000 ms (two minutes) lie between creation and the last flush
		// that cleared data.
		return updateTime.getTime() - createTime.getTime() > 120000L;
	}

	/**
	 * 获取需要上传的格式
	 * @return
	 */
	public String getData() {	
		long secCount = AppUtil.getDateSecond(createTime);
		// Uses the data field, not buffer, so data must be filled first, e.g. from parseData().
		return secCount + "|" + data;
	}
}
