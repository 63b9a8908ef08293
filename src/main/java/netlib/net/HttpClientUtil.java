/*
 * Sends POST requests, form-encoded or JSON, and downloads files over HttpURLConnection. Each
 * request first checks the network, then goes through open, which applies the serverUrl host
 * override and the timeouts. post returns the UTF-8 body on HTTP 200 and otherwise one of the
 * BaseReturnCodeConstant codes as text, so callers must compare the returned string against those
 * codes, as ErrorCodeUtil.isError does. downloadFile reports every failure as -1 instead.
 */
package netlib.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import netlib.constant.BaseReturnCodeConstant;
import netlib.util.PhoneConnectionUtil;

/**
 * HTTP 请求：成功返回响应体，无网络、超时或失败时返回 BaseReturnCodeConstant 中的代码。
 * 系统属性 netlib.server（如 http://127.0.0.1:8080）设置时，替换每个请求地址的协议和主机，路径和参数不变。
 */
public class HttpClientUtil implements BaseReturnCodeConstant {

	public static final String SERVER_PROPERTY = "netlib.server";
	/**
	 * Defaults in milliseconds: 15 s to connect and 20 s of silence while reading.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	public static String doPostRequest(String url, Map<String, String> params, Context context) {
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Pairs are joined with & in the map's iteration order, with keys and values
					// URL-encoded as UTF-8. A null value becomes empty, so an ordered map {a=1,
					// b=null} gives a=1&b=.
					if (body.length() > 0) body.append('&');
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
		} catch (IOException e) {
			// Reached only if the encoder throws; nothing is sent and the general exception code
			// is returned.
			return EXCEPTION;
		}
		return post(url, body.toString(), "application/x-www-form-urlencoded", context, CONNECT_TIMEOUT, READ_TIMEOUT);
	}

	/**
	 * 以 JSON 为请求体；超时为 -1 时使用默认值
	 */
	public static String doPostRequest(String url, String json, Context context, int connectTimeout, int readTimeout) {
		// Only -1 selects a default, so passing 0 keeps 0, which HttpURLConnection treats as no
		// timeout. A null json is sent as an empty body.
		return post(url, json == null ? "" : json, "application/json; charset=utf-8", context,
				connectTimeout == -1 ? CONNECT_TIMEOUT : connectTimeout, readTimeout == -1 ? READ_TIMEOUT : readTimeout);
	}

	/**
	 * 下载文件，返回文件长度；失败时返回 -1
	 */
	public static long downloadFile(String url, File file, Context context) {
		// Without a network no connection is opened, and the result is the same -1 as any other
		// failure.
		if (!PhoneConnectionUtil.isNetworkAvailable(context)) {
			return -1;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(url, CONNECT_TIMEOUT, READ_TIMEOUT);
			// The target file is opened only after a 200 status, so any other status leaves it
			// untouched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			InputStream in = conn.getInputStream();
			// The target file is overwritten, and both streams are closed even when copying
			// throws.
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			// The length is read back from the file after writing, so it counts the bytes actually
			// stored.
			return file.length();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			// disconnect runs on every path, including the early return for a non-200 status.
			if (conn != null) conn.disconnect();
		}
	}

	private static String post(String url, String body, String contentType, Context context, int connectTimeout,
			int readTimeout) {
		// The missing-network case gets its own code, separate from timeouts and other failures.
		if (!PhoneConnectionUtil.isNetworkAvailable(context)) {
			return CONNECTION_FAIL;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(url, connectTimeout, readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// The body has to be written before getResponseCode, which sends the request and waits
			// for the reply.
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// The body of an error reply is never read; only the code is returned.
				return OTHEREXCEPTION;
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, buffer);
			in.close();
			return buffer.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return TIME_OUT_EXCEPTION;
		} catch (IOException e) {
			e.printStackTrace();
			return EXCEPTION;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url, int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

	static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.isEmpty()) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		return server + (pathStart < 0 ? "/" : url.substring(pathStart));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until end of stream; closing both streams is left to the caller.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
