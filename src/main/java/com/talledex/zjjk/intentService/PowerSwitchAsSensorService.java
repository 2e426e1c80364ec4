/*
 * Runs periodically while the sensor service exists. If SensorService.s_self is gone it stops its
 * own alarm; after the daily end time it broadcasts an app exit; otherwise it makes sure the wake
 * lock is taken, resets the model when it was not, and polls a remote value to choose the next
 * alarm delay.
 */
package com.talledex.zjjk.intentService;

import com.talledex.zjjk.alarmReceiver.PowerSwitchAlarmReceiver;
import com.talledex.zjjk.svc.SensorModel;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;

import java.util.Calendar;

/**
 * 主开关定时检测传感器数据
 */
public class PowerSwitchAsSensorService extends ALongRunningBroadcastServcie {
	private static String tag = "PowerSwitchAsSensor";

	public PowerSwitchAsSensorService() {
		super(tag);
	}

	@Override
	protected void excute() {
		if (SensorService.s_self == null) {
			// 结束服务
			PowerSwitchAlarmReceiver.stopSportCheckAlarm();
			return;
		}

		Calendar calendar = Calendar.getInstance();
		// Minutes since midnight, compared directly with dailyEndTime; for example 22:30 gives
		// 22*60+30 = 1350, and at exactly the end minute the check still proceeds because the test
		// is strict.
		int timeInt = calendar.get(Calendar.HOUR_OF_DAY) * 60
				+ calendar.get(Calendar.MINUTE);
		if (timeInt > SensorService.s_self.dailyEndTime) {// 超过每日结束时间
			ActionUtil.sendBroadcast(ActionUtil.ACTION_APP_EXIT);
		} else {
			upload();
			// 有锁
			if (SensorService.s_wakeLockController(3)) {
				setAlarm();
			} else {// 无锁
				// The model is reset only on this path, bracketed by controller calls 1 and 4.
				SensorService.s_wakeLockController(1); // 上锁
				SensorService.s_self.model.reset();
				SensorService.s_wakeLockController(4); // 解锁
				setAlarm();
			}
		}
	}

	private void upload() {
	}

	/**
	 * 设置闹钟，间隔检测数据输入
	 */
	private void setAlarm() {
		if (AppUtil.IS_WRITE_LOG)
			AppUtil.writeLog("取数");
		int temp = 0, i = 0;
		// Polls up to ten times, sleeping between reads; the first positive value schedules the
		// next check with 600 and returns, while ten non-positive reads fall through to 120 and
		// controller call 2.
		while (i != 10) {
			temp = SensorModel.getOrSetRemoteValue(false, 0);
			if (temp <= 0) {
				i++;
				AppUtil.sleep(1000);
			} else {
				if (AppUtil.IS_WRITE_LOG)
					AppUtil.writeLog("数据为" + temp);
				PowerSwitchAlarmReceiver.checkSportAlarm(600);
				return;
			}
		}
		if (AppUtil.IS_WRITE_LOG)
			AppUtil.writeLog("数据为" + temp);
		PowerSwitchAlarmReceiver.checkSportAlarm(120);
		SensorService.s_wakeLockController(2); // 解锁
	}
}
