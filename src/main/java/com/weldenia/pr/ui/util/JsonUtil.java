package com.weldenia.pr.ui.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonUtil {
	/**
	 * message转Map
	*/
	public static Map<String, String> parseData(String message) {// 将message转换成map
		// Expects a flat JSON object. Null or empty input gives null, and nested objects or arrays
		// as values make Gson throw.
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		Map<String, String> map = gson.fromJson(message,
				new TypeToken<Map<String, String>>() {
				}.getType());
		return map;
	}
}
