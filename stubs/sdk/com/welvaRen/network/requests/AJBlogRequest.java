/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.network.requests;

import com.welvaRen.network.IRequestCallBack;
import com.welvaRen.tools.AJNetworkUtils;

import java.util.HashMap;

public class AJBlogRequest {

	/**
	 * Posts a microblog: type 1 is text only, type 4 carries the picture uploaded under tsfuuid.
	 */
	public static void TIgamePlusSendTwitterReq(int type, int source, String text, String tsfuuid, IRequestCallBack cb) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", Integer.toString(type));
		params.put("source", Integer.toString(source));
		params.put("text", text);
		if (tsfuuid != null) {
			params.put("tsfuuid", tsfuuid);
		}
		AJNetworkUtils.request("blog/post", params, null, cb);
	}

	/**
	 * Sends chunk seq (from 1) of count; the first chunk goes without a tsfuuid.
	 */
	public static void TIgamePlusUploadPicRes(int totalSize, int count, String tsfuuid, int seq, int len,
			byte[] data, IRequestCallBack cb) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("total", Integer.toString(totalSize));
		params.put("count", Integer.toString(count));
		params.put("seq", Integer.toString(seq));
		params.put("len", Integer.toString(len));
		if (tsfuuid != null) {
			params.put("tsfuuid", tsfuuid);
		}
		byte[] chunk = new byte[len];
		System.arraycopy(data, 0, chunk, 0, len);
		AJNetworkUtils.request("blog/upload", params, chunk, cb);
	}
}
