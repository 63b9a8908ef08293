/*
 * Stand-in for the router vendor's cloud, which can't be had here: accounts, the router list, the
 * devices API, the signed "call" gateway that reaches each router, the platform host and the
 * upgrade check. It is a small HTTP server on 127.0.0.1 that keeps its state in memory, seeded from
 * cloud-seed.json beside it (block_start_time and block_end_time there are seconds from the
 * server's start, 0 for none), and computes every answer from what it is sent and what it holds.
 * The app reaches it through netlib's host setting (the netlib.server system property).
 */
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CloudServer {

	private final HttpServer server;
	private final JsonObject state;
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> pushTokens = new HashMap<>();
	private final Random random = new Random();
	private int polls;

	/** Starts on 127.0.0.1 at the given port, 0 for any free one. */
	public CloudServer(int port) throws IOException {
		try (InputStream in = CloudServer.class.getResourceAsStream("/cloud-seed.json")) {
			state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		long now = now();
		for (JsonElement r : state.getAsJsonArray("routers")) {
			for (JsonElement d : r.getAsJsonObject().getAsJsonArray("devices")) {
				JsonObject device = d.getAsJsonObject();
				for (String key : new String[] { "block_start_time", "block_end_time" }) {
					long offset = device.get(key).getAsLong();
					device.addProperty(key, offset == 0 ? 0 : now + offset);
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The code last sent by SMS to this mobile, as the phone would receive it. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	public synchronized String pushTokenOf(String token) {
		return pushTokens.get(token);
	}

	/** Signs the account in, as the login page would, and returns its token. */
	public synchronized String signIn(String email) {
		return issueToken(account("email", email));
	}

	public synchronized JsonObject router(String mac) {
		for (JsonElement r : state.getAsJsonArray("routers")) {
			if (r.getAsJsonObject().get("mac").getAsString().equals(mac)) return r.getAsJsonObject();
		}
		return null;
	}

	public synchronized JsonObject device(String routerMac, String mac) {
		for (JsonElement d : router(routerMac).getAsJsonArray("devices")) {
			if (d.getAsJsonObject().get("mac").getAsString().equals(mac)) return d.getAsJsonObject();
		}
		return null;
	}

	/** How many device-list requests the gateway has answered. */
	public synchronized int polls() {
		return polls;
	}

	public synchronized void set(String key, String value) {
		state.addProperty(key, value);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String body = read(exchange.getRequestBody());
		Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		Object answer;
		try {
			answer = answer(path, query, body);
		} catch (RuntimeException e) {
			answer = result(500, "bad request: " + e);
		}
		byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			if (answer != null) os.write(out);
		}
	}

	private Object answer(String path, Map<String, String> query, String body) {
		String a = query.get("a");
		if (path.equals("/call")) {
			return call(query, body);
		}
		if (path.startsWith("/pr/device/")) {
			JsonObject json = JsonParser.parseString(body).getAsJsonObject();
			JsonObject account = byToken(json.get("token").getAsString());
			if (account == null) return result(406, "请重新登录");
			JsonObject router = ownRouter(account, "rid", json.get("rid").getAsString());
			if (router == null) return result(404, "路由器不存在");
			JsonArray ignore = router.getAsJsonArray("ignore");
			if (path.startsWith("/pr/device/get_ignore_list")) {
				JsonObject out = result(0, "ok");
				out.add("macs", ignore);
				return out;
			}
			for (JsonElement mac : json.getAsJsonArray("macs")) {
				if (path.startsWith("/pr/device/add_ignore_list")) {
					if (!ignore.contains(mac)) ignore.add(mac);
				} else {
					ignore.remove(mac);
				}
			}
			return result(0, "ok");
		}
		Map<String, String> form = parseForm(body);
		if (path.equals("/index.php") && "auth".equals(a)) {
			JsonObject account = account("email", form.get("email"));
			if (account == null || !md5(account.get("password").getAsString()).equals(form.get("password"))) {
				return result(1001, "账号或密码错误");
			}
			return login(account);
		}
		if (path.equals("/mapi.php") && "send_regcode".equals(a)) {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(form.get("mobile"), code);
			return result(0, "验证码已发送");
		}
		if (path.equals("/mapi.php") && "login".equals(a)) {
			String mobile = form.get("mobile");
			if (mobile == null || !form.get("regcode").equals(codes.get(mobile))) {
				return result(1002, "验证码错误");
			}
			codes.remove(mobile);
			JsonObject account = account("mobile", mobile);
			if (account == null) {
				account = new JsonObject();
				account.addProperty("uid", String.valueOf(20000 + state.getAsJsonArray("accounts").size()));
				account.addProperty("mobile", mobile);
				account.add("routers", new JsonArray());
				state.getAsJsonArray("accounts").add(account);
			}
			return login(account);
		}
		if (path.equals("/router.php") && "check_android_upgrade".equals(a)) {
			JsonObject out = result(0, "ok");
			String latest = state.get("latest_ver").getAsString();
			out.addProperty("need_upgrade", compareVersions(form.get("ver"), latest) < 0 ? 1 : 0);
			out.addProperty("latest_ver", latest);
			out.addProperty("upgrade_info", state.get("upgrade_info").getAsString());
			return out;
		}
		if (!path.equals("/router.php") && !path.equals("/api/Open/bind") && !path.startsWith("/app.")) {
			return null;
		}
		JsonObject account = byToken(form.get("token"));
		if (account == null) return result(406, "请重新登录");
		if (path.equals("/router.php") && "bind_list_30".equals(a)) {
			JsonArray list = new JsonArray();
			for (JsonElement mac : account.getAsJsonArray("routers")) {
				JsonObject r = router(mac.getAsString());
				JsonObject item = new JsonObject();
				for (String key : new String[] { "mac", "name", "rid", "is_online" }) item.add(key, r.get(key));
				list.add(item);
			}
			JsonObject out = result(0, "ok");
			out.add("routers", list);
			return out;
		}
		if (path.equals("/router.php") && "add_android_push_token".equals(a)) {
			pushTokens.put(form.get("token"), form.get("push_token"));
			return result(0, "ok");
		}
		if (path.equals("/api/Open/bind")) {
			String asked = form.get("macs");
			JsonArray list = new JsonArray();
			for (JsonElement mac : account.getAsJsonArray("routers")) {
				if (asked != null && !("," + asked + ",").contains("," + mac.getAsString() + ",")) continue;
				JsonObject r = router(mac.getAsString());
				JsonObject item = result(pluginCode(r), "");
				for (String key : new String[] { "mac", "name", "rid", "is_online", "client_secret" }) item.add(key, r.get(key));
				list.add(item);
			}
			return list;
		}
		if (path.equals("/app.sendconf") || path.equals("/app.upgrade")) {
			JsonObject router = ownRouter(account, "rid", form.get("rid"));
			if (router == null) return result(404, "路由器不存在");
			router.addProperty("plugin", "ready");
			return result(0, "ok");
		}
		return null;
	}

	/** The gateway to a router: the sign must be md5("call" + body + that router's secret). */
	private Object call(Map<String, String> query, String body) {
		JsonObject router = router(query.get("dev_id"));
		if (router == null) return result(404, "路由器不存在");
		if (!md5("call" + body + router.get("client_secret").getAsString()).equals(query.get("sign"))) {
			return result(100012, "密钥错误");
		}
		if (pluginCode(router) != 0) return result(pluginCode(router), "插件不可用");
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		JsonObject data = request.getAsJsonObject("data");
		String method = request.get("method").getAsString();
		JsonObject out = result(0, "ok");
		out.addProperty("app_code", 0);
		if (method.equals("apps.pr.get_devices")) {
			polls++;
			JsonObject appData = new JsonObject();
			appData.add("pr_status", router.get("pr_status"));
			appData.add("devices", router.getAsJsonArray("devices"));
			out.add("app_data", appData);
		} else if (method.equals("apps.pr.set_pr_status")) {
			router.add("pr_status", data.get("status"));
			JsonObject appData = new JsonObject();
			appData.add("status", data.get("status"));
			out.add("app_data", appData);
		} else if (method.equals("apps.pr.get_device") || method.equals("apps.pr.set_device")) {
			JsonObject device = device(router.get("mac").getAsString(), data.get("mac").getAsString());
			if (device == null) return result(404, "设备不存在");
			if (method.equals("apps.pr.set_device")) {
				for (String key : new String[] { "name", "control_level", "connection_notify", "heavy_traffic_notify" }) {
					if (data.has(key)) device.add(key, data.get(key));
				}
				if (data.has("block_duration")) {
					long duration = data.get("block_duration").getAsLong();
					device.addProperty("block_start_time", duration == 0 ? 0 : now());
					device.addProperty("block_end_time", duration == 0 ? 0 : now() + duration);
				}
			}
			out.add("app_data", device);
		} else {
			return result(404, "未知方法");
		}
		return out;
	}

	private JsonObject login(JsonObject account) {
		JsonObject out = result(0, "ok");
		out.addProperty("token", issueToken(account));
		out.addProperty("uid", account.get("uid").getAsString());
		out.addProperty("expire", now() + 30 * 24 * 3600);
		return out;
	}

	private String issueToken(JsonObject account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account.get("uid").getAsString());
		return token;
	}

	private JsonObject byToken(String token) {
		String uid = token == null ? null : tokens.get(token);
		return uid == null ? null : account("uid", uid);
	}

	private JsonObject account(String key, String value) {
		for (JsonElement e : state.getAsJsonArray("accounts")) {
			JsonObject account = e.getAsJsonObject();
			if (account.has(key) && account.get(key).getAsString().equals(value)) return account;
		}
		return null;
	}

	private JsonObject ownRouter(JsonObject account, String key, String value) {
		for (JsonElement mac : account.getAsJsonArray("routers")) {
			JsonObject r = router(mac.getAsString());
			if (r.get(key).getAsString().equals(value)) return r;
		}
		return null;
	}

	private static int pluginCode(JsonObject router) {
		switch (router.get("plugin").getAsString()) {
		case "ready":
			return 0;
		case "update":
			return 100004;
		default:
			return 2003003;
		}
	}

	private static JsonObject result(int code, String msg) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("msg", msg);
		return out;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null || text.isEmpty()) return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}
}
