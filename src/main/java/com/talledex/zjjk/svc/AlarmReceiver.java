/*
 * Relaunches the app's main activity when an RTC wake-up alarm fires, ignoring alarms that arrive
 * within 20 seconds of the last relaunch. startAppOnTime schedules that alarm a number of seconds
 * ahead through startAppOnException, then either ends the process (when given a throwable) or
 * broadcasts the app-exit action. AppUtil.ctx must already hold a context before either static
 * method runs.
 */
package com.talledex.zjjk.svc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppUtil.ctx=context;
		
		Calendar lastTime=SettingDAO.getLastRestartTimeOnException();
		Calendar now=Calendar.getInstance();
		long span=now.getTimeInMillis()-lastTime.getTimeInMillis();
		// Guard against relaunch loops: if the last recorded relaunch was, say, 15000 ms ago,
		// nothing happens; the time is re-stamped only when a launch goes ahead.
		if(span>=20000)
		{
			SettingDAO.setLastRestartTimeOnException();
			
			Intent mainIntent=new Intent(context, AppUtil.getMainFormClass());
			ActionUtil.addAutoStartupTag(mainIntent);
			mainIntent.addCategory(Intent.CATEGORY_HOME);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		}
	}
	
	public static void startAppOnException(Calendar setToTime)
	{
		Intent intent = new Intent(AppUtil.ctx, AlarmReceiver.class);
		// Request code 1 with FLAG_CANCEL_CURRENT means each new schedule replaces any alarm still
		// pending from this receiver.
		PendingIntent sender=PendingIntent.getBroadcast(AppUtil.ctx, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager)(AppUtil.ctx.getSystemService(Context.ALARM_SERVICE));
		am.set(AlarmManager.RTC_WAKEUP, setToTime.getTimeInMillis(), sender);
	}

	public static void startAppOnTime(int afterSecond,Throwable ex)
	{
		Calendar setToTime=Calendar.getInstance();
		setToTime.add(Calendar.SECOND, afterSecond);
		startAppOnException(setToTime);
		if(ex!=null)
		{
			AppUtil.sleep(2000);
			System.exit(0);
		}
		else
		ActionUtil.sendBroadcast(ActionUtil.ACTION_APP_EXIT);
	}
}
