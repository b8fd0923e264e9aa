/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.tools;

import android.os.Handler;
import android.os.Looper;

import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.network.protocol.AJProtocol;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Talks to the SDK server. A request's retMap holds "ret" (0, or a transport error code) and,
 * with ret 0, the answer as "data".
 */
public class AJNetworkUtils {
	public static final String SERVER = "http://sdk.welvaren.example/";
	public static final int ERROR_NETWORK = -1;
	public static final int ERROR_RESPONSE = -2;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 0 with res filled from the answer, else the error code.
	 */
	public static int ProccessRetMap(HashMap<String, Object> retMap, Object res) {
		if (retMap == null || !(retMap.get("ret") instanceof Integer)) {
			return ERROR_RESPONSE;
		}
		int ret = (Integer) retMap.get("ret");
		if (ret != 0) {
			return ret;
		}
		try {
			((AJProtocol) res).unpack((JSONObject) retMap.get("data"));
			return 0;
		} catch (Exception e) {
			AJLog.e("AJNetworkUtils", "bad answer: " + e);
			return ERROR_RESPONSE;
		}
	}

	/**
	 * Posts the parameters (and body, if any) to SERVER + path on a background thread; the
	 * callback runs on the main thread with the JSON answer.
	 */
	public static void request(final String path, final Map<String, String> params, final byte[] body,
			final IRequestCallBack cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HashMap<String, Object> retMap = new HashMap<String, Object>();
				try {
					byte[] answer = post(SERVER + path + "?" + query(params), body);
					retMap.put("data", new JSONObject(new String(answer, "UTF-8")));
					retMap.put("ret", 0);
				} catch (Exception e) {
					AJLog.e("AJNetworkUtils", path + ": " + e);
					retMap.put("ret", ERROR_NETWORK);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.RequestFinished(retMap);
					}
				});
			}
		}).start();
	}

	public static byte[] post(String url, byte[] body) throws java.io.IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		if (body != null) {
			out.write(body);
		}
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	private static String query(Map<String, String> params) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
