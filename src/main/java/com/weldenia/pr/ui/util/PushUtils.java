/*
 * Saves the push bind flag in a private preferences file named from the package name plus
 * LoginUtil.PREFERENCES_NAME.
 */
package com.weldenia.pr.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import netlib.util.AppUtil;

/**
 * 保存推送绑定状态
 */
public class PushUtils {

	private static final String BIND = "push_bind";

	public static void setBind(Context context, boolean bind) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + LoginUtil.PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously, and its result is ignored.
		sp.edit().putBoolean(BIND, bind).commit();
	}
}
