/*
 * Singleton that looks up drawable ids by name through the application context's resources.
 */
package com.weldenia.pr.ui.util;

import android.content.Context;

/**
 * 按名字查找资源 id
 */
public class ResourceUtil {

	private static ResourceUtil instance;
	private Context context;

	private ResourceUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ResourceUtil getInstance(Context context) {
		// Rebuilt when a different application context arrives; holding the application context
		// keeps no activity alive.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ResourceUtil(context);
		}
		return instance;
	}

	/**
	 * 返回 drawable 的 id，没有时返回 0
	 */
	public int getDrawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
