/*
 * Handles callbacks from the push service library: registration, incoming messages, and unbinding.
 * A successful bind stores the push user id, posts it to the server and marks the app as bound; a
 * successful unbind clears that mark. An incoming message is dropped if it is empty, if the user
 * switched push off, or if no login token is stored. Otherwise it opens a dialog activity while
 * the phone is locked, or posts a status-bar notification built from the message's parsed fields.
 * The tag callbacks build strings that nothing reads.
 */
package com.weldenia.pr.service.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.weldenia.pr.R;
import com.weldenia.pr.service.sharedPreferences.PushSharedPreferences;
import com.weldenia.pr.service.util.PushUtil;
import com.weldenia.pr.ui.ManagementActivity;
import com.weldenia.pr.ui.PushDialogActivity;
import com.weldenia.pr.ui.util.JsonUtil;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.PushUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import netlib.util.AppUtil;
import netlib.util.PhoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {

	private String TAG = "push";

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		Log.e(TAG, "push id =" + userId);
		Log.e(TAG, "push channelId =" + channelId);
		// An errorCode of 0 means the bind succeeded; on any other code nothing is stored, so the
		// push id and bound flag keep their earlier values.
		if (errorCode == 0) {
			// 绑定成功
			PushSharedPreferences.save(context, userId);
			PushUtil.doPostPushToken(context);
			PushUtils.setBind(context, true);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		// The switch defaults to true in PushSharedPreferences, so messages are shown until the
		// user turns push off.
		if (!PushSharedPreferences.getPushContorl(context))
			return;
		// A null token means nobody is logged in, and the message is dropped silently.
		if (LoginUtil.getToken(context) != null) {
			Log.e("tag", "收到了消息 " + message);
			if (PhoneUtil.isLock(context)) {
				Intent dialogIntent = new Intent();
				dialogIntent.setClass(context, PushDialogActivity.class);
				dialogIntent.putExtra(PushDialogActivity.PUSH_STR_KEY, message);
				// NEW_TASK is required because a receiver Context is not an Activity, and starting
				// an activity from it without this flag throws.
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dialogIntent);
			} else {
				showNotification(context, message);
			}
		}

	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;

		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String mykey;
				if (customJson.isNull("mykey")) {
					mykey = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId=" + requestId;
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId=" + requestId;
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;

		if (errorCode == 0) {
			// Only a successful unbind clears the bound flag, so a failed unbind leaves the app
			// recorded as bound.
			PushUtils.setBind(context, false);
		}

	}

	private void showNotification(Context context, String txt) {
		// The payload is read as JSON key/value pairs: "m" becomes the dev_id extra, "d_m" the mac
		// extra, and "i" the notification text.
		Map<String, String> data = JsonUtil.parseData(txt);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		
		notification.icon = R.drawable.app_icon;
		CharSequence tickerText = AppUtil.getAppName(context);
		long when = System.currentTimeMillis();
		// 设置通知的调转,即通知的意图
		Intent notificationIntent = new Intent(context,
				ManagementActivity.class);
		if(data.containsKey("m"))
		notificationIntent.putExtra("dev_id", data.get("m").toString());
		if(data.containsKey("d_m"))
		notificationIntent.putExtra("mac", data.get("d_m").toString());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Date d = new Date();
		// The current time in milliseconds, cast to int, becomes the request code. Each
		// notification then gets its own PendingIntent; with a fixed code and flags 0, Android
		// would hand back the existing one with the old dev_id and mac extras.
		PendingIntent pt = PendingIntent.getActivity(context,
				(int) d.getTime(), notificationIntent, 0);
		notification.tickerText = tickerText;
		notification.when = when;
		// 添加声音,闪灯，震动...
		// 使用默认的声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 使用默认的震动效果
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// 0xff00ff00 is opaque green in ARGB, blinking 300 ms on and 1000 ms off where the device
		// supports LEDs.
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;// 亮的时间
		notification.ledOffMS = 1000;// 灭的时间
		// 点击后自动清除通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		
		// Without an "i" field nothing is posted, even though the notification object has already
		// been set up.
		if (data.containsKey("i")) {
			// recoverBuilder turns the legacy Notification (icon, ticker, defaults, LED,
			// auto-cancel) back into a Builder, so those settings carry into the built result.
			notification = Notification.Builder.recoverBuilder(context, notification)
					.setContentTitle(AppUtil.getAppName(context)).setContentText(data.get("i"))
					.setContentIntent(pt).build();
			// The notification id is the constant drawable id, so each new message replaces the
			// previous notification instead of stacking.
			mNotificationManager.notify(R.drawable.app_icon, notification);
		}
	}

}
