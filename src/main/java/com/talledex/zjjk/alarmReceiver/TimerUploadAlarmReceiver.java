/*
 * Receiver for the periodic upload alarm, handing TimerUploadService.class to its
 * ALongRunningReceiver base. setUploadAlarm schedules a repeating RTC_WAKEUP alarm that starts now
 * and repeats every s3 minutes, or every 30 when s3 is 0. stopUploadAlarm cancels it through the
 * same intent and request code 2.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.intentService.TimerUploadService;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.Calendar;

/**
 * 定时上传闹钟
 */
public class TimerUploadAlarmReceiver extends ALongRunningReceiver {

    @Override
    protected Class<TimerUploadService> getRSClass() {
        return TimerUploadService.class;
    }


    /**
     * synchronized keeps concurrent calls from interleaving while the alarm is being replaced.
     */
    public synchronized static void setUploadAlarm(){
        //上传的分钟间隔  t  如果设置中没有  t=30
        int t = SettingDAO.getVo().s3;
        // A stored value of 0 is taken as unset, so the interval falls back to 30 minutes.
        if( t == 0 ) t = 30;

        Calendar mCal = Calendar.getInstance();
        Intent intent = new Intent(AppUtil.ctx, TimerUploadAlarmReceiver.class);
        //RequestCode 2
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(AppUtil.ctx, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the current time, so an upload fires at once. The interval is in
        // milliseconds, so 30 minutes becomes 30 * 60 * 1000 = 1,800,000.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, mCal.getTimeInMillis(), t * 60 * 1000, mAlarmSender);
    }

    public static void stopUploadAlarm(){
        // Any exception, such as one from a null AppUtil.ctx, is caught and ignored, so callers
        // never need to handle a failure here.
        try {
            Intent intent = new Intent(AppUtil.ctx, TimerUploadAlarmReceiver.class);
            PendingIntent mAlarmSender = PendingIntent.getBroadcast(AppUtil.ctx, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager mAlarmManager = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
            mAlarmManager.cancel(mAlarmSender);
        }catch (Exception e){
        }
    }

}
