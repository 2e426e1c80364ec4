/*
 * Chooses by the stored service state: "1" reloads settings and starts SensorService through the
 * shared context, while any other value sets the on-time start alarm and runs Cmd09.
 */
package com.talledex.zjjk.intentService;

import android.content.Intent;

import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SettingDAO;

/**
 * 定时启动传感器服务
 */
public class WakeupSensorService extends ALongRunningBroadcastServcie {

	private static String tag = "wakeupSensorService";

	public WakeupSensorService() {
		super(tag);
	}

	@Override
	protected void excute() {
		// getServiceState must not return null, since equals is called on it; AppUtil.ctx has been
		// set by the base onCreate if it was null.
		if (BaseDAO.getServiceState().equals("1")) {
			if (AppUtil.IS_WRITE_LOG)
				AppUtil.writeLog("定时启动");
			SettingDAO.reload();
			Intent in = new Intent(AppUtil.ctx, SensorService.class);
			AppUtil.ctx.startService(in);
		} else { // 设置按时启动运动检测
			StartupAlarmReceiver.setStartSportOnTime();
			Cmd09.execute();
		}
	}
}
