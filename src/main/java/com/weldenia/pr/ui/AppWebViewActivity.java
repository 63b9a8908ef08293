/*
 * Hosts a web page in a WebView for one of several flows: binding a router, buying, resetting a
 * password, visiting the site, or email registration. The flow is chosen by comparing the "type"
 * extra with title strings. For the bind and register flows, a WebViewClient catches "app:"
 * callback URLs and parses their query into a map. Success then saves the MAC or token and asks
 * the base class to load the user's routers, and results come back through dataServiceHelper into
 * updateView. The activity also listens on EventBus and closes itself when a FalseHomeEvent
 * arrives.
 */
package com.weldenia.pr.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.ui.util.FalseHomeEvent;
import com.weldenia.pr.ui.util.IEvent;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.view.HeadTitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import netlib.helper.DataServiceHelper;
import netlib.model.ErrorModel;
import netlib.util.AppUtil;

public class AppWebViewActivity extends BaseReadyDataActivity {

	private HeadTitleView headView;

	private WebView webView;

	private String url;

	private String type;

	private WebSettings settings = null;
	
	private WebViewClient client;
	
	private WebChromeClient chromeClient;

	@Override
	protected void initData() {
		super.initData();
		type = getIntent().getStringExtra("type");

		// Type is compared with localized title strings, so callers must pass exactly those
		// strings. If no branch matches, url stays null. The bind URL carries the current login
		// token.
		if (type.equals(getString(R.string.title_bind))) {
			url = "https://www.bind-portal.example/cgi-bin/turbo/admin_web?clinet_bind=1&token=" + LoginUtil.getToken(this) + "&android_client_ver="
					+ AppUtil.getVersionCode(this);
		} else if (type.equals(getString(R.string.title_buy))) {
			url = getString(R.string.url_buy);
		} else if (type.equals(getString(R.string.title_forget_password))) {
			url = "https://user.router-vendor.example/m/findpwd?android_client_ver="
					+ AppUtil.getVersionCode(this);
		} else if (type.equals(getString(R.string.title_gosite))) {
			url = getString(R.string.url_gosite);
		}else if(type.equals(getString(R.string.title_email_register))){
			url = getString(R.string.url_email_register) +"&a=register&source=mobile";
		}
		// doInBackground returns null here; postExecute expects params[0] to be an Integer request
		// mode, which updateView uses to tell router-list results from router-secret results.
		dataServiceHelper = new DataServiceHelper() {

			@Override
			public Object doInBackground(Object... params) {
				return null;
			}

			@Override
			public void preExecute() {
					showLoadingDialog();
			}

			@Override
			public void postExecute(String TAG, Object result, Object... params) {
				updateView(result, (Integer) params[0]);
			}

		};
		// Registered here and unregistered in onDestroy, so onEvent can close the page while it is
		// alive.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_buy_webview);
		headView = (HeadTitleView) findViewById(R.id.head_view);
		webView = (WebView) findViewById(R.id.web_view);
		headView.setCenterText(type);
		settings = webView.getSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initWidgetActions() {
		// 开启js脚本执行
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// The single-column layout applies only to the bind page; the other pages use the wide
		// viewport with overview mode.
		if (type.equals(getString(R.string.title_bind))) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		chromeClient=new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress 100 hides the dialog that onPageStarted or initWidgetActions showed,
				// alongside onPageFinished.
				if(progress==100){
					hideLoadingDialog();
				}
				super.onProgressChanged(view, progress);
			}
		};
		client=new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView WV, String url) {
				// The bind flow returns doBindResult's answer, so the WebView skips "app:"
				// callbacks. The register flow always falls through to false.
				if (type.equals(getString(R.string.title_bind))) {
					return doBindResult(WV, url);
				}else if(type.equals(getString(R.string.title_email_register))){
					doRegisterResult(WV, url);
				} else {
					WV.loadUrl(url);
					return false;
				}
				return false;
			}

			public void onPageFinished(WebView view, String url) {
				hideLoadingDialog();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadingDialog();
			}
		};
		webView.setWebChromeClient(chromeClient);
		// The site page gets no WebViewClient, so Android's default handling takes its link
		// clicks, while the other pages keep navigation inside this WebView.
		if(!type.equals(getString(R.string.title_gosite))){
			webView.setWebViewClient(client);
		}
		showLoadingDialog();
		webView.loadUrl(url);
	}

	protected void updateView(Object object, int mode) {
		hideLoadingDialog();
		// Null and ErrorModel results show the same data-error toast. A result that matches
		// neither mode is ignored.
		if (object == null) {

			Toast.makeText(this, getString(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else if (object instanceof ErrorModel) {
			Toast.makeText(this, getString(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else if (mode == GET_ROUTERS
				&& object instanceof AllRoutersModel) {
			// The router list is stored in the base-class field before doGetRouters processes it.
			mAllRoutersModel = (AllRoutersModel) object;
			doGetRouters();
		} else if (mode == GET_ROUTER_SECRET
				&& object instanceof AllRoutersModel) {
			AllRoutersModel usersModel = (AllRoutersModel) object;
			doGetRouterSecret(usersModel);
		} 
	}
	
	private boolean doBindResult(WebView WV, String url){
		// Only URLs starting with "app:" count as callbacks; any other URL is loaded in the same
		// WebView and the method returns false.
		if (url.substring(0, 4).equals("app:")) {// 判断是否是app://
			// app://callback?code=...&mac=...&name=...&ip=...

			String[] urlString = url.split("\\?");
			String[] strs = urlString[1].split("\\&");
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < strs.length; i++) {

				// The first split gives the key, and the split with limit -1 keeps a trailing
				// empty value. For "code=0" this gives code → "0"; for "msg=" it gives msg → ""
				// rather than too short an array.
				map.put(strs[i].split("\\=")[0], strs[i].split("\\=", -1)[1]);
			}

			// On code "0" the page stops loading, the MAC from the callback is saved, and the
			// router list is fetched with the stored token.
			if ("0".equals(map.get("code"))) {
				WV.stopLoading();

				LoginUtil.setMac(getApplicationContext(), map.get("mac"));
				getAllRouters(LoginUtil.getToken(this));
				Toast.makeText(getApplicationContext(), "绑定成功",
						Toast.LENGTH_SHORT).show();
			} else {
				// Any non-zero code closes the page. Codes 414, 415 and 416 get their own message;
				// other codes close without a toast.
				finish();

				if ("414".equals(map.get("code"))) {

					Toast.makeText(getApplicationContext(),
							getString(R.string.bind_code_414),
							Toast.LENGTH_SHORT).show();

				} else if ("415".equals(map.get("code"))) {

					Toast.makeText(getApplicationContext(),
							getString(R.string.bind_code_415),
							Toast.LENGTH_SHORT).show();

				} else if ("416".equals(map.get("code"))) {

					Toast.makeText(getApplicationContext(),
							getString(R.string.bind_code_416),
							Toast.LENGTH_SHORT).show();

				}
			}
			// true tells the WebView the callback was handled, so it does not try to load the
			// "app:" URL.
			return true;
		} else {
			WV.loadUrl(url);
		}
		return false;
	}
	
	private void doRegisterResult(WebView WV, String url){
		// This exact callback means the user chose phone registration, so the page simply closes.
		if(url.equals("app://callback?action=tophoneregister")){
			finish();
			
		}else{
			if (url.substring(0, 4).equals("app:")) {// 判断是否是app://
				// app://callback?code=...&token=...&email=...&msg=...
				
				String[] urlString = url.split("\\?");
				String[] strs = urlString[1].split("\\&");
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < strs.length; i++) {
					
					map.put(strs[i].split("\\=")[0], strs[i].split("\\=", -1)[1]);
				}
				Log.i("tag","map="+map.keySet());
				
				// Codes "0" and "645" are both treated as success. A returned token logs the user
				// in, sets the base token field, and fetches routers; without a token, the login
				// screen opens instead.
				if ("0".equals(map.get("code")) || "645".equals(map.get("code"))) {
					if(map.containsKey("token")){
						token = map.get("token");
						LoginUtil.setToken(this, map.get("token"));
						
						getAllRouters(LoginUtil.getToken(this));
					}else{
						Intent intent = new Intent(this, LoginActivity.class);
						// CLEAR_TOP brings back an existing LoginActivity and removes the
						// activities above it instead of stacking a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} else {
					
					// Any other code shows the callback's msg value, which is null if the callback
					// had no msg.
					Toast.makeText(getApplicationContext(),
							map.get("msg"),
							Toast.LENGTH_SHORT).show();
					
				}
			} else {
				WV.loadUrl(url);
			}
		}
	}
	/**
	 * Overrides the base-class hook to answer true for this page.
	 */
	@Override
	boolean isBind() {
		return true;
	}
	/**
	 * Every IEvent posted on the default bus arrives here; only FalseHomeEvent closes the page.
	 */
	public void onEvent(IEvent event) {
		if (event instanceof FalseHomeEvent) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
