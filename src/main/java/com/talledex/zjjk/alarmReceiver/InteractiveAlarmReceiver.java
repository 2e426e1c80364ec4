/*
 * Schedules and cancels a repeating alarm aimed at this receiver, and getRSClass hands
 * InteractiveService to the ALongRunningReceiver base class. Both the schedule and cancel methods
 * return early for the SPORTSTAR product.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.Products;
import com.talledex.zjjk.intentService.InteractiveService;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;

import java.util.Calendar;

public class InteractiveAlarmReceiver extends ALongRunningReceiver {

	@Override
	protected Class<InteractiveService> getRSClass() {
		return InteractiveService.class;
	}

	/**
	 * 查找好友动态的闹钟
	 * @param after 几秒后开始
	 * @param interval 间隔时间(秒)
	 */
	public synchronized static void setFriendAlarm(int after, int interval) {
		// SPORTSTAR产品不需要好友通讯
		if (AppConfig.getProduct() == Products.SPORTSTAR) {
			return;
		}
		Calendar cal = AlarmUtil.getTimeAfterInSecs(after);
		Intent i = new Intent(AppUtil.ctx, InteractiveAlarmReceiver.class);
		// FLAG_UPDATE_CURRENT with the same intent and code 2 means a second call replaces the
		// existing repeating alarm instead of adding another.
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		// Seconds become milliseconds: after 10 and interval 300 give a first trigger 10 seconds
		// from now, then one every 300000 ms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval * 1000, pi);
	}
	
	/**
	 * 停止检测好友更新的定时器
	 */
	public static void stopFriendAlarm() {
		// SPORTSTAR产品不需要好友通讯
		if (AppConfig.getProduct() == Products.SPORTSTAR) {
			return;
		}
		if (AppUtil.IS_WRITE_LOG) {
			AppUtil.writeLog("停止好友检测定时器");
		}
		try{
			// Rebuilding the same component and request code yields a matching PendingIntent for
			// cancel; any exception is ignored.
			Intent i = new Intent(AppUtil.ctx, InteractiveAlarmReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
		}catch (Exception exp) {
			
		}
		
	}
}
