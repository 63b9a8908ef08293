/*
 * Small helpers that convert status values, times and strings for display, plus a left-menu flag
 * kept in the same preferences file as LoginUtil. Times are taken as seconds since the epoch and
 * compared with the current second.
 */
package com.weldenia.pr.ui.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.weldenia.pr.ui.LoginActivity;

import netlib.util.AppUtil;

/**
 * 状态转化
 */
public class StatusUtil {
	public static final String PREFERENCES_NAME = "userinfo";

	/**
	 * int 转是否类型
	 * 
	 * @param status
	 */
	public static boolean changeBooleanByInt(int status) {
		// Only 1 maps to true; 0, 2 and -1 all give false.
		if (status == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否类型转 int
	 * 
	 * @param status
	 */
	public static int changeIntByBoolean(boolean status) {
		if (status) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 转换剩余时间为分钟，已超时返回空字符串
	 * 
	 * @param time
	 */
	public static String changeTimeToM(long time) {

		// Integer division truncates toward zero. With 150 seconds left the result is "2m". Up to
		// 59 seconds past the time the result is still "0m"; from 60 seconds past it is the empty
		// string.
		long min = (time - System.currentTimeMillis() / 1000) / 60;
		return min < 0 ? "" : String.valueOf(min) + "m";
	}

	/**
	 * 判断是否超时
	 * 
	 * @param time
	 * @return true 没有，false 超时
	 */
	public static boolean isTimeLimit(long time) {
		// The same truncation applies here, so the result stays true until a full minute has
		// passed after the time.
		long min = (time - System.currentTimeMillis() / 1000) / 60;
		if (min >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取时间超时状态
	 * 
	 * @param time
	 * @param start
	 * @param end
	 */
	public static long getTimeLimitStatus(long time, long start, long end) {

		long status = 0;
		// Returns end minus time only when end is after start, and 0 otherwise. For start 100, end
		// 200 and time 150, the result is 50.
		if (end - start > 0) {
			status = end - time;
		}

		return status;
	}

	/**
	 * 判断是否是中文
	 * 
	 * @param c 字符
	 * @return 是否中文
	 */
	public static boolean isChinese(char c) {
		// The range covers the common CJK ideographs. Other scripts and full-width punctuation
		// count as one unit in the methods below.
		int start = 0x4E00;
		int end = 0x9FA5;
		if (c >= start && c <= end) {
			return true;
		}
		return false;
	}
	/**
	 * 是否包含中文
	 * 
	 * @param chinese
	 */
	public static boolean containsChinese(String chinese) {
		if (null != chinese && !"".equals(chinese.trim())) {
			for (int i = 0; i < chinese.length(); i++) {

				if (isChinese(chinese.charAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取字符的长度 汉字长度是 2
	 * 
	 * @param str
	 */
	public static int getStringLength(String str) {
		int i = 0;
		// str must not be null. For example, "ab中" gives 1 + 1 + 2 = 4.
		for (int j = 0; j < str.length(); j++) {

			if (isChinese(str.charAt(j))) {
				// 中文的长度2
				i = i + 2;
			} else {
				i = i + 1;
			}
		}
		return i;

	}
	/**
	 * 获取字符串的最大长度是20
	 * 
	 * @param str
	 */
	public static String getMaxLengthString(String str) {
		int i = 0;
		String endString = str;
		for (int j = 0; j < str.length(); j++) {

			if (isChinese(str.charAt(j))) {
				// 中文的长度2
				i = i + 2;
			} else {
				i = i + 1;
			}
			// The char that pushes the count past 20 is dropped, along with everything after it.
			// Nineteen ASCII letters followed by a Chinese char reach 21, so the first 19 letters
			// are kept. Ten Chinese chars make exactly 20 and stay whole.
			if (i > 20) {
				endString = endString.substring(0, j);
				break;
			}
		}
		return endString;

	}

	public static void doCode406(Context context, int code) {
		if (code == 406) {
			context.startActivity(new Intent(context, LoginActivity.class));
		}
		
	}
	
	public static String changeExitText(String text){
		String str ="";
		String userNameString = text.split("@")[0];
		if(userNameString.length()==1){
			str = "*@"+text.split("@")[1];
		}else if(userNameString.length()==2){
			str = userNameString.substring(0, 1)+"*@"+text.split("@")[1];
		}else if(userNameString.length()==3){
			str = userNameString.substring(0, 1)+"**@"+text.split("@")[1];
		}else if(userNameString.length()==4){
			str = userNameString.substring(0, 1)+"***@"+text.split("@")[1];
		}else if(userNameString.length()==5){
			str = userNameString.substring(0, 2)+"***@"+text.split("@")[1];
		}else if(userNameString.length()>5){
			str = userNameString.substring(0, 3)+"***@"+text.split("@")[1];
		}
		return str;
		
		
	}
	private static final String LEFT_MENU_SWITCH = "left_menu_switch";
	/**
	 * 判断左菜单的开关，默认是没有点击过是false
	 * @param context
	 */
	public static boolean isLeftMenuSwitch(Context context){
		SharedPreferences sp = context
				.getSharedPreferences(AppUtil.getPackageName(context)
						+ PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns false until setLeftMenuSwitch stores a value.
		return sp.getBoolean(LEFT_MENU_SWITCH,false);
		
	}
	/**
	 * 保存左菜单的开关
	 * @param context
	 * @param left
	 */
	public static void setLeftMenuSwitch(Context context,boolean left){
		SharedPreferences sp = context
				.getSharedPreferences(AppUtil.getPackageName(context)
						+ PREFERENCES_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(LEFT_MENU_SWITCH, left).commit();
		
	}
}
