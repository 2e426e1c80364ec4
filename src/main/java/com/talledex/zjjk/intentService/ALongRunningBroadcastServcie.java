package com.talledex.zjjk.intentService;

import android.app.IntentService;
import android.content.Intent;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.LightedGreenRoom;

/**
 * 顶级广播接收后台长时任务类，需要持锁情况
 */
public abstract class ALongRunningBroadcastServcie extends IntentService {
	/**
	 * Sets up the shared lock and registers this service as a client before any intent is handled.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		if (AppUtil.ctx == null)
			AppUtil.ctx = getApplicationContext();
		LightedGreenRoom.setup(this.getApplicationContext());
		LightedGreenRoom.s_registerClient();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start enters the lock once, before the intent is queued, and onHandleIntent leaves
		// it once, so entries and exits stay paired per intent.
		LightedGreenRoom.s_enter();
		super.onStart(intent, startId);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LightedGreenRoom.s_unRegisterClient();
		if (AppUtil.IS_WRITE_LOG)
			LightedGreenRoom.isHeld();
	}

	public ALongRunningBroadcastServcie(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			excute();
		} finally {
			// In finally so the lock is left even when excute throws.
			LightedGreenRoom.s_leave();
		}
	}

	protected abstract void excute();
}
