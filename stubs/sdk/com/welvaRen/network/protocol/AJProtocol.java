/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.network.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** A response that fills itself from the SDK server's answer. */
public interface AJProtocol {
	void unpack(JSONObject data) throws JSONException;
}
