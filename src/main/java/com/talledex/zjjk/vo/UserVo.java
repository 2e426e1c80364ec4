/*
 * Plain holder of user profile and health readings, all kept as strings, beside fixed numeric
 * bounds for each reading. Only height and age are parsed, and each falls back to a default when
 * empty.
 */
package com.talledex.zjjk.vo;

import com.talledex.zjjk.utils.AppUtil;

public class UserVo{
	public String pid;
	public String code; //随机码
	public String bindphone = ""; //社交平台绑定手机号 为空则为未绑定
	public String productid; //设备型号：1–TC10 2–3A 3–G
	public String phone;
	public String password = "";
	public String sex;
	public String age;
	public String weight;
	public String height; //cm
	public String sugarblood;
	
	public String kb; //空腹血糖
	public String hpressure; //高压
	public String lpressure; //低压
	public String asugar; //空腹血糖 
	public String psugar; //餐后血糖
	
	public String rdate;
	public String tc;
	public String tg;
	public String hdl;
	public String ldl;
	
	/*2A200# A103 N
	1-1-0-3-4-1-1-1
	1.	fatliver：脂肪肝
	2.	A：动脉硬化
	3.	103：心电检测次数
	4.	N：心电结论（正常/异常）
	5.	2：运动量（达标/未达标）
	6.	1：低氧占比（?%）
	7.	1：人脸识别
	8.	1：人脸得分(?-?)*/
	public String fatliver;
	
	/**
	 * Each range array stores the upper bound first and the lower bound second, e.g. age 99 then
	 * 14.
	 */
	public int[] ageRange = new int[]{99, 14};
	public int[] heightRange = new int[]{200, 100};
	public int[] weightRange = new int[]{200, 30};
	public int[] kbRange = new int[]{200, 30};
	public int[] hpressureRange = new int[]{300, 60};
	public int[] lpressureRange = new int[]{200, 40};
	
	/**
	 * The double ranges keep the same upper-then-lower order.
	 */
	public double[] asugarRange = new double[]{40d, 3d};
	public double[] psugarRange = new double[]{30d, 2d};
	public double[] sugarbloodRang = new double[]{20d, 3d};
	public double[] tcRange = new double[]{ 30d, 0.1};
	public double[] tgRange = new double[]{ 30d, 0.1};
	public double[] hdlRange = new double[]{ 30d, 0.1};
	public double[] ldlRange = new double[]{ 30d, 0.1};
	
	
	public int getHeight(){
		// Empty height gives 0, and a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		return AppUtil.isEmpty(height)? 0 : Integer.parseInt(height);
	}
	
	public int getAge(){
		// Empty age falls back to 9, not 0.
		return AppUtil.isEmpty(age)? 9 : Integer.parseInt(age);
	}
	

}
