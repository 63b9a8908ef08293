package netlib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 取文本中第一段连续的数字，如短信中的验证码；没有时返回空字符串
	 */
	public static String getNumber(String text) {
		if (text == null) {
			return "";
		}
		// The pattern is compiled on each call. For "ab12cd345" the result is "12".
		Matcher m = Pattern.compile("\\d+").matcher(text);
		return m.find() ? m.group() : "";
	}
}
