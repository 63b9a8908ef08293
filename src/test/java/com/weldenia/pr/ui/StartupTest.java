/*
 * Checks where the splash screen sends each kind of user, then the intro guide and the choice
 * screen. splash() launches LoadingActivity and checks that nothing starts before two seconds. It
 * then waits for the next activity, because the route can depend on the cloud's answer for the
 * stored token. Tests set up state through signIn or LoginUtil and read the chosen intent's target
 * and extras.
 */
package com.weldenia.pr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.weldenia.pr.AppRun;
import com.weldenia.pr.AppTestBase;
import com.weldenia.pr.R;
import com.weldenia.pr.service.sharedPreferences.PushSharedPreferences;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.widget.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Splash routing, intro guide, choice screen. */
public class StartupTest extends AppTestBase {

	private Intent splash() {
		AppRun.launch(LoadingActivity.class, new Intent(Intent.ACTION_MAIN));
		// At 1.9 s no screen may have started; the next 100 ms reach the 2 s delay.
		AppRun.advance(1900);
		assertEquals(null, AppRun.nextStarted());
		AppRun.advance(100);
		Intent[] next = new Intent[1];
		AppRun.until(() -> (next[0] = AppRun.nextStarted()) != null);
		return next[0];
	}

	@Test
	public void firstRunGoesToGuideAndBindsPush() {
		// A fresh install goes to the guide, and a push user id is already stored.
		assertEquals(GuideActivity.class.getName(), splash().getComponent().getClassName());
		assertNotNull(PushSharedPreferences.getBaiduPushUserId(app));
	}

	@Test
	public void savedTokenWithRoutersGoesHome() {
		signIn("parent@example.com");
		Intent home = splash();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The account's routers reach home in the model extra; the first becomes the current
		// router, and all three are kept joined, each followed by a comma.
		assertNotNull(home.getSerializableExtra("model"));
		assertEquals("d4:ee:07:00:aa:01", LoginUtil.getMac(app));
		assertEquals("d4:ee:07:00:aa:01,d4:ee:07:00:aa:02,d4:ee:07:00:aa:03,", LoginUtil.getMacs(app));
		// Building and destroying MainActivity from that intent must leave it unregistered from
		// the default EventBus.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
		main.destroy();
		assertFalse(EventBus.getDefault().isRegistered(main.get()));
	}

	@Test
	public void savedTokenWithoutRoutersGoesToBindHome() {
		// An account with no routers goes to the bind variant of the false home, type 1.
		signIn("empty@example.com");
		Intent intent = splash();
		assertEquals(FalseHomeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("type"));
	}

	@Test
	public void noTokenOrRefusedTokenGoesToLogin() {
		// setFirst marks the first run as done, so a missing token leads to login, and so does a
		// token the cloud refuses.
		LoginUtil.setFirst(app);
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
		LoginUtil.setToken(app, "expired-token");
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void guideHasFourPagesAndLastPageButtonsEndFirstRun() {
		int[] buttons = { R.id.login, R.id.buy, R.id.go_site };
		Class<?>[] targets = { LoginActivity.class, GoBuyWifiActivity.class, AppWebViewActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// Clearing LoginUtil's preferences makes each pass a first run again.
			app.getSharedPreferences(app.getPackageName() + LoginUtil.PREFERENCES_NAME, 0).edit().clear().commit();
			GuideActivity guide = AppRun.launch(GuideActivity.class, new Intent());
			ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
			assertEquals(4, pager.getAdapter().getCount());
			assertTrue(guide.findViewById(R.id.indicator) instanceof CirclePageIndicator);
			// Page 3 is the last of four and holds the buttons; 3 s pass before the tap.
			pager.setCurrentItem(3);
			AppRun.advance(3000);
			click(guide.getWindow().getDecorView(), buttons[i]);
			// Each of the three buttons ends the first run and opens its own screen.
			assertFalse(LoginUtil.isFirst(app));
			expectStarted(targets[i]);
		}
	}

	@Test
	public void choiceScreenOpensLoginOrWebPages() {
		PropagandaActivity choice = AppRun.launch(PropagandaActivity.class, new Intent());
		click(choice.getWindow().getDecorView(), R.id.buy);
		assertEquals(app.getString(R.string.title_buy), expectStarted(AppWebViewActivity.class).getStringExtra("type"));
		click(choice.getWindow().getDecorView(), R.id.go_site);
		assertEquals(app.getString(R.string.title_gosite), expectStarted(AppWebViewActivity.class).getStringExtra("type"));
		// Login opens LoginActivity and closes the choice screen.
		click(choice.getWindow().getDecorView(), R.id.login);
		expectStarted(LoginActivity.class);
		assertTrue(choice.isFinishing());
	}
}
