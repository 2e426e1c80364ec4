/*
 * Broadcast receiver for the alarm that ends monitoring: when it fires it sends
 * ActionUtil.ACTION_STOP_MONITOR and logs the event if logging is on. The static start schedules a
 * one-shot RTC_WAKEUP alarm min minutes ahead under request code 3, and stop cancels it. Both
 * static methods read AppUtil.ctx, so it must be set before they are called.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;

import java.util.Calendar;

/**
 * 停止监测闹钟
 */
public class StopManualMonitorAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver can run before anything else has filled the shared context, so it is set
        // here from the application context, which outlives this single onReceive call.
        if( AppUtil.ctx == null ) AppUtil.ctx = context.getApplicationContext();

        // 通知停止定时监测
        ActionUtil.sendBroadcast(ActionUtil.ACTION_STOP_MONITOR);

        if(AppUtil.IS_WRITE_LOG) AppUtil.writeLog("停止定时监测");
    }

    //开始停止监测闹钟，min 分钟后触发
    public static void start(int min){
        Calendar calendar=Calendar.getInstance();
        // For example, min = 15 at 10:00 gives a trigger time of 10:15.
        calendar.add(Calendar.MINUTE,min);

        Intent intent=new Intent(AppUtil.ctx, StopManualMonitorAlarmReceiver.class);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 3, so a second
        // start reschedules rather than adding a second alarm.
        PendingIntent pendingIntent= PendingIntent.getBroadcast(AppUtil.ctx, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);
    }

    //取消停止监测闹钟
    public static void stop(){
        Intent intent=new Intent(AppUtil.ctx, StopManualMonitorAlarmReceiver.class);
        // AlarmManager matches alarms by intent and request code, so the same component and code 3
        // are needed here for cancel to find the alarm set by start.
        PendingIntent pendingIntent= PendingIntent.getBroadcast(AppUtil.ctx, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
