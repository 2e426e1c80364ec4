/*
 * On boot, sets AppUtil.ctx and then takes one of two paths. During sport time it restarts
 * SensorService. Otherwise it re-registers the daily start, end and reset alarms and the next
 * reminder alarm. The alarms are only re-registered on the second path.
 */
package com.talledex.zjjk.alarmReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppUtil;

/**
 * 开机启动
 * 
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver { 
   @Override 
   public void onReceive(Context context, Intent intent) { 
	   	AppUtil.ctx = context.getApplicationContext();
		if(AppUtil.isSportTime()){
			try{
				// 重启传感器服务
				Intent stopIntent = new Intent(AppUtil.ctx, SensorService.class);
				if (AppUtil.isServiceRunning(AppUtil.ctx)) {
					AppUtil.ctx.stopService(stopIntent);
					// The 2-second pause gives the running service time to stop before it is
					// started again; any exception is logged through LogDAO.
					AppUtil.sleep(2000L);
				}
				Intent startIntent = new Intent(AppUtil.ctx, SensorService.class);
				AppUtil.ctx.startService(startIntent);
			}catch (Exception exp) {
				LogDAO.getInstance().save(exp);
			}
		}else{
			StartupAlarmReceiver.setStartSportOnTime();
			ShutdownAlarmReceiver.setEndSportOnTime();
			AlarmResetPluginReceiver.setResetZeroOnTime();
			ALongRunningReceiverForRemind.setNextAlarm();
		}
   } 
}
