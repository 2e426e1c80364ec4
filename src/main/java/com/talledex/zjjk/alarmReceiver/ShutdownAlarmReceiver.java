/*
 * Runs a daily alarm at the configured dayEndTime. When it fires, it stops the upload alarm and
 * broadcasts the app-exit action intent with the auto-startup tag added. setEndSportOnTime works
 * out the next occurrence of that time and registers a repeating alarm for it.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Calendar;

/**
 * 定时关闭设置 
 * 
 *
 */
public class ShutdownAlarmReceiver extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		// The upload alarm is stopped before the exit broadcast, so no upload is left scheduled
		// after exit.
		TimerUploadAlarmReceiver.stopUploadAlarm();
		Intent i = ActionUtil.getActionIntent(ActionUtil.ACTION_APP_EXIT);
		ActionUtil.addAutoStartupTag(i);
		//关闭
		if(AppUtil.IS_WRITE_LOG){AppUtil.writeLog("定时关闭");}
		context.sendBroadcast(i);
		
	}

	/**
	 * 设置运动结束时间到闹钟
	 */
	public static void setEndSportOnTime(){
		int[] times = AppUtil.parseTime(SettingDAO.getVo().dayEndTime);
		Calendar calendar = Calendar.getInstance();
		// times[0] is used as the hour and times[1] as the minute, with seconds and milliseconds
		// zeroed.
		calendar.set(Calendar.HOUR_OF_DAY, times[0]);
		calendar.set(Calendar.MINUTE, times[1]);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// If parseTime yields [22, 30] at 23:00, today's 22:30 has passed, so the first trigger is
		// tomorrow at 22:30.
		if (Calendar.getInstance().getTimeInMillis() > calendar.getTimeInMillis()) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		Intent i = new Intent(AppUtil.ctx, ShutdownAlarmReceiver.class);
		// Request code 3 with FLAG_CANCEL_CURRENT replaces any earlier end alarm, so calling this
		// again does not stack daily alarms.
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 3, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AppUtil.DAY_MILLISECOND, pi);//每天闹钟
	}
}
