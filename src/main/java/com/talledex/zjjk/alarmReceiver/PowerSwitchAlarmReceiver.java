/*
 * Sets a one-shot alarm a given number of seconds ahead, aimed at this receiver, and getRSClass
 * hands PowerSwitchAsSensorService to the ALongRunningReceiver base class; another check needs
 * another call.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.intentService.PowerSwitchAsSensorService;
import com.talledex.zjjk.utils.AppUtil;

import java.util.Calendar;

public class PowerSwitchAlarmReceiver extends ALongRunningReceiver {

	@Override
	protected Class<PowerSwitchAsSensorService> getRSClass() {
		return PowerSwitchAsSensorService.class;
	}
	/**
	 * 运动检测的闹钟
	 * @param after 几秒后开始
	 */
	public static void checkSportAlarm(int after) {
		Calendar cal = Calendar.getInstance();
		// after 30 puts the trigger 30 seconds from the current time.
		cal.add(Calendar.SECOND, after);
		Intent i = new Intent(AppUtil.ctx, PowerSwitchAlarmReceiver.class);
		// Code 0 with FLAG_CANCEL_CURRENT replaces any pending check, and StartupAlarmReceiver's
		// code 0 does not clash because the intent names a different class.
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);//某个时间点唤醒
	}
	/**
	 * 停止检测运动更新的定时器
	 */
	public static void stopSportCheckAlarm() {
		if(AppUtil.IS_WRITE_LOG){AppUtil.writeLog("停止运动检测定时器");}
		Intent i = new Intent(AppUtil.ctx, PowerSwitchAlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
