package com.weldenia.pr;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.weldenia.pr.ui.LoadingActivity;
import com.weldenia.pr.ui.util.LoginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/** Each test: a fresh app and a fresh cloud stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected CloudServer cloud;
	protected Application app;

	@Before
	public void startCloud() throws Exception {
		cloud = AppRun.startCloud();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** An account signed in earlier, as the login screen leaves it. */
	protected String signIn(String email) {
		String token = cloud.signIn(email);
		LoginUtil.setToken(app, token);
		LoginUtil.setUid(app, "10001");
		LoginUtil.setFirst(app);
		LoginUtil.savePhone(app, email);
		return token;
	}

	/** The splash of a signed-in run, followed to the screen it opens. */
	protected android.app.Activity openFromSplash() throws Exception {
		AppRun.launch(LoadingActivity.class, new Intent(Intent.ACTION_MAIN));
		AppRun.advance(2000);
		Intent[] next = new Intent[1];
		AppRun.until(() -> (next[0] = AppRun.nextStarted()) != null);
		return AppRun.follow(next[0]);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** A finger tap on the middle of the view: the touch events a screen delivers to it. */
	protected static void tap(View view) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.advance(0);
	}

	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ShadowToast.getTextOfLatestToast();
	}

	protected Intent expectStarted(Class<?> type) {
		Intent intent = AppRun.nextStarted();
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}
}
