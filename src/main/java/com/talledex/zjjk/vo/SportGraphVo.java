/*
 * Serializable values for one sport graph entry, plus an age-based lookup read from the stored
 * user record.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.db.UserDAO;

import java.io.Serializable;

public class SportGraphVo implements Serializable {

	/**
	 * 目标阈值
	 */
	public int targetstars;
	public String data;
	/**
	 * 内容
	 */
	public String msg;
	/**
	 * 消耗阈值
	 */
	public int energy;
	/**
	 * 执行日期
	 */
	public String time;
	
	public long createTime;
	/** 时间轴 */
	public long sdate;
	/** 体能本身消耗 */
	public int excess;
	/** 点赞量  */
	public int praises;
	public float stars;
	/** 步数 */
	public int steps;
	/** 体重 */
	public double weight;
	public String phone;
	/**
	 * 根据年龄段获取体能消耗量
	 */
	public int getExcess() {
		// Maps the user's age: under 35 gives 8, 35 to 49 gives 7, 50 to 64 gives 6, 65 and over
		// gives 5, and an age that is not an integer keeps 8; e.g. age 52 gives 6. The excess
		// field is not read.
		int excess = 8;
		try {
			int age = Integer.parseInt(UserDAO.getUserVo().age);
			if (age >= 35) {
				excess = age >= 35 && age < 50 ? 7 : ((age >= 50 && age < 65) ? 6 : 5);
			} 
		} catch (NumberFormatException e) {			
		}
		return excess;
	}
}
