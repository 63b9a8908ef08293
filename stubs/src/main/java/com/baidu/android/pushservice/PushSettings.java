/*
 * Stand-in for the push SDK's PushSettings, which no package registry serves. It keeps the debug
 * flag that the app sets.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

	private static boolean debugMode;

	public static void enableDebugMode(Context context, boolean debug) {
		debugMode = debug;
	}
}
