/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.api;

import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.tools.AJNetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sign-in with account and password against the SDK's login server. The registered callback hears
 * the outcome on the main thread.
 */
public class AJAuthService {
	private static IAuthServiceCallBack callBack;

	/** Account and session key of the signed-in user, 0 and null when nobody is signed in. */
	static long sessionUin = 0;
	static String sessionKey = null;

	public static void SetAuthServiceCallBack(IAuthServiceCallBack cb) {
		callBack = cb;
	}

	public static void AuthWithAccount(long appId, boolean remember, int loginType, final String uin, String pwd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", Long.toString(appId));
		params.put("uin", uin);
		params.put("pwd", pwd);
		AJNetworkUtils.request("auth/login", params, null, new IRequestCallBack() {
			@Override
			public void RequestFinished(HashMap<String, Object> retMap) {
				HashMap<String, Object> info = new HashMap<String, Object>();
				int ret = (Integer) retMap.get("ret");
				JSONObject data = (JSONObject) retMap.get("data");
				if (ret == 0) {
					ret = data.optInt("ret", -1);
				}
				if (ret != 0) {
					info.put("errorCode", ret);
					callBack.AuthServiceFailed(info);
					return;
				}
				sessionUin = Long.parseLong(uin);
				sessionKey = data.optString("skey");
				info.put("nickName", data.optString("nick"));
				info.put("sKey", sessionKey.getBytes());
				callBack.AuthServiceSuccess(sessionUin, info);
			}
		});
	}
}
