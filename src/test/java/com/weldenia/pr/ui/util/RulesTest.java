/*
 * Checks the helpers the screens rely on: how CodeUtil reacts to server result codes,
 * DeviceModelUtil's home and recovery lists, StatusUtil conversions, LoginUtil token expiry, and
 * which level buttons stay tappable. CodeUtil gets a callback that appends each method name to
 * calls, so the order of callbacks can be checked as a string. JUnit builds a new instance for
 * each test, so calls starts empty each time.
 */
package com.weldenia.pr.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.weldenia.pr.AppRun;
import com.weldenia.pr.AppTestBase;
import com.weldenia.pr.R;
import com.weldenia.pr.service.model.DeviceModel;
import com.weldenia.pr.ui.ManagementActivity;
import com.weldenia.pr.ui.PushDialogActivity;
import com.weldenia.pr.ui.widget.InstallRoutingDialog;
import com.weldenia.pr.ui.widget.PrPlugUpdateDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules the jobs rest on: result codes, device filters, conversions, expiry, level limits. */
public class RulesTest extends AppTestBase {

	private final StringBuilder calls = new StringBuilder();

	private CodeUtil codeUtil() {
		CodeUtil util = new CodeUtil(AppRun.launch(Activity.class, new Intent()));
		util.setCodeCallBack(new CodeUtil.CodeCallBack() {
			public void removeHandler() {
				calls.append("remove,");
			}

			public void getSecret() {
				calls.append("secret,");
			}

			public void updataRouter() {
				calls.append("update,");
			}

			public void onInstall() {
				calls.append("install,");
			}

			public void starHandler() {
				calls.append("start,");
			}
		});
		return util;
	}

	private String shownDialog() {
		// An empty string when no dialog has been shown yet, otherwise the simple class name of
		// the latest dialog.
		return ShadowDialog.getLatestDialog() == null ? "" : ShadowDialog.getLatestDialog().getClass().getSimpleName();
	}

	@Test
	public void resultCodesPickDialogOrSecrets() {
		CodeUtil util = codeUtil();
		// 0 is success: it returns true and makes no callbacks.
		assertTrue(util.doCode(0));
		assertEquals("", calls.toString());
		// 100012 fails and asks for a new secret after removing the handler.
		assertFalse(util.doCode(100012));
		assertEquals("remove,secret,", calls.toString());
		// Through doCode, 100005 opens the update dialog; through doSecretCode it opens the
		// install dialog and calls remove and then install.
		assertFalse(util.doCode(100005));
		assertEquals(PrPlugUpdateDialog.class.getSimpleName(), shownDialog());
		assertFalse(util.doSecretCode(100005));
		assertEquals(InstallRoutingDialog.class.getSimpleName(), shownDialog());
		assertTrue(calls.toString().endsWith("remove,install,"));
		// Pressing the install dialog's button leads to the update callback 32 s later.
		ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
		AppRun.advance(32000);
		assertTrue(calls.toString().endsWith("remove,install,update,"));
		// doSecretCode treats 100012 as success and doAppCode treats 2003003 as success, while
		// doCode fails on 2003010 and asks for a secret again.
		assertTrue(util.doSecretCode(100012));
		assertTrue(util.doAppCode(2003003));
		assertFalse(util.doCode(2003010));
		assertTrue(calls.toString().endsWith("remove,secret,"));
	}

	private static DeviceModel device(String mac, int online, long blockEnd) {
		DeviceModel d = new DeviceModel();
		d.setMac(mac);
		d.setIs_online(online);
		d.setBlock_end_time(blockEnd);
		return d;
	}

	@Test
	public void homeListKeepsOnlineOrBlockedDevicesLessIgnoredOnes() {
		DeviceModelUtil util = DeviceModelUtil.getInstance(app);
		// a and d are online, b is offline but has a block end, and c has neither.
		util.setHomeDevicesModel(new ArrayList<>(Arrays.asList(device("a", 1, 0), device("b", 0, 50), device("c", 0, 0),
				device("d", 1, 0))));
		util.setRecoveryMacs(null);
		// Without recovery MACs, c is dropped and three devices remain.
		assertEquals(3, util.getHomeDevicesList().size());
		// Devices in the recovery list are hidden from home, leaving a and then b in order, and
		// both recovered devices appear in the recover list.
		util.setRecoveryMacs(new ArrayList<>(Arrays.asList("d", "c")));
		List<DeviceModel> shown = util.getHomeDevicesList();
		assertEquals("a", shown.get(0).getMac());
		assertEquals("b", shown.get(1).getMac());
		assertEquals(2, shown.size());
		assertEquals(2, util.getRecoverList().size());
		util.cleanData();
		assertEquals(0, util.getHomeDevicesList().size());
	}

	@Test
	public void statusConversions() {
		long now = System.currentTimeMillis() / 1000;
		// 150 s left shows as 2m, in whole minutes; a time 61 s in the past shows nothing.
		assertEquals("2m", StatusUtil.changeTimeToM(now + 150));
		assertEquals("", StatusUtil.changeTimeToM(now - 61));
		// A limit 30 s in the past still counts; one 61 s in the past does not.
		assertTrue(StatusUtil.isTimeLimit(now - 30));
		assertFalse(StatusUtil.isTimeLimit(now - 61));
		assertEquals(50, StatusUtil.getTimeLimitStatus(150, 100, 200));
		assertEquals(0, StatusUtil.getTimeLimitStatus(150, 200, 200));
		// Each Chinese character counts as two units and each ASCII letter as one, so ab中 gives 4.
		assertEquals(4, StatusUtil.getStringLength("ab中"));
		// Strings are cut to 20 units: ten Chinese characters fill them, and 19 letters stop
		// before a Chinese character that would make 21.
		assertEquals("一二三四五六七八九十", StatusUtil.getMaxLengthString("一二三四五六七八九十一"));
		assertEquals("abcdefghijklmnopqrs", StatusUtil.getMaxLengthString("abcdefghijklmnopqrs中"));
		// A one-letter name is fully starred; abcde keeps ab and adds three stars.
		assertEquals("*@x.com", StatusUtil.changeExitText("a@x.com"));
		assertEquals("ab***@x.com", StatusUtil.changeExitText("abcde@x.com"));
		assertTrue(StatusUtil.changeBooleanByInt(1));
		assertEquals(0, StatusUtil.changeIntByBoolean(false));
	}

	@Test
	public void tokenExpiry() {
		// No saved expiry counts as not expired; an expiry equal to now counts as expired.
		assertFalse(LoginUtil.isExpite(app));
		int now = (int) (System.currentTimeMillis() / 1000);
		LoginUtil.savaExpire(app, now + 100);
		assertFalse(LoginUtil.isExpite(app));
		LoginUtil.savaExpire(app, now);
		assertTrue(LoginUtil.isExpite(app));
	}

	@Test
	public void levelsLimitWhichButtonsCanBeTapped() {
		PushDialogActivity dialog = AppRun.launch(PushDialogActivity.class, new Intent()
				.putExtra(PushDialogActivity.PUSH_STR_KEY, "{\"m\":\"r\",\"d_m\":\"d\",\"i\":\"x\",\"c_l\":\"10.0\"}"));
		dialog.findViewById(R.id.game).performClick();
		// With level 10 from the message, game stays tappable after being chosen, while video does
		// not.
		assertTrue(dialog.findViewById(R.id.game).isClickable());
		assertFalse(dialog.findViewById(R.id.video).isClickable());
		// After setStatus(10), chat can be tapped but game cannot; choosing chat then makes video
		// tappable.
		dialog.setStatus(10);
		assertTrue(dialog.findViewById(R.id.chat).isClickable());
		assertFalse(dialog.findViewById(R.id.game).isClickable());
		dialog.findViewById(R.id.chat).performClick();
		assertTrue(dialog.findViewById(R.id.video).isClickable());

		ManagementActivity screen = AppRun.launch(ManagementActivity.class,
				new Intent().putExtra("model", device("d4:ee:07:12:ab:cd", 1, 0)));
		// A device without a name gets a default built from the last three MAC bytes, upper-cased
		// and without colons.
		assertEquals("极路由_12ABCD", ((android.widget.EditText) screen.findViewById(R.id.name_edit)).getText().toString());
		// On the settings screen, level 10 disables video and level 30 enables it.
		screen.setStatus(10);
		assertFalse(screen.findViewById(R.id.video_btn).isClickable());
		assertTrue(screen.findViewById(R.id.chat_btn).isClickable());
		screen.setStatus(30);
		assertTrue(screen.findViewById(R.id.video_btn).isClickable());
	}
}
