/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.network.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class TIgamePlusSendFeedbackRes implements AJProtocol {
	public TIgamePlusResult stResult = new TIgamePlusResult();

	@Override
	public void unpack(JSONObject data) throws JSONException {
		stResult.iRet = data.getInt("ret");
	}
}
