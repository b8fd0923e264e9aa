/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.api;

import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.tools.AJNetworkUtils;

import java.util.HashMap;

public class AppleJuiceService {
	private static IAppleJuiceCallBack callBack;

	public static void SetAppleJuiceCallBack(IAppleJuiceCallBack cb) {
		callBack = cb;
	}

	/**
	 * Ends the SDK session on the login server, then tells the registered callback.
	 */
	public static void Logout() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uin", Long.toString(AJAuthService.sessionUin));
		params.put("skey", String.valueOf(AJAuthService.sessionKey));
		AJAuthService.sessionUin = 0;
		AJAuthService.sessionKey = null;
		AJNetworkUtils.request("auth/logout", params, null, new IRequestCallBack() {
			@Override
			public void RequestFinished(HashMap<String, Object> retMap) {
				callBack.AppleJuiceLogout();
			}
		});
	}
}
