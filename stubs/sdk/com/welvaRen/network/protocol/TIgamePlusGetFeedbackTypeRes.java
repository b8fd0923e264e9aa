/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.network.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TIgamePlusGetFeedbackTypeRes implements AJProtocol {
	public long dwNum;
	public TypeInfo[] astInfo;

	public static class TypeInfo {
		public long dwType;
		public String szDesc;
	}

	@Override
	public void unpack(JSONObject data) throws JSONException {
		JSONArray types = data.getJSONArray("types");
		dwNum = types.length();
		astInfo = new TypeInfo[types.length()];
		for (int i = 0; i < types.length(); i++) {
			astInfo[i] = new TypeInfo();
			astInfo[i].dwType = types.getJSONObject(i).getLong("type");
			astInfo[i].szDesc = types.getJSONObject(i).getString("desc");
		}
	}
}
