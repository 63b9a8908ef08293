/*
 * Drives the home screen against the local cloud server that AppTestBase starts for each test.
 * openHome signs in, follows the splash to the home activity, waits for the device list to reach
 * the expected row count, and lays the window out at 480x800 so rows and gauges have real sizes.
 * Each test then acts through clicks, touch events and the looper clock, and checks both what the
 * screen shows and the router state the server records. The list polls every 5 s, so tests advance
 * the clock 5000 ms to trigger a poll and count server polls to check that polling keeps going.
 */
package com.weldenia.pr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.weldenia.pr.AppRun;
import com.weldenia.pr.AppTestBase;
import com.weldenia.pr.R;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.view.HomePopuView;
import com.weldenia.pr.ui.widget.SwipeListView;

import netlib.net.HttpClientUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Device list, management on/off, switch router, hide a device, recover. */
public class HomeTest extends AppTestBase {

	/**
	 * Set by openHome, which every test calls first.
	 */
	private Activity home;
	private SwipeListView list;

	private void openHome(int rows) throws Exception {
		signIn("parent@example.com");
		home = openFromSplash();
		list = (SwipeListView) home.findViewById(R.id.listView);
		// The first load has to arrive before layout; laying out an empty list would leave no row
		// views to address.
		AppRun.until(() -> list.getAdapter().getCount() == rows);
		// Without an explicit measure and layout every view stays at zero size. The list would
		// then create no children, and the gauges would give a zero-size bitmap, which
		// createBitmap rejects.
		home.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		home.getWindow().getDecorView().layout(0, 0, 480, 800);
	}

	/** Lets replies in flight arrive, with the clock held. */
	private static void settle(long millis) {
		// Waits on wall time while the looper clock stays put, so replies already in flight are
		// delivered without any scheduled poll firing.
		long end = System.currentTimeMillis() + millis;
		AppRun.until(() -> System.currentTimeMillis() > end);
	}

	private View row(int position) {
		// getChildAt counts from the first visible row, so the first visible position is
		// subtracted: position 3 with position 2 at the top is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String rowName(int position) {
		return ((TextView) row(position).findViewById(R.id.name)).getText().toString();
	}

	private static int imageRes(View view) {
		// Compares the resource id that Robolectric's shadow records for the drawable, not the
		// drawable's pixels.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void deviceListShowsOnlineAndBlockedDevicesAndRefreshes() throws Exception {
		openHome(2);
		assertEquals("小明的手机", rowName(0));
		assertEquals("极路由_12ABCD", rowName(1));
		View first = row(0);
		// The first row's chat and game labels use different colours, which the test checks as a
		// pair.
		assertEquals(app.getResources().getColor(R.color.main_head_view_text_color),
				((TextView) first.findViewById(R.id.chat)).getCurrentTextColor());
		assertEquals(app.getResources().getColor(R.color.bind_btn_text),
				((TextView) first.findViewById(R.id.game)).getCurrentTextColor());
		assertEquals(R.drawable.home_item_first_line_open_icon, imageRes(first.findViewById(R.id.first_line)));
		assertEquals(R.drawable.home_item_high_icon, imageRes(first.findViewById(R.id.high)));
		assertEquals(R.drawable.comid_1_online, imageRes(first.findViewById(R.id.device_icon)));
		assertEquals(R.drawable.comid_0_online, imageRes(row(1).findViewById(R.id.device_icon)));
		// The first row shows the "- - -" placeholder time, while the second row's time ends in
		// "m".
		assertEquals("- - -", ((TextView) first.findViewById(R.id.time)).getText().toString());
		assertTrue(((TextView) row(1).findViewById(R.id.time)).getText().toString().endsWith("m"));

		// The list follows the router every 5 s; with nothing online or blocked the empty text shows.
		for (String mac : new String[] { "f0:b4:29:11:22:33", "d4:ee:07:12:ab:cd" }) {
			// Every listed device on the first router is marked offline and unblocked, so the next
			// poll returns nothing to show.
			cloud.device("d4:ee:07:00:aa:01", mac).addProperty("is_online", 0);
			cloud.device("d4:ee:07:00:aa:01", mac).addProperty("block_end_time", 0);
		}
		// Advancing 5000 ms fires the poll; until then waits for its reply to empty the list.
		AppRun.advance(5000);
		AppRun.until(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.list_null).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowGaugesDraw() throws Exception {
		openHome(2);
		for (int id : new int[] { R.id.my_progress, R.id.my_time_progress }) {
			View gauge = row(0).findViewById(id);
			// Drawing into a bitmap of the laid-out size runs the gauges' drawing code under
			// native graphics; the test passes as long as nothing throws.
			gauge.draw(new Canvas(Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void managementSwitchesOffAndOnFromARow() throws Exception {
		openHome(2);
		// The first press of the title's right icon turns management off, shown by the toast and
		// by pr_status 0 on the server.
		click(home.getWindow().getDecorView(), R.id.right_icon);
		AppRun.until(() -> app.getString(R.string.alert_switch_off).equals(lastToast()));
		assertEquals(0, cloud.router("d4:ee:07:00:aa:01").get("pr_status").getAsInt());

		// With management off, tapping a row offers a dialog to turn it back on instead of opening
		// the device; sOK accepts.
		list.performItemClick(row(0), 0, 0);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		offer.findViewById(R.id.sOK).performClick();
		AppRun.until(() -> app.getString(R.string.alert_switch_on).equals(lastToast()));
		assertEquals(1, cloud.router("d4:ee:07:00:aa:01").get("pr_status").getAsInt());
		// A poll sent before the switch may still answer "off"; the next poll shows "on" again.
		settle(300);
		AppRun.advance(5000);
		AppRun.until(() -> imageRes(home.findViewById(R.id.right_icon)) == R.drawable.home_title_open_set_btn_new);
		// With management on, the same row tap starts ManagementActivity.
		list.performItemClick(row(0), 0, 0);
		expectStarted(ManagementActivity.class);

		// A switch that can't reach the router still lets polling go on.
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
		click(home.getWindow().getDecorView(), R.id.right_icon);
		AppRun.until(() -> app.getString(R.string.data_error).equals(lastToast()));
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, cloud.url());
		// The count is taken after the server is restored, so a later poll shows that the failed
		// switch did not stop the 5 s polling.
		int polls = cloud.polls();
		AppRun.advance(5000);
		AppRun.until(() -> cloud.polls() > polls);
	}

	@Test
	public void switchingRouterReloadsItsDevices() throws Exception {
		openHome(2);
		click(home.getWindow().getDecorView(), R.id.center_text);
		// Tapping the title's centre text opens the router chooser popup, which lists three
		// routers.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup routers = (ViewGroup) ((HomePopuView) popup.getContentView()).findViewById(R.id.device_layout);
		assertEquals(3, routers.getChildCount());
		// The third router only produces home_no_line_toast and does not reload the list. The
		// second router loads its single device.
		routers.getChildAt(2).performClick();
		assertEquals(app.getString(R.string.home_no_line_toast), lastToast());
		routers.getChildAt(1).performClick();
		AppRun.until(() -> list.getAdapter().getCount() == 1 && "卧室电视".equals(rowName(0)));
		// Switching routers stores that router's mac and rid through LoginUtil.
		assertEquals("d4:ee:07:00:aa:02", LoginUtil.getMac(app));
		assertEquals("5002", LoginUtil.getRid(app));
	}

	@Test
	public void swipedRowIsHidden() throws Exception {
		openHome(2);
		View first = row(0);
		// The swipe runs along the row's vertical middle, from x 400 leftwards to 100 in 20 px
		// steps. Event times rise as x falls: 380 is at t+20, 100 at t+300, and the up event at
		// t+400.
		float y = first.getTop() + first.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		for (int x = 380; x >= 100; x -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, y, 0));
		// A fully opened row is scrolled by exactly the list's right view width, which uncovers
		// the delete button.
		assertEquals(list.getRightViewWidth(), first.findViewById(R.id.item_left).getScrollX());

		// Delete hides the device: the server adds it to the router's ignore list, and the row
		// leaves the list.
		first.findViewById(R.id.delete_btn).performClick();
		AppRun.until(() -> app.getString(R.string.home_delete_device_toast).equals(lastToast()));
		JsonArray ignore = cloud.router("d4:ee:07:00:aa:01").getAsJsonArray("ignore");
		assertTrue(ignore.toString().contains("f0:b4:29:11:22:33"));
		AppRun.until(() -> list.getAdapter().getCount() == 1 && !"小明的手机".equals(rowName(0)));
		// The view that was swiped open is scrolled back to 0 once the list reloads.
		assertEquals(0, first.findViewById(R.id.item_left).getScrollX());
		// Polling goes on after the delete as one chain: one poll each 5 s.
		settle(1000);
		int polls = cloud.polls();
		AppRun.advance(5000);
		AppRun.until(() -> cloud.polls() > polls);
		settle(300);
		assertEquals(polls + 1, cloud.polls());
	}

	@Test
	public void hiddenDevicesAreRecovered() throws Exception {
		openHome(2);
		// The recovery screen is launched directly with an empty intent; its list holds the one
		// hidden device.
		RecoveryDeviceActivity recovery = AppRun.launch(RecoveryDeviceActivity.class, new android.content.Intent());
		ListView hidden = (ListView) recovery.findViewById(R.id.listView);
		assertEquals(1, hidden.getAdapter().getCount());
		// Pressing add with nothing selected only prompts with recover_select.
		click(recovery.getWindow().getDecorView(), R.id.add);
		assertEquals(app.getString(R.string.recover_select), lastToast());

		// getView builds the row outside layout; clicking it selects the device, so the next add
		// recovers it.
		View only = hidden.getAdapter().getView(0, null, hidden);
		only.performClick();
		click(recovery.getWindow().getDecorView(), R.id.add);
		AppRun.until(() -> app.getString(R.string.recover_ts).equals(lastToast()));
		// Recovering empties both the server's ignore list and the screen's hidden list.
		assertEquals(0, cloud.router("d4:ee:07:00:aa:01").getAsJsonArray("ignore").size());
		assertEquals(0, hidden.getAdapter().getCount());
	}
}
