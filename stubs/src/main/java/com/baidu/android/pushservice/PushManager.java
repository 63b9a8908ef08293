/*
 * Stand-in for the push SDK's PushManager, which no package registry serves. startWork binds this
 * install: it makes a user id and a channel id and delivers the bind result to the app's receiver
 * by broadcast, as the push service would. No push server is reached.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String install = UUID.nameUUIDFromBytes((context.getPackageName() + apiKey).getBytes()).toString();
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, FrontiaPushMessageReceiver.METHOD_BIND);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR, apiKey == null || apiKey.isEmpty() ? 1 : 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, install.replace("-", "").substring(0, 18));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, install.replace("-", "").substring(18));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
