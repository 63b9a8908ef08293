/*
 * Follows a push message to the user. Binding the push service saves a user id, and the cloud
 * links that id to the login token. Each message sent to the app becomes a notification or
 * PushDialogActivity, depending on the keyguard. The second test drives the dialog itself: its
 * level buttons write to the cloud device record, and it closes on its own after a minute. push()
 * sends a message through the push library's message broadcast and runs pending tasks before
 * returning.
 */
package com.weldenia.pr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.weldenia.pr.AppRun;
import com.weldenia.pr.AppTestBase;
import com.weldenia.pr.R;
import com.weldenia.pr.service.sharedPreferences.PushSharedPreferences;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.WakeLockManagerUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

/** Push receiver, push dialog. */
public class PushTest extends AppTestBase {

	private static final String ROUTER = "d4:ee:07:00:aa:01";
	/**
	 * The message: m is ROUTER and d_m the device MAC, and these reach the opened screen as dev_id
	 * and mac; i is the text shown and c_l a level.
	 */
	private static final String MESSAGE = "{\"m\":\"" + ROUTER + "\",\"d_m\":\"f0:b4:29:11:22:33\",\"i\":\"小明的手机上线了\",\"c_l\":\"10.0\"}";

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void push(String message) {
		// Limited to this package so that only the app's own receiver gets it.
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, message));
		// An advance of zero runs the receiver and anything it posted before the test checks.
		AppRun.advance(0);
	}

	@Test
	public void bindPostsPushTokenAndMessagesNotifyOrOpenDialog() {
		String token = signIn("parent@example.com");
		// Starting the push service saves a user id, which the app must then post to the cloud for
		// this token.
		PushManager.startWork(app, 0, "key");
		AppRun.until(() -> PushSharedPreferences.getBaiduPushUserId(app) != null);
		AppRun.until(() -> PushSharedPreferences.getBaiduPushUserId(app).equals(cloud.pushTokenOf(token)));

		push(MESSAGE);
		// With the keyguard unlocked there is one notification, carrying the message text and
		// opening the device's management screen.
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("小明的手机上线了", shadowOf(shown).getContentText());
		assertEquals(R.drawable.app_icon, shown.icon);
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(0xff00ff00, shown.ledARGB);
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ManagementActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ROUTER, open.getStringExtra("dev_id"));
		assertEquals("f0:b4:29:11:22:33", open.getStringExtra("mac"));

		// With the keyguard locked, the same message opens the dialog and passes it the raw JSON.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		push(MESSAGE);
		assertEquals(MESSAGE, expectStarted(PushDialogActivity.class).getStringExtra(PushDialogActivity.PUSH_STR_KEY));

		// With push turned off, nothing starts; after logout, even with push on again, nothing
		// starts either.
		PushSharedPreferences.setPushContorl(app, false);
		push(MESSAGE);
		assertNull(AppRun.nextStarted());
		PushSharedPreferences.setPushContorl(app, true);
		LoginUtil.logout(app);
		push(MESSAGE);
		assertNull(AppRun.nextStarted());
	}

	@Test
	public void pushDialogSendsLevelAndCloses() {
		LoginUtil.setUid(app, "10001");
		LoginUtil.setSecret(app, ROUTER, "s3cr3t-home");
		PushDialogActivity dialog = AppRun.launch(PushDialogActivity.class,
				new Intent().putExtra(PushDialogActivity.PUSH_STR_KEY, MESSAGE));
		assertEquals("小明的手机上线了", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		// Game sets control_level 20 on the device named by d_m under m.
		click(dialog.getWindow().getDecorView(), R.id.game);
		AppRun.until(() -> "修改成功".equals(lastToast()));
		assertEquals(20, cloud.device(ROUTER, "f0:b4:29:11:22:33").get("control_level").getAsInt());
		assertEquals(R.drawable.activity_dialog_game_p,
				shadowOf(((ImageView) dialog.findViewById(R.id.game)).getDrawable()).getCreatedFromResId());

		// More opens the full settings for the router and closes the dialog.
		click(dialog.getWindow().getDecorView(), R.id.more);
		Intent more = expectStarted(ManagementActivity.class);
		assertEquals(ROUTER, more.getStringExtra("dev_id"));
		assertTrue(dialog.isFinishing());

		PushDialogActivity esc = AppRun.launch(PushDialogActivity.class,
				new Intent().putExtra(PushDialogActivity.PUSH_STR_KEY, MESSAGE));
		click(esc.getWindow().getDecorView(), R.id.esc);
		assertTrue(esc.isFinishing());

		PushDialogActivity idle = AppRun.launch(PushDialogActivity.class,
				new Intent().putExtra(PushDialogActivity.PUSH_STR_KEY, MESSAGE));
		// Left idle, the dialog is still open at 59 s and closes at 60 s.
		AppRun.advance(59000);
		assertTrue(!idle.isFinishing());
		AppRun.advance(1000);
		assertTrue(idle.isFinishing());

		// The held wake lock is checked before recycle is called.
		WakeLockManagerUtil.wakeLockCloseAndBright(app);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		WakeLockManagerUtil.recycle();
	}
}
