/*
 * Regex checks for mobile numbers and e-mail addresses; null gives false.
 */
package com.weldenia.pr.ui.util;

import java.util.regex.Pattern;

public class RegularUtil {

	/**
	 * A 1, then 3 to 9, then nine digits: 13812345678 matches, 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 是否为 11 位大陆手机号
	 */
	public static boolean isMobileNO(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	public static boolean checkEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}
}
