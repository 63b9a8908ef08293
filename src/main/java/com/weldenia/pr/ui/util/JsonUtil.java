/*
 * Parses a JSON object into a map of string keys to string values with Gson, building a new Gson
 * instance on each call.
 */
package com.weldenia.pr.ui.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonUtil {
	/**
	 * message转Map
	*/
	public static Map<String, String> parseData(String message) {// 将message转换成map
		return new Gson().fromJson(message,
				new TypeToken<Map<String, String>>() {
				}.getType());
	}
}
