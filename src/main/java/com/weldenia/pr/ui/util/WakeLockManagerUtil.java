/*
 * Holds at most one wake lock for the whole process, in static fields. Both acquire paths do
 * nothing while a lock exists, so the first kind requested stays until recycle releases it; only
 * then can the other kind be taken.
 */
package com.weldenia.pr.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

/**
 * 类描述： 唤醒手机和取消唤醒
 * 
 */
public class WakeLockManagerUtil {
    private static PowerManager pm = null;
    private static PowerManager.WakeLock wl = null;
    
    public static void wakeLockAndBright(Context context) {
        WakeLockManagerUtil.acquireWakeLock(context);
    }
    public static void wakeLockCloseAndBright(Context context) {
        WakeLockManagerUtil.acquireCloseWakeLock(context);
    }
    
    public static void recycle() {
        WakeLockManagerUtil.releaseWakeLock();
    }
    
    /**
     * 请求 锁
     * 
     * @param context
     */
    @SuppressLint("Wakelock") 
    private static void acquireWakeLock(Context context) {
        if (null == wl) {
            pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // Keeps the CPU running while the screen may stay off.
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "PowerManager");
            wl.acquire();
        }
    }
    
    /**
     * 请求 锁
     * 
     * @param context
     */
    @SuppressLint("Wakelock") 
	private static void acquireCloseWakeLock(Context context) {
        if (null == wl) {
        	pm = (PowerManager) context
        			.getSystemService(Context.POWER_SERVICE);
        	// Turns the screen on at full brightness when acquired. ON_AFTER_RELEASE lets the
        	// screen stay on for a short while after release.
        	wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
        			| PowerManager.ON_AFTER_RELEASE,
        			"PowerManager");
        	wl.acquire();
        }
    }
    
    /**
     * 释放 锁
     */
    private static void releaseWakeLock() {
        if (null != wl && wl.isHeld()) {
            wl.release();
            // Clearing the field lets the next acquire create a new lock of either kind.
            wl = null;
        }
    }
    
    /**
	 * 进入锁屏
	 */
	public static void goSleep(Context context) {
		// pm is set only by the acquire methods, so one of them must have run first in this
		// process. The context argument is not used.
		pm.goToSleep(0);
	}
}
