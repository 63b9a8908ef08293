/*
 * Push helpers: one reads a manifest meta-data string, the other sends the saved push user id with
 * the login token to the server in the background. doPostPushToken needs both values stored and
 * does nothing without them; its callback ignores the reply.
 */
package com.weldenia.pr.service.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.weldenia.pr.service.net.PushTokenJsonHelper;
import com.weldenia.pr.service.sharedPreferences.PushSharedPreferences;
import com.weldenia.pr.ui.util.LoginUtil;

import netlib.helper.DataServiceHelper;
import netlib.net.DataAsyncTaskPool;
import netlib.net.DataJsonAsyncTask;

public class PushUtil {

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null
	 */
	public static String getMetaValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getString gives null when the key is missing or the value isn't a String,
			// e.g. a numeric meta-data value.
			return info.metaData == null ? null : info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 登录 token 和推送 user id 都已保存时，把推送 id 提交给服务器
	 */
	public static void doPostPushToken(Context context) {
		String token = LoginUtil.getToken(context);
		String pushId = PushSharedPreferences.getBaiduPushUserId(context);
		if (token == null || pushId == null) {
			return;
		}
		PushTokenJsonHelper helper = new PushTokenJsonHelper(context);
		helper.updateParams(token, pushId);
		// The task is tagged with this class name; its callbacks are empty, so the reply and any
		// failure are dropped.
		new DataAsyncTaskPool().execute(new DataJsonAsyncTask(PushUtil.class.getName(), new DataServiceHelper() {

			@Override
			public void preExecute() {
			}

			@Override
			public Object doInBackground(Object... arg) {
				return null;
			}

			@Override
			public void postExecute(String bindActionName, Object result, Object... args) {
			}
		}, helper));
	}
}
