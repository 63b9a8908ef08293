/*
 * Holds one shared instance that turns the lock screen off while it is showing and turns it back
 * on later. getInstance must run first, because it fetches the KeyguardManager the other methods
 * use; each call also replaces the stored context. disableKeyguard creates a lock only when none
 * is held. reenableKeyguard releases that lock and clears it, so a later disable can create a new
 * one.
 */
package com.weldenia.pr.ui.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

/**
 * 类描述： 禁用键盘锁，并在退出时恢复键盘锁
 * 
 */

public class ManageKeyguard {
	private static ManageKeyguard keyguard = null;
	private static KeyguardManager myKM = null;
	private static KeyguardManager.KeyguardLock myKL = null;
	private static Context mContext = null;

	public static synchronized ManageKeyguard getInstance(Context context) {
		mContext = context;
		if (keyguard == null) {
			keyguard = new ManageKeyguard();
			myKM = (KeyguardManager) mContext
					.getSystemService(Context.KEYGUARD_SERVICE);
		}
		return keyguard;
	}

	// 在锁屏状态下禁用键盘锁
	public synchronized void disableKeyguard() {
		// Does nothing when the lock screen is not showing, and a second call while a lock is held
		// adds nothing.
		if (myKM.inKeyguardRestrictedInputMode()) {
			if (null == myKL) {
				myKL = myKM.newKeyguardLock("ManageKeyGuard");
				// 禁用显示键盘锁定
				myKL.disableKeyguard();
			}

		}

		Log.d("", "disableKeyguard");
	}

	public synchronized boolean inKeyguardRestrictedInputMode() {
		return null != myKM ? myKM.inKeyguardRestrictedInputMode() : false;
	}

	// 能够重新启动键盘锁
	public synchronized void reenableKeyguard() {
		// 重新启用键盘了；
		if (null != myKM && null != myKL) {
			myKL.reenableKeyguard();
			myKL = null;
			Log.d("", "reenableKeyguard");
		}

	}

	public synchronized void exitKeyguardSecurely(
			final LaunchOnKeyguardExit callback) {
		if (inKeyguardRestrictedInputMode()) {
			myKM.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
				public void onKeyguardExitResult(boolean success) {
					// The lock is re-enabled before the callback runs, on both success and
					// failure.
					reenableKeyguard();
					if (success) {
						// The callback runs only when the system reports success.
						callback.LaunchOnKeyguardExitSuccess();
					}
				}
			});
		} else {
			// With no lock screen showing, the callback runs at once on the calling thread.
			callback.LaunchOnKeyguardExitSuccess();
		}
	}

	public interface LaunchOnKeyguardExit {
		public void LaunchOnKeyguardExitSuccess();
	}
}
