package com.talledex.zjjk.vo;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 用药提醒
 * @ClassName: Remind
 */     
public class Remind implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id;
	public String repeat;
	public String repeatName;
	public String times;//时间字符串
	public String content;
	public String fromName;
	public int type;
	public String byPhone;
	public String toPhone;
	public String toName;
	public boolean isUpdate=false;
	/** 提醒是否生效 */
	public int status=1;
	/** 提示铃声的URI */
	public String ringURI;
	
	/**
	 * 计算下一次闹钟时间
	 */
	public static long calculateAlarm(AlarmVo vo) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		
		// Daily alarms whose time has passed or equals now move to tomorrow, e.g. at 08:30 an
		// alarm set for 08:30 fires the next day.
		if ((vo.day == 0 || vo.day == 8) &&  (vo.hour < nowHour || (vo.hour == nowHour && vo.minute <= nowMinute))) {//每天， 但时间已过，加一天
			c.add(Calendar.DAY_OF_YEAR, 1);//今天已过，加一天
		}
		
		c.set(Calendar.HOUR_OF_DAY, vo.hour);
		c.set(Calendar.MINUTE, vo.minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		// Weekly alarms get their weekday after the time is set, within Calendar's current week,
		// and move on a week when that time has already passed.
		if (vo.day != 0 && vo.day != 8) {
			c.set(Calendar.DAY_OF_WEEK, vo.day);
			if (c.getTimeInMillis() <= System.currentTimeMillis())
				c.add(Calendar.WEEK_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}
}
