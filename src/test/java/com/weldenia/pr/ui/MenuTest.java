/*
 * Covers the home side menu, the home variants for accounts without a router or without a login,
 * and the buy, more-settings, version and opinion screens. Tests open each screen with
 * AppRun.launch or through the splash screen, press views, and check which activity starts next.
 * They mostly check its class and the type extra that picks the page AppWebViewActivity shows. The
 * version test also moves the test cloud through a newer version, a current version and a stopped
 * server to reach each outcome.
 */
package com.weldenia.pr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldenia.pr.AppRun;
import com.weldenia.pr.AppTestBase;
import com.weldenia.pr.R;
import com.weldenia.pr.service.sharedPreferences.PushSharedPreferences;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.StatusUtil;
import com.weldenia.pr.ui.view.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Left menu, home without router or login, buy, more settings, version, opinion. */
public class MenuTest extends AppTestBase {

	/**
	 * Reads a TextView's text as a plain String for comparison.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void leftMenuRowsOpenTheirScreensAndExitLogsOut() throws Exception {
		signIn("parent@example.com");
		Activity first = openFromSplash();
		// The exit row shows the e-mail account masked, keeping its first three characters.
		assertEquals("退出(par***@example.com)", text(first, R.id.exit));
		// Once a phone number is saved the exit row shows it instead, keeping its first three and
		// last four digits.
		LoginUtil.savePhone(app, "13812345678");
		Activity home = openFromSplash();
		// Waits for the left-menu flag in StatusUtil before using the rows.
		AppRun.until(() -> StatusUtil.isLeftMenuSwitch(app));
		assertEquals("退出(138****5678)", text(home, R.id.exit));
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.left_menu_view);
		// Four rows: rows 0, 2 and 3 open screens, and row 1 is tested through its switch below.
		assertEquals(4, rows.getChildCount());
		rows.getChildAt(0).performClick();
		expectStarted(RecoveryDeviceActivity.class);
		rows.getChildAt(2).performClick();
		expectStarted(MoreSetActivity.class);
		rows.getChildAt(3).performClick();
		expectStarted(APPVersionActivity.class);
		Switch push = (Switch) rows.getChildAt(1).findViewById(R.id.switchBtn);
		assertEquals(View.VISIBLE, push.getVisibility());
		// Turning the push switch off clears both push flags.
		tap(push);
		assertFalse(PushSharedPreferences.getPushContorl(app));
		assertFalse(LoginUtil.isPush(app));
		click(home.getWindow().getDecorView(), R.id.go_buy);
		expectStarted(GoBuyWifiActivity.class);
		click(home.getWindow().getDecorView(), R.id.go_site);
		assertEquals(app.getString(R.string.title_gosite), expectStarted(AppWebViewActivity.class).getStringExtra("type"));

		click(home.getWindow().getDecorView(), R.id.exit_layout);
		// The confirm dialog title adds the masked phone on a new line.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.alert_exit_text) + "\n138****5678", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
		// Confirming removes the token, shows a toast, opens login and finishes home.
		confirm.findViewById(R.id.sOK).performClick();
		assertNull(LoginUtil.getToken(app));
		assertEquals(app.getString(R.string.alert_exit_toast), lastToast());
		expectStarted(LoginActivity.class);
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeWithoutRouterOrLogin() {
		// Type 1 is the variant for a signed-in account without a router: its right icon asks to
		// bind one.
		FalseHomeActivity bind = AppRun.launch(FalseHomeActivity.class, new Intent().putExtra("type", "1"));
		assertEquals(app.getString(R.string.home_false_bind_title), text(bind, R.id.center_text));
		click(bind.getWindow().getDecorView(), R.id.right_icon);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.alert_bind_text), ((TextView) alert.findViewById(R.id.title)).getText().toString());
		// Confirming opens the bind web page.
		alert.findViewById(R.id.sOK).performClick();
		assertEquals(app.getString(R.string.title_bind), expectStarted(AppWebViewActivity.class).getStringExtra("type"));
		((ViewGroup) bind.findViewById(R.id.left_menu_view)).getChildAt(0).performClick();
		// On this variant, row 0 shows a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Type 2 is the variant for a user who is not signed in: the exit row becomes a login
		// button that opens login and closes this screen.
		FalseHomeActivity login = AppRun.launch(FalseHomeActivity.class, new Intent().putExtra("type", "2"));
		assertEquals(app.getString(R.string.home_false_login_title), text(login, R.id.center_text));
		assertEquals(app.getString(R.string.alert_login_btn), text(login, R.id.exit));
		click(login.getWindow().getDecorView(), R.id.exit_layout);
		expectStarted(LoginActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void buyScreenButtonsOpenBuyPage() {
		GoBuyWifiActivity buy = AppRun.launch(GoBuyWifiActivity.class, new Intent());
		// Both buy buttons lead to the same buy page.
		for (int id : new int[] { R.id.gobuy1, R.id.gobuy2 }) {
			click(buy.getWindow().getDecorView(), id);
			assertEquals(app.getString(R.string.title_buy), expectStarted(AppWebViewActivity.class).getStringExtra("type"));
		}
	}

	@Test
	public void moreSettingsOpensFeedbackAgent() {
		MoreSetActivity more = AppRun.launch(MoreSetActivity.class, new Intent());
		click(more.getWindow().getDecorView(), R.id.parent_opinion);
		// The feedback agent shows up only through its log line, which must name the calling
		// activity.
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg.contains("MoreSetActivity"));
	}

	@Test
	public void versionScreenChecksForUpgrade() {
		APPVersionActivity version = AppRun.launch(APPVersionActivity.class, new Intent());
		assertEquals("V1.0.0正式版", text(version, R.id.version_name));
		click(version.getWindow().getDecorView(), R.id.upload);
		// The default cloud reports a newer version, so the check shows an upgrade dialog.
		AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the positive button posted, so the download intent is started.
		AppRun.advance(0);
		assertEquals("https://m.router-vendor.example/xiazai/app?type=pr", AppRun.nextStarted().getDataString());

		// A latest version of 1 gives the toast saying the app is current.
		cloud.set("latest_ver", "1");
		click(version.getWindow().getDecorView(), R.id.upload);
		AppRun.until(() -> app.getString(R.string.more_set_upload_toast).equals(lastToast()));

		// With the cloud stopped, the request fails and the data error toast appears.
		cloud.stop();
		click(version.getWindow().getDecorView(), R.id.upload);
		AppRun.until(() -> app.getString(R.string.data_error).equals(lastToast()));
	}

	@Test
	public void parentOpinionPageHasItsTitle() {
		ParentOpinionActivity opinion = AppRun.launch(ParentOpinionActivity.class, new Intent());
		assertEquals(app.getString(R.string.title_parent_opinion), text(opinion, R.id.center_text));
		assertEquals(View.VISIBLE, opinion.findViewById(R.id.center_text).getVisibility());
	}
}
