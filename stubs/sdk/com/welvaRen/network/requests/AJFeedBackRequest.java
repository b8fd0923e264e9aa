/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.network.requests;

import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.tools.AJNetworkUtils;

import java.util.HashMap;

public class AJFeedBackRequest {

	public static void RequestFeedBackType(long gameId, IRequestCallBack cb) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameid", Long.toString(gameId));
		AJNetworkUtils.request("feedback/types", params, null, cb);
	}

	public static void RequestFeedBack(Long type, long uin, String text, IRequestCallBack cb) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type.toString());
		params.put("uin", Long.toString(uin));
		params.put("text", text);
		AJNetworkUtils.request("feedback/send", params, null, cb);
	}
}
