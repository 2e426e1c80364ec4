/*
 * Hands a broadcast to a background service chosen by the subclass. Before the service is started,
 * it takes a partial wake lock through LightedGreenRoom.setup so the device keeps running while
 * the service starts.
 */
package com.talledex.zjjk.alarmReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.intentService.ALongRunningBroadcastServcie;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.LightedGreenRoom;

/**
 * AlarmManager定时唤醒机制：收到广播后持锁，把耗时工作交给getRSClass()指定的后台服务
 */
public abstract class ALongRunningReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 仅为此广播启动进程时AppUtil.ctx为空
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		LightedGreenRoom.setup(context);
		// The copy keeps the broadcast's action and extras and replaces only its target class, so
		// the service sees the same request.
		Intent service = new Intent(intent);
		service.setClass(context, getRSClass());
		context.startService(service);
	}

	/** 处理此广播的后台服务 */
	protected abstract Class<? extends ALongRunningBroadcastServcie> getRSClass();
}
