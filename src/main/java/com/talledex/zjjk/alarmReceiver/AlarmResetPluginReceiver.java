/*
 * Schedules a daily repeating alarm aimed at this receiver, and getRSClass hands DataClearServcie
 * to the ALongRunningReceiver base class.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.intentService.DataClearServcie;
import com.talledex.zjjk.utils.AppUtil;

import java.util.Calendar;

public class AlarmResetPluginReceiver extends ALongRunningReceiver {
	//data清零
	@Override
	protected Class<DataClearServcie> getRSClass() {
		return DataClearServcie.class;
	}
	//0点时钟重置
	public static void setResetZeroOnTime(){
		Calendar calendar = Calendar.getInstance();
		AppUtil.clearHMS(calendar);
		// If the cleared time is already past, the first trigger moves one day later, then repeats
		// every AppUtil.DAY_MILLISECOND.
		if (Calendar.getInstance().getTimeInMillis() > calendar.getTimeInMillis()) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		Intent i = new Intent(AppUtil.ctx, AlarmResetPluginReceiver.class);
		// Request code 2 is also used by InteractiveAlarmReceiver, but the intents name different
		// classes, so the two PendingIntents stay separate.
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 2, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AppUtil.DAY_MILLISECOND, pi);//每天闹钟
	}
}
