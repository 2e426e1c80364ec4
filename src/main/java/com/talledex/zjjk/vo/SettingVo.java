package com.talledex.zjjk.vo;

/** 设置 */
public class SettingVo {
	
	public double stepLen;//步幅
	public int stepSensitivity;//计步灵敏度
	/**消耗转换成分数的等级设置*/
	public int s1, s2, s3, s4, s5, s6;
	/** 传感器校正系数 */
	public double s7;
	/** 设置默认运动目标值 单位分 */
	public int s8;
	/** 佩戴阈值 */
	public int s9;
	/**单片机升级Update_CRC.hex文件md5校验码*/
	public String s10;
	/** 响应协议版本*/
	public String s11;
	/** 用户测试模式*/
	public int s12;
	/** 终端类型 */
	public String s13;
	/** 微信账号 */
	public String s14;
	/** 用户昵称 */
	public String s15;
	/** 单片机升级Update_APP003.hex文件md5校验码 */
	public String s16;
	/** 单片机升级Update_APP004.hex文件md5校验码 */
	public String s17;
	/** 部分单片机升级使用参数 */
	public String s18;
	/** 静息代谢率*/
	public String s19;
	/**
	 * s19 is stored as text, but SensorDataVo parses it with Integer.parseInt, so it must hold a
	 * whole number.
	 */
	public String s20;
	
	public int gifShowMode;
	/** 药物剂量 */
	public String drugTime;
	/** 每日起始时间 */
	public String dayStartTime;
	/** 每日截止时间 */
	public String dayEndTime;
	/** 音乐提醒 */
	public boolean isMusicRemind=true;
	/** 自动监测 */
	public boolean isAutoMonitor=true;
	/** 省电模式 */
	public boolean isPowerSaving=true;
	/** 应用数据文件是否已经同步 */
	public boolean isSyncAppDataFile;
	
	/**
	 * Shared constant, not a per-instance setting.
	 */
	public static final String DOCTEL="doctel";
	
}
