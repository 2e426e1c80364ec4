/*
 * Serializable record of one exercise section: start and end seconds, duration, intensity, energy
 * and a zone type from the nested Type constants. Each constructor calls setDate, so mDate holds
 * the date when the object was created, formatted by AppUtil.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.AppUtil;

import java.io.Serializable;
import java.util.Date;

public class SportSectionVo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String mDate;
	public int startTime; // 起始秒数
	public int endTime; // 结束秒数
	public int duration = 0; // 持续时间（秒）
	public int sportIntensity = 0; //运动强度
	public int sportEnergy = 0; // 运动消耗能量
	public int type; // 运动分区类型
	
	private Date today = new Date(); 

	public SportSectionVo(int type) {
		super();
		this.type = type;
		setDate();
	}


	public SportSectionVo() {
		super();
		setDate();
	}


	public void setDate(){
		this.mDate = AppUtil.formatDate2(today);
	}
	
	/**
	 * Zeroes only start, duration and energy; endTime, intensity, type and mDate keep their
	 * values.
	 */
	public void reset(){
		this.startTime = 0;
		this.duration = 0;
		this.sportEnergy = 0;
	}
	
	public static class Type{
		public static final int LESSTHAN3MET = 1; //有氧无效运动
		public static final int MORETHAN6MET = 2; //无氧运动
		public static final int TIMETOOLONGSPORT = 3; //有氧时间过长
		public static final int EFFECTSPORT = 4; //有氧有效高运动
	}
	
}
