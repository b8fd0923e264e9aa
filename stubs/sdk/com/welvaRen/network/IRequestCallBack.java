/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.network;

import java.util.HashMap;

public interface IRequestCallBack {
	void RequestFinished(HashMap<String, Object> retMap);
}
