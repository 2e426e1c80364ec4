/*
 * Shares one partial wake lock across the process through a singleton created on first use. setup
 * acquires the lock, enter and leave count pending work, and registerClient and unRegisterClient
 * count users. The lock is released when the work count falls back to zero, or when the last
 * client unregisters, which also clears the count. Before setup, the static s_ methods do nothing
 * and return 0.
 */
package com.talledex.zjjk.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * 后台长时任务的电源锁：与AlarmLightGreenRoom同样的计数方式，但只持有不亮屏的部分唤醒锁。
 * 有任务待处理（enter多于leave）时持锁，计数归零或没有客户端时释放。
 */
public class LightedGreenRoom {
	private static String tag = "LightedGreenRoom";

	PowerManager.WakeLock wl = null;

	private int count;
	private static LightedGreenRoom s_self;
	private int clientCount = 0;

	// 供外部直接调用的static方法；未setup时其余方法不做任何事
	public synchronized static void setup(Context inCtx) {
		if (s_self == null) {
			s_self = new LightedGreenRoom(inCtx);
			s_self.turnOnLights();
		} else {
			// Reacquires only after a release, since a second acquire on a lock that is not
			// reference counted adds nothing.
			if (!s_self.wl.isHeld()) {
				s_self.turnOnLights();
			}
		}
	}

	public static int s_enter() {
		if (s_self == null) {
			return 0;
		}
		return s_self.enter();
	}

	public static int s_leave() {
		if (s_self == null) {
			return 0;
		}
		return s_self.leave();
	}

	public static void s_registerClient() {
		if (s_self != null) {
			s_self.registerClient();
		}
	}

	public static void s_unRegisterClient() {
		if (s_self != null) {
			s_self.unRegisterClient();
		}
	}

	// private构造保持单例
	private LightedGreenRoom(Context inCtx) {
		PowerManager pm = (PowerManager) inCtx.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		// Not reference counted, so a single release drops the lock no matter how many acquires
		// came before.
		wl.setReferenceCounted(false);
	}

	private synchronized int enter() {
		++count;
		return count;
	}

	private synchronized int leave() {
		// Unmatched leaves stop at zero instead of going negative.
		if (count == 0) {
			return count;
		}
		--count;

		// 计数归零时释放锁
		if (count == 0) {
			turnOffLights();
		}
		return count;
	}

	private void turnOnLights() {
		wl.acquire();
	}

	private void turnOffLights() {
		if (wl.isHeld()) {
			wl.release();
		}
	}

	private synchronized int registerClient() {
		++clientCount;
		return clientCount;
	}

	private synchronized int unRegisterClient() {
		if (clientCount == 0) {
			return 0;
		}
		--clientCount;

		// 没有客户端时清空计数并释放锁
		if (clientCount == 0) {
			count = 0;
			turnOffLights();
		}
		return clientCount;
	}

	/** 是否持锁，并写入日志 */
	public synchronized static boolean isHeld() {
		boolean held = s_self != null && s_self.wl.isHeld();
		AppUtil.writeLog(tag + "持有" + held);
		return held;
	}
}
