/*
 * Drives netlib's image loader, APK download dialog, JSON task, HTTP client and error utilities
 * against local HTTP servers and checks what each one returns. The image test serves one PNG from
 * an in-process server and counts hits, so it can prove that one fetch fills both caches and
 * serves every caller. The data-mode test uses the cloud from AppTestBase, stops it partway, and
 * then shows which modes fall back to the cached response. The HTTP test provokes each failure
 * kind in turn (a missing path, no reply, refused connection, no network) and maps it to a return
 * code.
 */
package netlib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldenia.pr.AppRun;
import com.weldenia.pr.AppTestBase;
import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.service.net.AllRoutersJsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import netlib.constant.BaseReturnCodeConstant;
import netlib.db.DataDBUtil;
import netlib.helper.DataServiceHelper;
import netlib.model.ErrorModel;
import netlib.update.DownloadApkDialog;
import netlib.util.ErrorCodeUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Image loader, download dialog, and the request, cache and error rules under them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetlibTest extends AppTestBase implements BaseReturnCodeConstant {

	/**
	 * Callbacks that do nothing and a null background result, so each task below is run only
	 * through getData and judged by its return value.
	 */
	private static final DataServiceHelper NONE = new DataServiceHelper() {
		public void preExecute() {
		}

		public Object doInBackground(Object... arg) {
			return null;
		}

		public void postExecute(String name, Object result, Object... args) {
		}
	};

	@Test
	public void imageLoadsOnceIntoBothCachesAndReachesEveryCallback() throws Exception {
		// A 60x40 solid red image: the later checks rely on its size (crop to 40x40) and on a red
		// centre at (30,20).
		Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		AtomicInteger requests = new AtomicInteger();
		// Port 0 picks a free port, and the counter lets the test prove how many real fetches
		// happened.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		images.start();
		// The loader's request for the img.example URL is answered by this server; the single
		// counted request below shows that the property redirects it.
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, "http://127.0.0.1:" + images.getAddress().getPort());
		try {
			AsyncTaskLoaderImage loader = AsyncTaskLoaderImage.getInstance(app);
			List<Bitmap> received = new CopyOnWriteArrayList<>();
			String url = "https://img.example/avatar.png?id=7";
			// Both loads start before either finishes, yet the request count checked below stays
			// at 1, so the second caller shares the first fetch.
			loader.loadAsync("test", url, (bitmap, u) -> received.add(bitmap));
			loader.loadAsync("test", url, (bitmap, u) -> received.add(bitmap));
			AppRun.until(() -> received.size() == 2);
			assertNotNull(received.get(0));
			// The two callbacks get one and the same Bitmap object, not two decodes.
			assertSame(received.get(0), received.get(1));
			assertEquals(60, received.get(0).getWidth());
			assertEquals(Color.RED, received.get(0).getPixel(30, 20));
			// The disk file is keyed by the URL plus "&type=", the screen width and "Id"; for a
			// width of 480 that is "...?id=7&type=480Id", hashed under the image path.
			String loaded = url + "&type=" + app.getResources().getDisplayMetrics().widthPixels + "Id";
			assertTrue(new File(netlib.util.LibIOUtil.getImagePath(app) + AsyncTaskLoaderImage.getHash(loaded)).exists());
			// Answered from memory at once: the size is 3 straight after the call, with no wait,
			// and no new request is made.
			loader.loadAsync("test", url, (bitmap, u) -> received.add(bitmap));
			assertEquals(3, received.size());
			assertEquals(1, requests.get());
			// With the memory cache emptied, the next load completes asynchronously and still
			// yields the red image.
			loader._cache.evictAll();
			loader.loadAsync("test", url, (bitmap, u) -> received.add(bitmap));
			AppRun.until(() -> received.size() == 4);
			assertEquals(Color.RED, received.get(3).getPixel(30, 20));
			// recycleBitmap recycles the very bitmap handed to the last callback.
			loader.recycleBitmap("test", url);
			assertTrue(received.get(3).isRecycled());

			// With -1 for both corner arguments the corner pixel becomes fully transparent, while
			// the centre stays red.
			Bitmap round = loader.toRoundCorner(red, -1, -1);
			assertEquals(0, Color.alpha(round.getPixel(0, 0)));
			assertEquals(Color.RED, round.getPixel(30, 20));
			// Cropping the 60x40 image keeps the shorter side, giving a 40x40 square.
			Bitmap square = AsyncTaskLoaderImage.ImageCrop(red);
			assertEquals(40, square.getWidth());
			assertEquals(40, square.getHeight());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			images.stop(0);
		}
	}

	@Test
	public void downloadDialogShowsProgress() {
		// init("5") shows the dialog with "0Mb/5Mb"; update(40, "2") sets the bar to 40 and the
		// text to "2Mb/5Mb".
		DownloadApkDialog dialog = new DownloadApkDialog(AppRun.launch(android.app.Activity.class, new android.content.Intent()));
		dialog.init("5");
		assertTrue(dialog.isShowing());
		assertEquals("0Mb/5Mb", ((TextView) dialog.findViewById(R.id.total)).getText().toString());
		dialog.update(40, "2");
		assertEquals("2Mb/5Mb", ((TextView) dialog.findViewById(R.id.total)).getText().toString());
		assertEquals(40, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
	}

	private AllRoutersJsonHelper routersHelper(String token) {
		AllRoutersJsonHelper helper = new AllRoutersJsonHelper(app);
		helper.updateParams(token);
		return helper;
	}

	@Test
	public void eachModeAsksServerOrCacheInItsOrder() {
		String token = cloud.signIn("parent@example.com");
		// The server answer holds 3 routers and is stored under the tag "t" with the request URL
		// and params as key, which the next check reads back.
		DataJsonAsyncTask fromServer = new DataJsonAsyncTask("t", NONE, routersHelper(token), DataMode.SERVER, true);
		AllRoutersModel model = (AllRoutersModel) fromServer.getData();
		assertEquals(3, model.getRouters().size());
		AllRoutersJsonHelper helper = routersHelper(token);
		assertNotNull(DataDBUtil.getInstance(app).getList("t", helper.createReqUrl() + helper.createReqParams()));

		cloud.stop();
		// Once the cloud is stopped, SERVER mode has no fallback and gives an EXCEPTION error,
		// while the two mixed modes still return the cached 3 routers.
		Object serverOnly = new DataJsonAsyncTask("t", NONE, routersHelper(token), DataMode.SERVER, false).getData();
		assertEquals(EXCEPTION, ((ErrorModel) serverOnly).getErrorCode());
		for (DataMode mode : new DataMode[] { DataMode.SERVER_LOCAL, DataMode.LOCAL_SERVER }) {
			DataJsonAsyncTask fromCache = new DataJsonAsyncTask("t", NONE, routersHelper(token), mode, false);
			assertEquals(3, ((AllRoutersModel) fromCache.getData()).getRouters().size());
		}

		// The request built for this token was never cached, and the server is down, so even
		// LOCAL_SERVER ends in EXCEPTION.
		Object failed = new DataJsonAsyncTask("t", NONE, routersHelper("other"), DataMode.LOCAL_SERVER, true).getData();
		assertEquals(EXCEPTION, ((ErrorModel) failed).getErrorCode());
	}

	@Test
	public void httpErrorsBecomeReturnCodes() throws Exception {
		// A path with no handler is reported as OTHEREXCEPTION, but an application-level failure
		// (code 1001 on a bad login) comes back as the raw body.
		assertEquals(OTHEREXCEPTION, HttpClientUtil.doPostRequest("https://any.example/nothing/here", new HashMap<>(), app));
		assertTrue(HttpClientUtil.doPostRequest("https://accounts.example/index.php?m=ssov2&a=auth", new HashMap<>(), app)
				.contains("\"code\":1001"));
		// A backlog of 1 and no accept: the connection is queued but never answered, so the 300 ms
		// timeouts give TIME_OUT_EXCEPTION.
		try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			System.setProperty(HttpClientUtil.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			assertEquals(TIME_OUT_EXCEPTION, HttpClientUtil.doPostRequest("https://x.example/a", "{}", app, 300, 300));
		}
		cloud.stop();
		// A refused connection gives EXCEPTION; with no active network the client reports
		// CONNECTION_FAIL instead.
		assertEquals(EXCEPTION, HttpClientUtil.doPostRequest("https://x.example/a", "{}", app, -1, -1));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(CONNECTION_FAIL, HttpClientUtil.doPostRequest("https://x.example/a", "{}", app, -1, -1));
	}

	@Test
	public void errorCodesAreRecognisedAndExplained() {
		// isError is true for a bare code constant but false for a JSON body with code 0;
		// getError(null) falls back to EXCEPTION, and each code maps to its own message string.
		assertTrue(ErrorCodeUtil.isError(TIME_OUT_EXCEPTION));
		assertFalse(ErrorCodeUtil.isError("{\"code\":0}"));
		assertEquals(EXCEPTION, ErrorCodeUtil.getError(null).getErrorCode());
		assertEquals(CONNECTION_FAIL, ErrorCodeUtil.getError(CONNECTION_FAIL).getErrorCode());
		assertEquals(app.getString(R.string.error_connection_fail), ErrorCodeUtil.convertErrorCode(app, CONNECTION_FAIL));
		assertEquals(app.getString(R.string.error_time_out), ErrorCodeUtil.convertErrorCode(app, TIME_OUT_EXCEPTION));
		assertEquals(app.getString(R.string.error_json), ErrorCodeUtil.convertErrorCode(app, JSON_ERROR));
		assertEquals(app.getString(R.string.data_error), ErrorCodeUtil.convertErrorCode(app, OTHEREXCEPTION));
	}
}
