/*
 * Stores push settings in one private preferences file, named by the app's package name plus
 * "push". It keeps the push user id received on bind and an on/off switch for showing messages. It
 * also reads a "content" entry. Each method reopens the same file, and writes use commit, which
 * saves synchronously before returning.
 */
package com.weldenia.pr.service.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import netlib.util.AppUtil;

public class PushSharedPreferences {

	public static final String PUSH = "push";
	public static final String USER_ID = "user_id";
	public static final String CONTENT_KEY = "content";
	public static final String SWITCH = "switch";
	/**
	 * 保存百度push id
	 * 
	 * @param context
	 * @param userId
	 */
	public static void save(Context context, String userId) {
		SharedPreferences s = context.getSharedPreferences(AppUtil
				.getPackageName(context) + PUSH, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putString(USER_ID, userId);
		editor.commit();
	}
	
	public static String getBaiduPus(Context context) {
		SharedPreferences s = context.getSharedPreferences(AppUtil
				.getPackageName(context) + PUSH, Context.MODE_PRIVATE);
		// Returns null when no "content" value has been stored.
		return s.getString(CONTENT_KEY, null);
	}

	/**
	 * 获取百度push id
	 * 
	 * @param context
	 * @return
	 */
	public static String getBaiduPushUserId(Context context) {
		SharedPreferences s = context.getSharedPreferences(AppUtil
				.getPackageName(context) + PUSH, Context.MODE_PRIVATE);
		// Returns null until save has run after a successful bind.
		return s.getString(USER_ID, null);
	}
	/**
	 * 推送开关
	 * @param context
	 * @param ps
	 */
	public static void setPushContorl(Context context,boolean ps){
		SharedPreferences s = context.getSharedPreferences(AppUtil
				.getPackageName(context) + PUSH, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putBoolean(SWITCH, ps);
		editor.commit();
	}
	/**
	 * 获取推送开关值
	 * @param context
	 * @return
	 */
	public static boolean getPushContorl(Context context) {
		SharedPreferences s = context.getSharedPreferences(AppUtil
				.getPackageName(context) + PUSH, Context.MODE_PRIVATE);
		// Defaults to true, so push counts as enabled until setPushContorl(false) is called.
		return s.getBoolean(SWITCH, true);
	}
	
	

}
