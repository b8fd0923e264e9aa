/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.manager.config;

import android.os.Handler;
import android.os.Looper;

import com.welvaRen.manager.config.protocol.TCLCSConfRes;
import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.tools.AJLog;
import com.welvaRen.tools.AJNetworkUtils;

import java.util.HashMap;

/**
 * Sends a packed config request to the config server; the callback gets retMap "data", the
 * unpacked TCLCSConfRes, on the main thread, or null when the request failed.
 */
public class AJConfigService {
	public static final String CONFIG_SERVER = "http://config.welvaren.example/conf";
	private static AJConfigService instance;

	public static synchronized AJConfigService getInstance() {
		if (instance == null) {
			instance = new AJConfigService();
		}
		return instance;
	}

	public void sendConfigMsg(final int seq, final byte[] packed, final IRequestCallBack cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> ret = null;
				try {
					TCLCSConfRes res = TCLCSConfRes.unpack(AJNetworkUtils.post(CONFIG_SERVER, packed));
					ret = new HashMap<String, Object>();
					ret.put("seq", seq);
					ret.put("data", res);
				} catch (Exception e) {
					AJLog.e("AJConfigService", "config request " + seq + ": " + e);
				}
				final HashMap<String, Object> retMap = ret;
				main.post(new Runnable() {
					@Override
					public void run() {
						cb.RequestFinished(retMap);
					}
				});
			}
		}).start();
	}
}
