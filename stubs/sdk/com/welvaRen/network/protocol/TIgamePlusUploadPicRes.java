/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.network.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class TIgamePlusUploadPicRes implements AJProtocol {
	public String szTsfuuid;
	/** 1 once the server holds the whole picture. */
	public int iUploadflag;

	@Override
	public void unpack(JSONObject data) throws JSONException {
		if (data.getInt("ret") != 0) {
			throw new JSONException(data.optString("msg"));
		}
		szTsfuuid = data.getString("tsfuuid");
		iUploadflag = data.getInt("complete");
	}
}
