package com.weldenia.pr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldenia.pr.AppRun;
import com.weldenia.pr.AppTestBase;
import com.weldenia.pr.R;
import com.weldenia.pr.ui.util.LoginUtil;

import org.junit.Test;

/** Web pages, bind a router, e-mail register callback. */
public class WebPageTest extends AppTestBase {

	private AppWebViewActivity open(int type) {
		return AppRun.launch(AppWebViewActivity.class, new Intent().putExtra("type", app.getString(type)));
	}

	private static WebView web(AppWebViewActivity activity) {
		return (WebView) activity.findViewById(R.id.web_view);
	}

	private static void pageGoesTo(AppWebViewActivity activity, String url) {
		// The client the activity set on its WebView; calling it has the same effect as the page
		// navigating to url.
		WebViewClient client = shadowOf(web(activity)).getWebViewClient();
		client.shouldOverrideUrlLoading(web(activity), url);
	}

	@Test
	public void pagesLoadTheirAddresses() {
		// Forgot-password carries a client version query; e-mail register adds its action and
		// source to the configured URL.
		assertEquals("https://user.router-vendor.example/m/findpwd?android_client_ver=1",
				shadowOf(web(open(R.string.title_forget_password))).getLastLoadedUrl());
		assertEquals(app.getString(R.string.url_buy), shadowOf(web(open(R.string.title_buy))).getLastLoadedUrl());
		assertEquals(app.getString(R.string.url_gosite), shadowOf(web(open(R.string.title_gosite))).getLastLoadedUrl());
		assertEquals(app.getString(R.string.url_email_register) + "&a=register&source=mobile",
				shadowOf(web(open(R.string.title_email_register))).getLastLoadedUrl());
	}

	@Test
	public void bindCallbackSavesMacAndOpensHome() {
		String token = signIn("parent@example.com");
		AppWebViewActivity bind = open(R.string.title_bind);
		// The bind page URL carries the login token.
		assertTrue(shadowOf(web(bind)).getLastLoadedUrl().contains("token=" + token));
		// Code 0 with a mac makes that router current, fetches its secret from the cloud and opens
		// home.
		pageGoesTo(bind, "app://callback?code=0&mac=d4:ee:07:00:aa:02&name=&ip=1.2.3.4");
		Intent[] next = new Intent[1];
		AppRun.until(() -> (next[0] = AppRun.nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("d4:ee:07:00:aa:02", LoginUtil.getMac(app));
		assertEquals("s3cr3t-bed", LoginUtil.getSecret(app, "d4:ee:07:00:aa:02"));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void bindErrorCodesToastAndClose() {
		int[] messages = { R.string.bind_code_414, R.string.bind_code_415, R.string.bind_code_416 };
		for (int i = 0; i < messages.length; i++) {
			AppWebViewActivity bind = open(R.string.title_bind);
			// Builds codes 414, 415 and 416; each shows its own toast and closes the page.
			pageGoesTo(bind, "app://callback?code=41" + (4 + i) + "&mac=x");
			assertEquals(app.getString(messages[i]), lastToast());
			assertTrue(bind.isFinishing());
		}
	}

	@Test
	public void emailRegisterCallback() {
		AppWebViewActivity register = open(R.string.title_email_register);
		// A token issued by the cloud is handed back through the callback, as a finished
		// registration page would do.
		String token = cloud.signIn("parent@example.com");
		pageGoesTo(register, "app://callback?code=0&token=" + token + "&email=parent@example.com&msg=ok");
		assertEquals(token, LoginUtil.getToken(app));
		Intent[] next = new Intent[1];
		AppRun.until(() -> (next[0] = AppRun.nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

		AppWebViewActivity failed = open(R.string.title_email_register);
		// Without a code, the msg value is shown as a toast.
		pageGoesTo(failed, "app://callback?msg=busy");
		assertEquals("busy", lastToast());

		AppWebViewActivity again = open(R.string.title_email_register);
		// The tophoneregister action closes the page.
		pageGoesTo(again, "app://callback?action=tophoneregister");
		assertTrue(again.isFinishing());
	}
}
