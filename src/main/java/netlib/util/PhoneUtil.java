/*
 * Reads the screen width, the lock state and an image-cache memory budget from the given context's
 * resources and system services.
 */
package netlib.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

/**
 * 手机屏幕、锁屏和内存相关工具类
 */
public class PhoneUtil {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 是否处于锁屏状态
	 */
	public static boolean isLock(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

	/**
	 * 图片内存缓存的字节数：应用可用内存的八分之一
	 */
	public static int getCacheSize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes. A class of 64 gives 64 * 1024 * 1024 / 8 = 8,388,608
		// bytes.
		return am.getMemoryClass() * 1024 * 1024 / 8;
	}
}
