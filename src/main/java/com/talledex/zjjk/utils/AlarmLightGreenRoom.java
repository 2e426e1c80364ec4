/*
 * Keeps a single process-wide instance that holds a screen wake lock and disables the keyguard.
 * The instance tracks two counters: enter/leave calls and registered clients. When leave brings
 * the count to zero, the lights go off; when the last client unregisters, the count is reset and
 * the lights go off too. The static s_ methods do nothing and return 0 until setup has created the
 * instance.
 */
package com.talledex.zjjk.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.Random;

public class AlarmLightGreenRoom {
    private static String tag = "AlarmLightedGreenRoom";

    /**
     * Created by createWakeLock with reference counting off, so one release frees it however many
     * times it was acquired.
     */
    PowerManager.WakeLock wl = null;
    KeyguardManager.KeyguardLock mKeyguardLock = null;
    KeyguardManager km = null;

    private int count;
    private static AlarmLightGreenRoom s_self;
    /**
     * Tracked separately from count; only its drop to zero triggers emptyTheRoom.
     */
    private int clientCount = 0;

    // 供外部直接调用的static方法，如果是直接调用时，自动做检测，防止空指针
    public synchronized static void setup(Context inCtx) {
        if (s_self == null) {
            s_self = new AlarmLightGreenRoom(inCtx);
            s_self.turnOnLights();
        } else {
            // On later setups the lock is reacquired only if it was released, so repeated calls do
            // not stack acquisitions.
            if (!s_self.wl.isHeld()) {
                s_self.turnOnLights();
            }
        }
    }

    public static boolean isSetup() {
        return s_self != null;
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
    private AlarmLightGreenRoom(Context inCtx) {
        wl = createWakeLock(inCtx);
    }

    private synchronized int enter() {
        ++count;
        return count;
    }

    private synchronized int leave() {
        // Leaving at zero returns 0 without turning anything off, so extra leave calls are
        // harmless.
        if (count == 0) {
            return count;
        }
        --count;

        // 计数归零时关闭亮屏并恢复锁屏
        if (count == 0) {
            turnOffLights();
        }

        return count;
    }

    private void turnOnLights() {
        wl.acquire();
        try {
            // Keyguard failures are swallowed, so the wake lock stays held even if unlocking
            // fails.
            mKeyguardLock.disableKeyguard();
        } catch (Exception ex) {

        }
    }

    private void turnOffLights() {
        try {
            mKeyguardLock.reenableKeyguard();
        } catch (Exception ex) {

        }
        if (wl.isHeld()) {
            wl.release();
        }
    }

    private PowerManager.WakeLock createWakeLock(Context inCtx) {
        PowerManager pm = (PowerManager) inCtx
                .getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
        // ON_AFTER_RELEASE keeps it lit for a short while after release.
        PowerManager.WakeLock wl = pm.newWakeLock(
                (PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                tag);
        wl.setReferenceCounted(false);

        km = (KeyguardManager) inCtx.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock is created together with the wake lock, so both exist only after the
        // constructor has run.
        mKeyguardLock = km.newKeyguardLock(tag);

        return wl;
    }

    private int registerClient() {
        ++clientCount;
        return clientCount;
    }

    private int unRegisterClient() {
        if (clientCount == 0) {
            return 0;
        }
        --clientCount;

        // 没有客户端时清空计数并关闭亮屏
        if (clientCount == 0) {
            emptyTheRoom();
        }

        return clientCount;
    }

    private synchronized void emptyTheRoom() {
        // Discards any outstanding enter calls so a later leave does not trigger turnOffLights
        // again.
        count = 0;

        turnOffLights();
    }

    public synchronized static void isHeld() {
        if (s_self != null) {
            if (s_self.wl != null) {
                AppUtil.writeLog(s_self.toString() + "持有" + s_self.wl.isHeld());
            }
        }
    }

    @Override
    public String toString() {
        // The time-seeded random suffix (0–299) makes each logged name likely to differ between
        // calls.
        Random r = new Random(System.currentTimeMillis());
        return "闹钟电源" + "_" + r.nextInt(300);
    }
}
