/*
 * Registers a daily repeating alarm at the configured dayStartTime, aimed at this receiver, and
 * getRSClass hands WakeupSensorService to the ALongRunningReceiver base class.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.intentService.WakeupSensorService;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Calendar;

/**
 * 定时开始
 * 
 *
 */
public class StartupAlarmReceiver extends ALongRunningReceiver {

	@Override
	protected Class<WakeupSensorService> getRSClass() {
		return WakeupSensorService.class;
	}
	
	/**
	 * 设置运动开始时间到闹钟
	 */
	public static void setStartSportOnTime(){
		int[] times = AppUtil.parseTime(SettingDAO.getVo().dayStartTime);
		Calendar calendar = Calendar.getInstance();
		// times[0] is used as the hour and times[1] as the minute; seconds and milliseconds are
		// zeroed so the trigger lands on the minute.
		calendar.set(Calendar.HOUR_OF_DAY, times[0]);
		calendar.set(Calendar.MINUTE, times[1]);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// If parseTime yields [7, 0] at 09:00, today's 07:00 has passed, so the first trigger is
		// tomorrow at 07:00.
		if (Calendar.getInstance().getTimeInMillis() > calendar.getTimeInMillis()) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		Intent i = new Intent(AppUtil.ctx, StartupAlarmReceiver.class);
		// Code 0 with FLAG_CANCEL_CURRENT replaces the previous start alarm, and it does not clash
		// with PowerSwitchAlarmReceiver's code 0 because the intent names a different class.
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AppUtil.DAY_MILLISECOND, pi);//每天闹钟
	}
	
}
