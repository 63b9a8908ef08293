/*
 * Exercises ManagementActivity, the settings screen for one device, against a phone record kept in
 * the test cloud under one router. It also covers how the home screen handles router plug-in
 * states. Each change is made through the UI and then checked in two places: the cloud record read
 * back by phone(), and the success toast that saved() waits for. saved() resets toasts so the next
 * wait cannot match a stale one. The plug-in test changes the cloud router record and advances the
 * clock so that work scheduled by the home screen picks up each new state.
 */
package com.weldenia.pr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldenia.pr.AppRun;
import com.weldenia.pr.AppTestBase;
import com.weldenia.pr.R;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.view.DeviceListView;
import com.weldenia.pr.ui.widget.InstallRoutingDialog;
import com.weldenia.pr.ui.widget.PrPlugUpdateDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage one device, router plug-in codes. */
public class ManagementTest extends AppTestBase {

	/**
	 * Router and phone MACs that key the device record in the test cloud.
	 */
	private static final String ROUTER = "d4:ee:07:00:aa:01";
	private static final String PHONE = "f0:b4:29:11:22:33";

	/**
	 * Signs in, passes through the splash screen and waits until the home list has loaded the two
	 * devices of this account.
	 */
	private Activity openHome() throws Exception {
		signIn("parent@example.com");
		Activity home = openFromSplash();
		ListView list = (ListView) home.findViewById(R.id.listView);
		AppRun.until(() -> list.getAdapter().getCount() == 2);
		return home;
	}

	/**
	 * Changes made to the returned object, as at the start of the first test, alter the record the
	 * app loads.
	 */
	private JsonObject phone() {
		return cloud.device(ROUTER, PHONE);
	}

	private void saved(ManagementActivity screen, String key, String value) {
		// Waits for the success toast and then checks the stored field; the reset clears the toast
		// so the next call waits for a new one.
		AppRun.until(() -> app.getString(R.string.device_set_updata_success).equals(lastToast()));
		assertEquals(value, phone().get(key).getAsString());
		ShadowToast.reset();
	}

	private static Dialog shown(Class<? extends Dialog> type) {
		// getShownDialogs also returns dialogs that were dismissed since, so the isShowing check
		// keeps only the one still on screen.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) return dialog;
		}
		return null;
	}

	private static int imageRes(Activity activity, int id) {
		// Gives the resource id the ImageView's current drawable came from, so icon state can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void deviceSettingsAreSavedAndShownBack() throws Exception {
		// The block ends 1740 s (29 minutes) from now and began an hour before that, so the device
		// is blocked when the screen opens.
		long limitEnd = System.currentTimeMillis() / 1000 + 1740;
		phone().addProperty("block_start_time", limitEnd - 3600);
		phone().addProperty("block_end_time", limitEnd);
		Activity home = openHome();
		ListView list = (ListView) home.findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ManagementActivity screen = (ManagementActivity) AppRun.follow(expectStarted(ManagementActivity.class));
		EditText name = (EditText) screen.findViewById(R.id.name_edit);
		assertEquals("小明的手机", name.getText().toString());

		// The suggestion list sits in a private field and is reached by reflection.
		Field field = ManagementActivity.class.getDeclaredField("deviceListView");
		field.setAccessible(true);
		ListView suggestions = (ListView) ((DeviceListView) field.get(screen)).findViewById(R.id.listView);
		name.setText(" ");
		View window = screen.getWindow().getDecorView();
		Rect visible = new Rect();
		window.getWindowVisibleDisplayFrame(visible);
		// Makes the window 101 px taller than its visible frame, then sends a global layout pass
		// while the name is only whitespace; the screen must stay open and keep the text as typed.
		window.layout(0, 0, window.getWidth(), visible.height() + 101);
		name.setText("  ");
		window.getViewTreeObserver().dispatchOnGlobalLayout();
		assertFalse(screen.isFinishing());
		assertEquals("  ", name.getText().toString());
		name.setText("小明");
		// Choosing suggestion 1 after typing a prefix replaces the field with the suggested name,
		// spaces included.
		suggestions.getAdapter().getView(1, null, suggestions).performClick();
		assertEquals("小明  电脑", name.getText().toString());
		click(screen.getWindow().getDecorView(), R.id.pen);
		saved(screen, "name", "小明  电脑");
		// Saving the name must leave the block end in place, with one second of slack.
		assertTrue(Math.abs(phone().get("block_end_time").getAsLong() - limitEnd) <= 1);

		name.setText("小明的平板");
		name.requestFocus();
		// Enter in the focused name field also saves, without tapping the pen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		saved(screen, "name", "小明的平板");

		// Each switch flips one notify flag, stored as the string 0 or 1, and swaps the matching
		// icon.
		tap(screen.findViewById(R.id.first_switchBtn));
		saved(screen, "connection_notify", "0");
		assertEquals(R.drawable.home_item_first_line_icon, imageRes(screen, R.id.first_icon));
		tap(screen.findViewById(R.id.high_switchBtn));
		saved(screen, "heavy_traffic_notify", "1");
		assertEquals(R.drawable.home_item_high_open_icon, imageRes(screen, R.id.most_icon));

		// The level buttons map to stored levels: chat to 0, game to 20.
		click(screen.getWindow().getDecorView(), R.id.chat_btn);
		saved(screen, "control_level", "0");
		click(screen.getWindow().getDecorView(), R.id.game_btn);
		saved(screen, "control_level", "20");
		AppRun.until(() -> imageRes(screen, R.id.game_btn) == R.drawable.activity_dialog_game_p);
		assertEquals(app.getString(R.string.device_set_limited_game),
				((TextView) screen.findViewById(R.id.limited_infor)).getText().toString());
		// Changing the level keeps the name that was last saved.
		assertEquals("小明的平板", name.getText().toString());

		// Taken before the click, so the new block end can be checked to lie at least an hour
		// after this moment.
		long now = System.currentTimeMillis() / 1000;
		click(screen.getWindow().getDecorView(), R.id.limit2);
		AppRun.until(() -> phone().get("block_end_time").getAsLong() >= now + 3600);
		assertEquals(R.drawable.device_set_limit_3,
				shadowOf(screen.findViewById(R.id.limit_layout).getBackground()).getCreatedFromResId());
		click(screen.getWindow().getDecorView(), R.id.limit0);
		// limit0 lifts the block by storing an end time of 0.
		AppRun.until(() -> phone().get("block_end_time").getAsLong() == 0);
	}

	@Test
	public void openedFromPushLoadsTheDevice() {
		// Only the user id, the current router and its secret are stored; the screen finds the
		// device through the dev_id and mac extras and loads its name from the cloud.
		LoginUtil.setUid(app, "10001");
		LoginUtil.setMac(app, ROUTER);
		LoginUtil.setSecret(app, ROUTER, "s3cr3t-home");
		ManagementActivity screen = AppRun.launch(ManagementActivity.class,
				new Intent().putExtra("dev_id", ROUTER).putExtra("mac", PHONE));
		EditText name = (EditText) screen.findViewById(R.id.name_edit);
		AppRun.until(() -> "小明的手机".equals(name.getText().toString()));
		// The stored control level shows as the selected chat icon.
		assertEquals(R.drawable.activity_dialog_chat_p, imageRes(screen, R.id.chat_btn));
	}

	@Test
	public void pluginCodesLeadToUpdateInstallAndNewSecrets() throws Exception {
		openHome();
		// Sets the router's plug-in state to update; 5 s later the home screen has checked again
		// and shows the update dialog.
		cloud.router(ROUTER).addProperty("plugin", "update");
		AppRun.advance(5000);
		AppRun.until(() -> shown(PrPlugUpdateDialog.class) != null);
		Dialog update = shown(PrPlugUpdateDialog.class);
		assertEquals(app.getString(R.string.dialog_up_text), ((TextView) update.findViewById(R.id.message)).getText().toString());
		// Confirming moves the router's plug-in state to ready in the cloud.
		update.findViewById(R.id.update).performClick();
		AppRun.until(() -> "ready".equals(cloud.router(ROUTER).get("plugin").getAsString()));

		// With the state set to none, the check 32 s later shows the install dialog, whose message
		// counts down from 30 seconds.
		cloud.router(ROUTER).addProperty("plugin", "none");
		AppRun.advance(32000);
		AppRun.until(() -> shown(InstallRoutingDialog.class) != null);
		Dialog install = shown(InstallRoutingDialog.class);
		assertEquals("已经开始给路由器安装插件，请30秒后重试", ((TextView) install.findViewById(R.id.message)).getText().toString());
		AppRun.until(() -> "ready".equals(cloud.router(ROUTER).get("plugin").getAsString()));
		AppRun.advance(2000);
		assertEquals("已经开始给路由器安装插件，请29秒后重试", ((TextView) install.findViewById(R.id.message)).getText().toString());

		// A wrong secret is replaced on a later check by the one the cloud holds.
		LoginUtil.setSecret(app, ROUTER, "stale");
		AppRun.advance(40000);
		AppRun.until(() -> "s3cr3t-home".equals(LoginUtil.getSecret(app, ROUTER)));
	}
}
