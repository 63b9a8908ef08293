/*
 * Keeps the signed-in user's session and settings in one private SharedPreferences file whose name
 * is the app package name followed by "userinfo". Every method opens that file itself and either
 * reads one key with a fixed default or writes one key and commits, so the methods share no
 * in-memory state and can be called in any order. Writes use commit(), which stores to disk before
 * returning, so the next read from any caller sees the new value. logout resets the session keys
 * and the login flag in one call.
 */
package com.weldenia.pr.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import netlib.util.AppUtil;

public class LoginUtil {
	/**
	 * StatusUtil builds the same file name from the same suffix, so both classes read and write
	 * one file.
	 */
	public static final String PREFERENCES_NAME = "userinfo";
	public static final String UID = "uid";
	public static final String TOKEN = "token";
	public static final String SECRET = "secret";
	public static final String IS_LOGIN = "isLogin";
	private static final String RID = "rid";
	private static final String MAC = "mac";
	private static final String FIRST = "first";
	private static final String EXPIRE = "expire";
	private static final String MACS = "macs";
	private static final String PHONE = "phone";
	private static final String PUSH = "push";
	private static final String NAME = "name";

	/**
	 * 判断是否登录
	 */
	public static boolean isLogin(Context context) {
		// The file is opened anew on each call. Its name depends only on the context's package, so
		// every caller in the app reaches the same file.
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Defaults to false when the flag was never written, so a fresh install counts as logged
		// out.
		return sp.getBoolean(IS_LOGIN, false);

	}

	/**
	 * 修改登录状态
	 */
	public static void setLogin(Context context, boolean isLogin) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(IS_LOGIN, isLogin).commit();
	}
	/**
	 * 判断主机是否绑定
	 */
	public static boolean isBind(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// The "bind" key is a literal here, not one of the constants above, so setBind must use
		// exactly the same spelling.
		return sp.getBoolean("bind", false);
		
	}
	/**
	 * 绑定主机是否,保存状态
	 */
	public static void setBind(Context context, boolean bind) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("bind",bind).commit();
	}

	/**
	 * 获取服务器登陆的ID
	 */
	public static String getUid(Context context) {

		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns null, not an empty string, when no uid was saved or after logout.
		return sp.getString(UID, null);

	}

	/**
	 * 保存登陆的ID
	 * 
	 * @param uid
	 */
	public static void setUid(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(UID, uid).commit();
	}

	/**
	 * 获取登陆话的Token
	 */
	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(TOKEN, null);
	}

	/**
	 * 保存登陆的Token
	 * 
	 * @param token
	 */
	public static void setToken(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(TOKEN, token).commit();
	}

	/**
	 * 获取APP加密KEY
	 */
	public static String getSecret(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns null when nothing was saved under the fixed key. This is separate from the
		// per-mac secrets stored by the three-argument setter.
		return sp.getString(SECRET, null);
	}

	/**
	 * 保存APP加密KEY
	 * 
	 * @param secret
	 */
	public static void setSecret(Context context, String secret) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(SECRET, secret).commit();
	}

	/**
	 * 保存mac地址
	 */
	public static void setMac(Context context, String mac) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(MAC, mac).commit();
	}

	/**
	 * 获取mac地址
	 */
	public static String getMac(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(MAC, null);
	}

	/**
	 * 保存rid
	 */
	public static void setRid(Context context, String rid) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(RID, rid).commit();
	}

	/**
	 * 获取rid
	 */
	public static String getRid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(RID, null);
	}

	/**
	 * 获取指定mac的APP加密KEY
	 * 
	 * @param mac
	 */
	public static String getSecret(Context context, String mac) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// The mac string itself is the key, in the same file as the fixed keys above, so each
		// device keeps its own secret. An unknown mac gives an empty string, unlike
		// getSecret(Context), which gives null.
		return sp.getString(mac, "");
	}

	/**
	 * 保存指定mac的APP加密KEY
	 * 
	 * @param mac
	 * @param secret
	 */
	public static void setSecret(Context context, String mac, String secret) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(mac, secret).commit();
	}

	/**
	 * 清除用户信息
	 * 
	 * @param context
	 */
	public static void logout(Context context) {

		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Each key is written in its own edit and commit, so five disk writes happen in order.
		// putString with null removes the key, so the getters fall back to their defaults. Secret,
		// bind, phone, name, push, macs, expire and the per-mac secrets are kept.
		sp.edit().putString(MAC, null).commit();
		sp.edit().putString(RID, null).commit();
		sp.edit().putString(TOKEN, null).commit();
		sp.edit().putString(UID, null).commit();
		sp.edit().putBoolean(IS_LOGIN, false).commit();
		// Sets the first-login flag to false, so after a logout isFirst returns false even though
		// the session keys are gone.
		setFirst(context);
	}

	/**
	 * 保存已不是第一次登录的状态
	 */
	public static void setFirst(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(FIRST, false).commit();
	}

	/**
	 * 获取是否是第一次登录状态
	 */
	public static boolean isFirst(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns true until setFirst has run once. Nothing here sets it back to true.
		return sp.getBoolean(FIRST, true);
	}

	/**
	 * 保存用户手机号
	 * 
	 * @param phone
	 */
	public static void savePhone(Context context, String phone) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(PHONE, phone).commit();
	}

	/**
	 * 获取用户手机号
	 */
	public static String getPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns an empty string rather than null when no phone is saved, as getName and getMacs
		// also do.
		return sp.getString(PHONE, "");
	}

	/**
	 * 保存过期时间
	 * 
	 * @param expire
	 */
	public static void savaExpire(Context context, int expire) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// The value is stored as an int and read below as whole seconds since the epoch, not
		// milliseconds.
		sp.edit().putInt(EXPIRE, expire).commit();
	}
	/**
	 * 判断token是否过期
	 * 
	 * @return true 已过期，未保存过期时间时为 false
	 */
	public static boolean isExpite(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// A stored 0, or no value at all, means no expiry and gives false. Otherwise the token
		// counts as expired once the stored second is not after the current second. With expire
		// 1000, at second 999 the difference is 1 and the result is false; at second 1000 it is 0
		// and the result is true.
		return 0 == sp.getInt(EXPIRE, 0) ? false : sp.getInt(EXPIRE, 0)
				- System.currentTimeMillis() / 1000 > 0 ? false : true;

	}

	public static String getName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);

		return sp.getString(NAME, "");
	}

	/**
	 * 保存名字
	 * 
	 * @param name
	 */
	public static void setName(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);

		sp.edit().putString(NAME, name).commit();
	}

	/**
	 * 获取推送状态
	 */
	public static boolean isPush(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		
		// Push defaults to on when it was never set.
		return sp.getBoolean(PUSH, true);
	}
	
	/**
	 * 保存推送状态
	 * 
	 * @param state
	 */
	public static void setPush(Context context,boolean state) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(PUSH, state).commit();
	}

	/**
	 * 获取macs列表
	 */
	public static String getMacs(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// The list is returned as the single string that savaMacs stored; it is not parsed here.
		return sp.getString(MACS, "");

	}

	/**
	 * 保存macs列表
	 * 
	 * @param macs
	 */
	public static void savaMacs(Context context, String macs) {
		SharedPreferences sp = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(MACS, macs).commit();
	}
}
