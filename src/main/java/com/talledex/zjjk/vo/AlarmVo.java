package com.talledex.zjjk.vo;

import java.io.Serializable;

/**
 * 用药提醒的时间
 * @ClassName: AlarmVo
 */     
public class AlarmVo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;//闹铃id
	/**
	 * 0 or 8 means every day; other values are used as Calendar.DAY_OF_WEEK.
	 */
	public int day;//星期
	public int hour;//小时
	public int minute;//分
	public int wait = 0;//多少分钟内未响此闹铃
	public long time;//服务器给到的仅一次闹铃时间
	public int sum;//用药时间总次数
	public int remindId;//关联 remindId
}
